/*
 * Base activity for the settings screens: it installs a shared frame layout, colors the status and
 * navigation bars, and sets or clears a window flag depending on device type and screen shape. It
 * also closes on the home button or on a touch outside the window. Subclasses that call
 * setContentView get their layout placed inside the frame's FlexibleSpaceContainer instead of
 * replacing the frame.
 */
package app.pelmeria;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.SemMultiWindowManager;
import com.samsung.android.hwresourceshare.R;
import com.samsung.android.hwresourceshare.setting.FlexibleSpaceContainer;

import app.continuity.DispatchConsumer;
import app.solreren.SystemUtils;

import java.util.Optional;

public abstract class BaseSettingActivity extends AppCompatActivity {

    public CollapsingToolbarLayout toolbarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass call is needed here because this class's own setContentView only fills
        // the container inside this frame.
        super.setContentView(R.layout.cs_setting_activity);

        // Skipped when the decor view returns no insets controller.
        Optional.ofNullable(getWindow().getDecorView().getWindowInsetsController())
                .ifPresent(new DispatchConsumer(1, this));
        getWindow().setStatusBarColor(getColor(R.color.connected_devices_item_background_color));
        getWindow().setNavigationBarColor(getColor(R.color.connected_devices_item_background_color));

        boolean shouldBlockFocus;
        Context context = getApplicationContext();

        // The flag is set only on a non-tablet, outside multi-window (mode 0), in landscape, with
        // smallest width under 420dp; e.g. a 360dp phone in landscape sets it, a 480dp one clears
        // it.
        if (SystemUtils.isTablet()) {
            shouldBlockFocus = false;
        } else if (new SemMultiWindowManager().getMode() != 0) {
            shouldBlockFocus = false;
        } else if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            shouldBlockFocus = false;
        } else if (context.getResources().getConfiguration().smallestScreenWidthDp >= 420) {
            shouldBlockFocus = false;
        } else {
            shouldBlockFocus = true;
        }

        if (shouldBlockFocus) {
            this.getWindow().setFlags(1024, 1024);
        } else {
            this.getWindow().clearFlags(1024);
        }

        this.setFinishOnTouchOutside(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void setContentView(int resId) {
        // When the container isn't found, the layout is not set at all.
        if (findViewById(R.id.flexible_space_container) != null) {
            ((FlexibleSpaceContainer)findViewById(R.id.flexible_space_container)).setContentView(resId);
        }
    }
}
