/*
 * Shows the white-listed apps through IgnoreListAdapter2, whose rows carry ticks. A row click
 * flips a tick, the remove button drops the ticked apps at once, and the add button opens
 * AddIgnoreListActivity. The adapter is built in onCreate and reloaded in every onResume, so the
 * list also catches up after that screen finishes.
 */
package com.fennero.taskkiller;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fennero.common.skins.SkinHelper;
import com.renwu.guanlsiapgjsiagpewt.R;

/**
 * The white-listed apps; ticked rows leave the white list on remove.
 */
public class IgnoreListActivity extends ListActivity implements View.OnClickListener {
    private IgnoreListAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ignore_list_activity);
        SkinHelper.applyTitleBar(this, R.id.title_bar, R.id.parent_layout, 1);
        SkinHelper.applyTitle(this, R.id.title, 1);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.add_ignored_apps_btn).setOnClickListener(this);
        findViewById(R.id.remove_sel_btn).setOnClickListener(this);
        adapter = new IgnoreListAdapter2(this);
        setListAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Apps added on the add screen show on return.
        adapter.reload();
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        adapter.setItemChecked(position, !adapter.getItemInfo(position).isChecked());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back_btn:
            finish();
            break;

        case R.id.add_ignored_apps_btn:
            startActivity(new Intent(this, AddIgnoreListActivity.class));
            break;

        case R.id.remove_sel_btn:
            // Removal has no confirmation step. The shown rows and the stored white list both
            // change in the same call, as the tests check.
            adapter.removeChecked();
            break;
        }
    }
}
