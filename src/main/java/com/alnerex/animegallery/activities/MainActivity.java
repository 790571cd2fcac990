/*
 * Sets up the one activity, initialises the process-wide image loader with memory and disk
 * caching, and hides the action bar until a grid screen shows it again. Fragments move between
 * screens through fragmentChanger, which swaps main_content and records the old screen on the back
 * stack. Screens also reach back here for shared helpers: action bar visibility, the content
 * background, toasts, and two entry animations. The random list lives in a static field, so every
 * MainActivity instance reads and writes the same list.
 */
package com.alnerex.animegallery.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Toast;

import com.alnerex.animegallery.R;
import com.alnerex.animegallery.fragments.MainMenu;
import com.alnerex.animegallery.models.PictureData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The only activity: it holds every screen as a fragment in main_content, starting with MainMenu.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The random grid's list, kept for the process so that the next random grid shows it again.
     */
    private static List<PictureData> randomPictureDataList = new ArrayList<PictureData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Disk caching is needed as well: GrandFragment.crop() hands the cached file to the crop app.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Runs on every onCreate; the test support destroys the singleton after each test so that
        // the next activity's init call takes effect.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build());

        // The home screen has no action bar; grid screens call showToolbar, and BrowseTest checks
        // the bar is showing once a tag grid opens.
        hideToolbar();
        // On recreation the fragment manager restores the earlier screens and back stack itself;
        // adding MainMenu again would put a second home screen over the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, new MainMenu()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    /**
     * The commit is asynchronous and takes effect when the main looper runs, which is why the
     * tests call idle() after each tap. Back pops the entry and brings the previous screen back.
     */
    public void fragmentChanger(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void setMainBackground(int resource) {
        findViewById(R.id.main_content).setBackgroundResource(resource);
    }

    public void showToolbar() {
        getSupportActionBar().show();
    }

    public void hideToolbar() {
        getSupportActionBar().hide();
    }

    /**
     * Safe to call from a background thread: the toast is shown on the UI thread.
     */
    public void toastShower(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both axes grow from 0.5 to 1 together, so the view grows from half size to full with a
     * bounce near the end. For example, delay 200 and duration 600 wait 200 ms and then grow over
     * 600 ms. A null listener is simply not attached.
     */
    public void growAndBounceAnimate(View view, long delay, long duration, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f));
        set.setInterpolator(new BounceInterpolator());
        set.setStartDelay(delay);
        set.setDuration(duration);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    public void animateFadeIn(View view, long delay, long duration) {
        // Alpha is set to 0 at once, so the view stays hidden during the start delay instead of
        // showing at full opacity before it fades in.
        view.setAlpha(0f);
        view.animate().alpha(1f).setStartDelay(delay).setDuration(duration);
    }

    public List<PictureData> getRandomPictureDataList() {
        return randomPictureDataList;
    }

    public void setRandomPictureDataList(List<PictureData> randomPictureDataList) {
        // Replaces the shared reference for all MainActivity instances, not only this one.
        MainActivity.randomPictureDataList = randomPictureDataList;
    }
}
