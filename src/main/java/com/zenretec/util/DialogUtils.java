package com.zenretec.util;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenretec.R;

public class DialogUtils {

    /**
     * A ChoiceDialog listing the adapter's items; a tap calls the listener (which closes the dialog
     * if it wants to). The title is set afterwards with setTitleText.
     */
    public static ChoiceDialog createListDialog(Activity activity, ArrayAdapter<String> adapter,
                                                AdapterView.OnItemClickListener listener) {
        ChoiceDialog dialog = new ChoiceDialog(activity, R.layout.dialog_list_choice);
        ListView listView = (ListView) dialog.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        return dialog;
    }
}
