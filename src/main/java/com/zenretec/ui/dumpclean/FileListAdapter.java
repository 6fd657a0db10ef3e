/*
 * ListView adapter showing a list of File objects. Each row shows an icon chosen by File.isFile,
 * the name, and the last-modified time from CleanTimeChecker.formatDateTime. It also shows a size
 * from AnimationHelper.getTotalSize, formatted by the platform Formatter. All values are read from
 * disk again whenever a row is bound.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.main.AnimationHelper;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

  private List<File> files;
  private Context context;

  public FileListAdapter(Context context, List<File> files) {
    this.files = files;
    this.context = context;
  }

  @Override
  public int getCount() {
    return files == null ? 0 : files.size();
  }

  @Override
  public Object getItem(int position) {
    return files.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Rows are recycled through a ViewHolder stored in the view tag, so findViewById runs only for
    // new rows.
    ViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.listview_item_file_details, null);
      holder = new ViewHolder();
      holder.icon = (ImageView) convertView.findViewById(R.id.im_file_type);
      holder.name = (TextView) convertView.findViewById(R.id.tv_filename);
      holder.time = (TextView) convertView.findViewById(R.id.tv_filetime);
      holder.size = (TextView) convertView.findViewById(R.id.tv_filesize);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    File file = files.get(position);
    // Anything that is not a regular file, including a directory or a path that no longer exists,
    // gets the folder icon.
    if (file.isFile()) {
      holder.icon.setImageResource(R.drawable.nullfile_icon);
    } else {
      holder.icon.setImageResource(R.drawable.big_file_folder);
    }
    holder.name.setText(file.getName());
    // A missing file reports lastModified 0, which formatDateTime treats as below 100, so such a
    // row shows the current time.
    holder.time.setText(CleanTimeChecker.formatDateTime(file.lastModified()));
    // The size is recomputed on every bind, so scrolling over large folders repeats the work.
    long sizeBytes = AnimationHelper.getTotalSize(file);
    String size = Formatter.formatFileSize(context, sizeBytes);
    holder.size.setText(size);
    return convertView;
  }

  static class ViewHolder {

    public ImageView icon;
    TextView name;
    TextView size;
    TextView time;

  }
}
