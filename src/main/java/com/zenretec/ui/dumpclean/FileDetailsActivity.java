/*
 * Shows the contents of one directory passed by intent and lets the user walk into subdirectories,
 * with a breadcrumb row of tappable path segments and a popup showing the starting directory's
 * path, total size and modification date. The adapter is bound to the files list, so browseFile
 * replaces that list's contents, notifies the adapter, and adds a segment for each directory it
 * enters. Tapping a segment trims the breadcrumb back to that point and browses its path. Tapping
 * a plain file asks the user for a content type and opens the file through a view intent with a
 * shared URI.
 */
package com.zenretec.ui.dumpclean;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.targetsdk.ShareFileUriHelper;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.main.AnimationHelper;
import com.zenretec.util.ChoiceDialog;
import com.zenretec.util.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileDetailsActivity extends ImmersiveActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private ImageButton rightButton;
    private String titleName;// activity 的title
    private PopupWindow detailsPopup;// 详情窗口
    private String dirPath;
    private long lastModified;
    private long totalSize;
    private View popupView;
    private ListView fileList;
    private BaseAdapter fileAdapter;
    private LinearLayout pathContainer;
    private TextView rootPathView;
    private List<File> files = new ArrayList<>();
    private ChoiceDialog choiceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate rather than after, so both flags are already set while
        // the base onCreate executes.
        immersiveEnabled = false;
        fitSystemWindows = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details);
        Intent intent = getIntent();
        titleName = intent.getStringExtra("title_name");
        dirPath = intent.getStringExtra("dir");
        // An empty or missing directory finishes the activity; finish does not return, which is
        // why views are only built in the last branch.
        if (TextUtils.isEmpty(dirPath)) {
            finish();
        } else if (!new File(dirPath).exists()) {
            finish();
        } else {
            initViews();
            loadFileInfo();
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ibtn_left_back);
        titleView = (TextView) findViewById(R.id.page_title);
        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        } else {
            titleView.setText(dirPath);
        }
        rightButton = (ImageButton) findViewById(R.id.ibtn_right);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        pathContainer = (LinearLayout) findViewById(R.id.ll_idle);
        rootPathView = (TextView) findViewById(R.id.tv_file_root);
        fileList = (ListView) findViewById(R.id.lv_file);
        rootPathView.setText(new File(dirPath).getName());
        // The root label's tag holds the starting path, which the shared path click listener reads
        // to browse back to the start.
        rootPathView.setTag(dirPath);
        rootPathView.setOnClickListener(createPathClickListener());
        // The adapter is given the files list itself, and later changes to it are announced
        // through notifyDataSetChanged.
        fileAdapter = new FileListAdapter(this, files);
        fileList.setAdapter(fileAdapter);
        fileList.setOnItemClickListener(this);
        files.addAll(Arrays.asList(new File(dirPath).listFiles()));
        fileAdapter.notifyDataSetChanged();
    }

    private void loadFileInfo() {
        File dir = new File(dirPath);
        // Size and date are computed once here for the starting directory and are not refreshed
        // while browsing deeper.
        totalSize = AnimationHelper.getTotalSize(dir);
        lastModified = dir.lastModified();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_left_back:
                finish();
                break;
            case R.id.ibtn_right:
                // The popup is built on first tap and reused, so its path, size and date reflect
                // the starting directory as loaded in onCreate.
                if (detailsPopup == null) {
                    popupView = getLayoutInflater().inflate(R.layout.ppw_item, null, false);
                    ((TextView) popupView.findViewById(R.id.tv_location)).setText(dirPath);
                    ((TextView) popupView.findViewById(R.id.tv_total_size)).setText(Formatter.formatFileSize(this, totalSize));
                    ((TextView) popupView.findViewById(R.id.tv_date)).setText(CleanTimeChecker.formatDate(lastModified));
                    detailsPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                    detailsPopup.setAnimationStyle(R.style.ppwAnimation);
                    // A non-null background together with outside-touchable lets touches outside
                    // the popup dismiss it.
                    detailsPopup.setBackgroundDrawable(new BitmapDrawable());
                    detailsPopup.setOutsideTouchable(true);
                }
                // The same button toggles the popup: a second tap dismisses it.
                if (detailsPopup.isShowing()) {
                    detailsPopup.dismiss();
                } else {
                    detailsPopup.showAsDropDown(rightButton, 0, 0);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position maps straight into files, the list the adapter was given.
        browseFile(files.get(i));
    }

    private void browseFile(File file) {
        if (file == null) {
            return;
        }
        // Entering a directory replaces the list contents in place; a directory whose listFiles
        // returns null shows an empty list.
        if (file.isDirectory()) {
            files.clear();
            File[] children = file.listFiles();
            if (children != null) {
                files.addAll(Arrays.asList(children));
            }
            fileAdapter.notifyDataSetChanged();
            // Each entered directory appends one breadcrumb segment, so the row grows one segment
            // per level walked.
            addPathSegment(file);
        } else {
            showFileTypeChooser(file);
        }
    }

    private void showFileTypeChooser(final File file) {
        String[] types = getResources().getStringArray(R.array.file_mime_type);
        // The dialog is held in a field so the anonymous listener can dismiss it after a choice.
        choiceDialog = DialogUtils.createListDialog(this, new ArrayAdapter<String>(this, R.layout.textview, R.id.textview, types),
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    openWithMimeType(i, file);
                    choiceDialog.dismiss();
                }
            });
        choiceDialog.show();
        choiceDialog.setTitleText(getString(R.string.please_choose_file_tyle));
        choiceDialog.setCanceledOnTouchOutside(true);
    }

    private void openWithMimeType(int which, File file) {
        String mimeType;
        // Choice positions 0 to 3 map to text, audio, video and image types; any other position
        // falls back to a wildcard type.
        switch (which) {
            case 0:
                mimeType = "text/plain";
                break;
            case 1:
                mimeType = "audio/*";
                break;
            case 2:
                mimeType = "video/*";
                break;
            case 3:
                mimeType = "image/*";
                break;
            default:
                mimeType = "*/*";
                break;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the receiving app open the content URI built below; NEW_TASK starts
        // the viewer in its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        // ShareFileUriHelper supplies the URI for the file, and the chosen type, not the file's
        // extension, decides which apps can handle the intent.
        Uri uri = ShareFileUriHelper.getShareUri(this,file);
        intent.setDataAndType(uri,mimeType);
        startActivity(intent);
    }

    private void addPathSegment(File file) {
        if (file == null) {
            return;
        }
        // Each segment stores its absolute path in its tag and uses the same click listener as the
        // root label.
        TextView segment = new TextView(this);
        int padding = DensityUtil.dp2px(this, 5.0F);
        segment.setPadding(padding, padding, padding, padding);
        segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        segment.setText(file.getName());
        segment.setTag(file.getAbsolutePath());
        Drawable drawable = getResources().getDrawable(R.drawable.icon_path_arrow_small);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first or the arrow would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        segment.setCompoundDrawables(null, null, drawable, null);
        segment.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        segment.setOnClickListener(createPathClickListener());
        pathContainer.addView(segment, params);
    }

    // Clicking a path segment removes it and all later segments, then browses that directory
    private View.OnClickListener createPathClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = (String) view.getTag();
                // Example: segments at indices 0, 1 and 2; tapping index 1 removes 3 - 1 = 2
                // views, then browseFile re-adds a segment for that directory, leaving two.
                int index = pathContainer.indexOfChild(view);
                pathContainer.removeViews(index, pathContainer.getChildCount() - index);
                browseFile(new File(path));
            }
        };
    }
}
