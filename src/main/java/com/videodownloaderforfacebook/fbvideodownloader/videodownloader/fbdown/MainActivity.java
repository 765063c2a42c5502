/*
 * Main screen: a ViewPager with the three SectionsPagerAdapter pages, tied to a TabLayout, plus a
 * storage permission check at start and a menu with help and reset. Other code can show a badge on
 * the history tab through setBadgeVisible, and selecting that tab hides it. When both storage
 * permissions are held, the download folder is made; if they are refused, a dialog offers retry or
 * close. The menu actions switch to the browser tab and post their runnable to the main-thread
 * handler.
 */
package com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.browser.ui.SectionsPagerAdapter;
import app.core.ResetBrowserRunnable;
import app.core.ShowHelpRunnable;

import com.google.android.material.tabs.TabLayout;

import java.io.File;

public class MainActivity extends AppCompatActivity {
    public ViewPager viewPager;
    /**
     * Runnables posted here run on the UI thread after the current callback returns.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TabLayout.Tab firstTab;
    public TabLayout.Tab selectedTab;
    public boolean permissionsGranted;
    /**
     * onRequestPermissionsResult ignores results for any other request code.
     */
    public final int permissionRequestCode = 1;
    private TabLayout tabs;

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SectionsPagerAdapter(this, getSupportFragmentManager()));
        // All three pages stay alive
        viewPager.setOffscreenPageLimit(2);
        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // Kept so the menu actions can jump back to the browser page.
        firstTab = tabs.getTabAt(0);
        selectedTab = firstTab;
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab;
                // Position 2 is the history page in SectionsPagerAdapter.
                if (tab.getPosition() == 2) {
                    setBadgeVisible(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        requestStoragePermissions(permissionRequestCode);
    }

    public void requestStoragePermissions(int requestCode) {
        // Starts true and turns false for any permission not held. With both held, no prompt
        // appears and the folder is made at once.
        permissionsGranted = true;
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsGranted = false;
            }
        }
        if (permissionsGranted) {
            createFolder();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != permissionRequestCode) {
            return;
        }
        // An empty result array counts as refused. Otherwise one non-granted entry refuses the
        // whole request, so {granted, denied} gives false.
        permissionsGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsGranted = false;
            }
        }
        if (permissionsGranted) {
            createFolder();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_title)
                    .setMessage(R.string.permission_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.permission_retry, new ActivityDialogListener(0, this))
                    .setNegativeButton(R.string.permission_close, new ActivityDialogListener(1, this))
                    .show();
        }
    }

    // Every saved file goes into this folder
    private void createFolder() {
        // mkdirs leaves an existing folder as it is and its result is ignored, so later calls
        // change nothing once the folder exists.
        new File(Environment.getExternalStorageDirectory(), "Facebook_Downloader").mkdirs();
    }

    public void setBadgeVisible(Boolean visible) {
        // getOrCreateBadge makes the badge on first use; the tabs must already be set up by
        // onCreate.
        tabs.getTabAt(2).getOrCreateBadge().setVisible(visible);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            // The tab switch happens now, while the posted runnable runs on a later pass of the
            // main looper.
            tabs.selectTab(firstTab);
            handler.post(new ShowHelpRunnable(this));
            return true;
        }
        if (item.getItemId() == R.id.action_reset) {
            tabs.selectTab(firstTab);
            handler.post(new ResetBrowserRunnable(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
