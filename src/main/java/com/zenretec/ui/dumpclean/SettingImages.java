/*
 * Dialog that shows a title and a ListView inflated from dialog_listview. An adapter and click
 * listener passed to the constructor are attached in onCreate. The setters act on views that exist
 * only after onCreate, so they must be called once the dialog has been created.
 */
package com.zenretec.ui.dumpclean;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretec.R;

public class SettingImages extends Dialog {

  private Context context;

  private TextView titleView;
  private ListView listView;
  private AdapterView.OnItemClickListener itemClickListener;
  private BaseAdapter adapter;

  /**
   * With this constructor the list has no adapter or listener until setListAdapter and
   * setItemClickListener are called.
   */
  public SettingImages(Context context) {
    super(context, R.style.DialogTheme);

    this.context = context;
  }

  public SettingImages(Context context, BaseAdapter adapter,
      AdapterView.OnItemClickListener listener) {
    super(context, R.style.DialogTheme);
    this.context = context;
    this.itemClickListener = listener;
    this.adapter = adapter;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_listview);
    initViews();
  }

  private void initViews() {
    titleView = (TextView) findViewById(R.id.tv_dialog_title);
    listView = (ListView) findViewById(R.id.lv_show);
    listView.setOnItemClickListener(itemClickListener);
    listView.setAdapter(adapter);

  }

  public void setDialogTitle(String title) {
    // A null or empty title leaves the title from the layout in place.
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }
  }

  public void setListAdapter(BaseAdapter baseAdapter) {
    listView.setAdapter(baseAdapter);
  }

  public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    listView.setOnItemClickListener(listener);
  }
}
