/*
 * Settings screen: its buttons go back, open the auto-kill and ignore-list screens, show promoted
 * apps, or open an about dialog. onClick routes every button, all registered in onCreate, by view
 * id. Skins are applied in onCreate and again in onResume, so a change made on a screen opened
 * from here shows on return.
 */
package com.fennero.taskkiller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.fennero.common.customdialog.CustomDialogBuilder;
import com.fennero.common.promo.AppPromotion;
import com.fennero.common.skins.SkinHelper;
import com.renwu.guanlsiapgjsiagpewt.R;

public class SettingsActivity extends Activity implements OnClickListener {
  /**
   * Styles the title bar, title, separators and section headings with skin style 1.
   */
  void applySkins () {
    SkinHelper.applyTitleBar (this, R.id.title_bar, R.id.parent_layout, 1);
    SkinHelper.applyTitle (this, R.id.title, 1);
    SkinHelper.applySeparator (this, R.id.separator_4, 1);
    SkinHelper.applySeparator (this, R.id.separator_ignore_list, 1);
    SkinHelper.applySeparator (this, R.id.separator_top_new_free, 1);
    SkinHelper.applySectionTitle (this, R.id.top_new_free_title, 1);
    SkinHelper.applySectionTitle (this, R.id.settings_title_3, 1);
    SkinHelper.applySectionTitle (this, R.id.settings_title_5, 1);
    SkinHelper.applySectionTitle (this, R.id.ignore_list_title, 1);
  }

  @Override
  public void onClick (View view) {
    // Each case handles one of the five buttons that onCreate wires to this listener.
    switch (view.getId ()) {
    case R.id.back_btn: {
        finish ();
      }
      break;
      
    case R.id.top_new_free_btn: {
        AppPromotion.showTopNewFreeApps (this);
      }
      break;

    case R.id.auto_kill_btn: {
        startActivity (new Intent (this, AutoKillActivity.class));
      }
      break;

    case R.id.ignore_list_btn: {
        startActivity (new Intent (this, IgnoreListActivity.class));
      }
      break;

    case R.id.about_btn: {
        // Dialog id 0 is built in onCreateDialog the first time and reused after that.
        showDialog (0);
      }
      break;
    }
  }
  
  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate (savedInstanceState);
    setContentView (R.layout.activity_settings);
    findViewById (R.id.about_btn).setOnClickListener (this);
    findViewById (R.id.back_btn).setOnClickListener (this);
    findViewById (R.id.auto_kill_btn).setOnClickListener (this);
    findViewById (R.id.ignore_list_btn).setOnClickListener (this);
    findViewById (R.id.top_new_free_btn).setOnClickListener (this);
    applySkins ();
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
    case 0: {
        // Stays empty if the package info lookup fails or returns null, so the dialog still opens.
        String version = "";
        PackageManager manager = getPackageManager ();
        try {
          PackageInfo info = manager.getPackageInfo (getPackageName (), 0);
          if (info != null)
            version = info.versionName;
        } catch (Exception e) {
        }

        // Fills the about text format with the app name and the version found above.
        String content = getString (R.string.common_about_content_fmt, getResources().getString (R.string.task_killer_app_name), version, "feedback@mail.example");
        dialog = new CustomDialogBuilder (this).setMessage (content).setStyle (2).setPositiveButton (R.string.common_about_ok, null).setNeutralButton (R.string.common_more_apps, new MoreAppsListener (this)).create ();
      }
      break;

    default:
      // Any other id falls back to the platform default, which makes no dialog.
      dialog = super.onCreateDialog (id);
    }
    return dialog;
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy ();
  }
  
  @Override
  protected void onResume () {
    super.onResume ();
    // Applied again here so skin changes take effect without recreating the activity.
    applySkins ();
  }
}
