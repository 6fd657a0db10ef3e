/*
 * Lists a set of files or directories whose paths arrive as the "dirs" string-list extra, showing
 * each entry's icon, name, total size and path relative to a root path. Paths that no longer exist
 * are skipped, and the activity finishes at once when the extra is null or empty. Rows come from
 * an inner BaseAdapter that recycles views through a ViewHolder. The back button is the only click
 * handled.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.main.AnimationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDetailsActivityPaths extends ImmersiveActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;

    private String titleName;

    private BaseAdapter fileAdapter;
    private ListView fileList;
    private List<String> dirPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details_activity_paths);
        Intent intent = getIntent();
        titleName = intent.getStringExtra("title_name");
        dirPaths = intent.getStringArrayListExtra("dirs");
        // Null or empty extras close the activity before any view is bound.
        if (dirPaths == null || dirPaths.size() == 0) {
            finish();
        } else {
            initViews();
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ibtn_left_back);
        titleView = (TextView) findViewById(R.id.page_title);
        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        } else {
            // dirPaths is known to be non-empty here, so get(0) is in range.
            titleView.setText(dirPaths.get(0));
        }
        backButton.setOnClickListener(this);
        fileList = (ListView) findViewById(R.id.lv_file);
        List<File> list = new ArrayList<File>();
        // The adapter is given list before it is filled, so notifyDataSetChanged after the loop
        // makes the entries appear.
        fileAdapter = new FileListAdapter(this, list);
        fileList.setAdapter(fileAdapter);
        for (String path : dirPaths) {
            File file = new File(path);
            // Only paths that still exist are listed, so there can be fewer rows than paths
            // received.
            if(file.exists()){
                list.add(new File(path));
            }
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        public ImageView icon;
        TextView nameView;
        TextView sizeView;
        TextView pathView;
    }

    class FileListAdapter extends BaseAdapter {
        private List<File> files;
        private Context context;

        FileListAdapter(Context context, List<File> files) {
            this.files = files;
            this.context = context;
        }

        @Override
        public int getCount() {

            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convert, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null convert means there is no recycled row, so one is inflated and its holder
            // attached through the tag.
            if (convert == null) {
                convert = LayoutInflater.from(context).inflate(R.layout.listview_item_files_details, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convert.findViewById(R.id.im_file_type);
                holder.nameView = (TextView) convert.findViewById(R.id.tv_filename);
                holder.sizeView = (TextView) convert.findViewById(R.id.tv_filesize);
                holder.pathView = (TextView) convert.findViewById(R.id.tv_path);
                convert.setTag(holder);
            } else {
                holder = (ViewHolder) convert.getTag();
            }
            File file = files.get(i);
            // Anything that is not a plain file, including a directory, gets the folder icon.
            if (file.isFile()) {
                holder.icon.setImageResource(R.drawable.nullfile_icon);
            } else {
                holder.icon.setImageResource(R.drawable.big_file_folder);
            }
            holder.nameView.setText(file.getName());
            // The total size is recomputed by AnimationHelper.getTotalSize on every bind.
            holder.sizeView.setText(Formatter.formatFileSize(context,AnimationHelper.getTotalSize(file)));
            String path = file.getAbsolutePath();
            // Strips the root path's length from the front; e.g. with a root "/sdcard", the path
            // "/sdcard/Download" shows "/Download". The prefix is cut by length, not matched.
            if(!TextUtils.isEmpty(path) && path.length()>= AnimationHelper.getRootPath().length()){
                holder.pathView.setText(file.getAbsolutePath().substring(AnimationHelper.getRootPath().length()));
            }
            return convert;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired to this listener.
        if (view.getId() == R.id.ibtn_left_back) {
            finish();
        }
    }
}
