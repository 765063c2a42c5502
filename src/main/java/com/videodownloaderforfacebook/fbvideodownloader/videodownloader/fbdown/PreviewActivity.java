/*
 * Shows the repository's currentMedia, taken from the application's ApiClient, in a
 * PreviewFragment placed in the container view; the home button finishes the screen.
 */
package com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.browser.ui.PreviewFragment;
import app.download.core.DownloadItem;

public class PreviewActivity extends AppCompatActivity {
    public DownloadItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = ((MyApplication) getApplication()).appContainer.userRepository.currentMedia;
        setContentView(R.layout.activity_preview);
        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new PreviewFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
