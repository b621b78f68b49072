/*
 * Lists installed launcher apps that are not yet white-listed, with a tick on each row held by
 * IgnoreListAdapter. A row click only flips a tick. The add button has saveSelected write the
 * ticked apps to the white list, and then the screen closes. Back also closes the screen, but it
 * saves nothing, so the white list stays as it was.
 */
package com.fennero.taskkiller;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fennero.common.skins.SkinHelper;
import com.renwu.guanlsiapgjsiagpewt.R;

/**
 * Launcher apps not yet white-listed; ticked rows join the white list on add.
 */
public class AddIgnoreListActivity extends ListActivity implements View.OnClickListener {
    private IgnoreListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_ignore_list_activity);
        SkinHelper.applyTitleBar(this, R.id.title_bar, R.id.parent_layout, 1);
        SkinHelper.applyTitle(this, R.id.title, 1);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.add_selected_btn).setOnClickListener(this);
        adapter = new IgnoreListAdapter(this);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        adapter.setChecked(position, !adapter.getEntry(position).isChecked());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_selected_btn) {
            adapter.saveSelected();
        }
        finish();
    }
}
