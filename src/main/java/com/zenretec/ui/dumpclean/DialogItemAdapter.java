/*
 * ListView adapter for a single-choice list of strings shown in a dialog. The row at the index
 * given to the constructor is styled as selected, and every other row is styled as unselected. The
 * selected index is fixed for the adapter's lifetime, so showing a different choice needs a new
 * adapter.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;

public class DialogItemAdapter extends BaseAdapter {

  private Context context;
  private String[] items;
  private int selectedIndex;

  public DialogItemAdapter(Context context, String[] items, int selectedIndex) {
    this.context = context;
    this.items = items;
    this.selectedIndex = selectedIndex;
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.length;
  }

  @Override
  public Object getItem(int position) {
    return items[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Recycled rows keep their ViewHolder in the view tag, so only new rows are inflated and
    // looked up.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.dialog_ltem, null);
      holder = new ViewHolder();
      holder.title = (TextView) convertView.findViewById(R.id.tv_title);
      holder.checkBox = (ImageView) convertView.findViewById(R.id.cbox_check);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.title.setText(items[position]);
    // Both branches set color, selected state and checkbox background, because a recycled row may
    // still show another row's state.
    if (position == selectedIndex) {
      holder.title.setTextColor(context.getResources().getColor(R.color.diaglog_text_color));
      holder.title.setSelected(true);
      holder.checkBox.setBackgroundResource(R.drawable.clean_selected);
    } else {
      holder.title.setTextColor(context.getResources().getColor(R.color.dialog_content_text_color));
      holder.title.setSelected(false);
      holder.checkBox.setBackgroundResource(R.drawable.clean_unselected);
    }
    return convertView;
  }

  static class ViewHolder {

    TextView title;
    ImageView checkBox;
  }
}
