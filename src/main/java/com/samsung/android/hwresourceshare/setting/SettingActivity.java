/*
 * Hosts the settings screen: a collapsed app bar titled with the app name and an up button, with
 * one settings fragment in fragment_container, a guest fragment on tablets and a host fragment
 * elsewhere. On first creation the fragment gets the launch intent's extras under "extras", is
 * stored in its class's static instance and receives listenerWrapper as its shadowConfig. The
 * options menu adds a single Developer Mode item. It opens DebugModeActivity when HwLog.DEBUGGABLE
 * is set and otherwise shows an entry dialog.
 */
package com.samsung.android.hwresourceshare.setting;

import com.samsung.android.hwresourceshare.R;
import app.peer.PeerStatusListenerWrapper;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.solreren.HwLog;
import app.solreren.SystemUtils;

import app.pelmeria.SettingGuestFragment;
import app.pelmeria.SettingHostFragment;
import app.pelmeria.BaseSettingActivity;
import pelmeria.CameraTask;
import pelmeria.TaskCallback;

public class SettingActivity extends BaseSettingActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;
    /**
     * Created with this activity, and handed to the fragment only when onCreate builds a new
     * fragment.
     */
    public final PeerStatusListenerWrapper listenerWrapper = new PeerStatusListenerWrapper(this);
    public Menu optionsMenu = null;

    @Override
    public final void onTrimMemory(int level) {
        HwLog.debug("[HWRS_CS]SettingActivity", "onTrimMemory level : " + level);
        // Level 40 is the platform's TRIM_MEMORY_BACKGROUND; at exactly that level the activity
        // finishes instead of passing the call on.
        if (level != 40) {
            super.onTrimMemory(level);
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Bundle bundleExtra;
        super.onCreate(savedInstanceState);
        HwLog.debug("[HWRS_CS]SettingActivity", "onCreate");
        String string = getString(R.string.app_name);
        this.toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        ((AppBarLayout) findViewById(R.id.app_bar)).setExpanded(false);
        this.toolbarLayout.setTitle(string);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Shows the up button, which onOptionsItemSelected handles as finish.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(string);
        setContentView(R.layout.activity_setting);
        FragmentManager fragmentManager = getSupportFragmentManager();
        String str = "host_fragment";
        // The tag lookup stops a second fragment from being added when the fragment manager has
        // already restored one, for example after recreation; the tag checked here matches the one
        // used in replace below.
        if (fragmentManager.findFragmentByTag(SystemUtils.isTablet() ? "guest_fragment" : str) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (SystemUtils.isTablet()) {
                bundleExtra = getIntent() != null ? getIntent().getExtras() : null;
                HwLog.debug("[HWRS_CS]SettingGuestFragment", "newInstance");
                Bundle bundle = new Bundle();
                bundle.putBundle("extras", bundleExtra);
                SettingGuestFragment settingGuestFragment = new SettingGuestFragment();
                settingGuestFragment.setArguments(bundle);
                // The replace and shadowConfig steps below read this static instance, so it must
                // be set before them.
                SettingGuestFragment.instance = settingGuestFragment;
            } else {
                bundleExtra = getIntent() != null ? getIntent().getExtras() : null;
                HwLog.debug("[HWRS_CS]SettingHostFragment", "newInstance");
                Bundle bundle2 = new Bundle();
                bundle2.putBundle("extras", bundleExtra);
                SettingHostFragment settingHostFragment = new SettingHostFragment();
                settingHostFragment.setArguments(bundle2);
                SettingHostFragment.instance = settingHostFragment;
            }
            int i = R.id.fragment_container;
            if (SystemUtils.isTablet()) {
                transaction.replace(i, SettingGuestFragment.instance, "guest_fragment");
            } else {
                transaction.replace(R.id.fragment_container, SettingHostFragment.instance, "host_fragment");
            }
            // commitAllowingStateLoss lets the transaction run even if state was already saved,
            // accepting that it may be lost on restore.
            transaction.commitAllowingStateLoss();
            // shadowConfig is set only on a fragment built here; a fragment restored by the
            // manager skips this whole block and is not given listenerWrapper by this method.
            if (SystemUtils.isTablet()) {
                SettingGuestFragment.instance.shadowConfig = this.listenerWrapper;
            } else {
                SettingHostFragment.instance.shadowConfig = this.listenerWrapper;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        HwLog.debug("[HWRS_CS]SettingActivity", "onPause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        HwLog.debug("[HWRS_CS]SettingActivity", "onResume");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        HwLog.debug("[HWRS_CS]SettingActivity", "onDestroy");
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        HwLog.debug("[HWRS_CS]SettingActivity", "onRestart");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == 1) {
            if (HwLog.DEBUGGABLE) {
                startActivity(new Intent(getApplicationContext(), DebugModeActivity.class));
            } else {
                // Without HwLog.DEBUGGABLE, a cancelable dialog with the developer mode layout is
                // shown; CameraTask handles its Enter button with the inflated view, and
                // TaskCallback handles cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View inflate = getLayoutInflater().inflate(R.layout.cs_developer_mode_dialog, null);
                builder.setView(inflate);
                builder.setTitle("Developer Mode").setCancelable(true).setPositiveButton("Enter", new CameraTask(this, inflate)).setOnCancelListener(new TaskCallback());
                builder.create().show();
            }
        }
        // super runs for every item, including home and item 1, after the local handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        HwLog.debug("[HWRS_CS]SettingActivity", "onCreateOptionsMenu");
        // The menu is stored, and gets the one item that onOptionsItemSelected handles as id 1.
        this.optionsMenu = menu;
        menu.add(Menu.NONE, 1, Menu.NONE, "Developer Mode");
        return super.onCreateOptionsMenu(menu);
    }
}
