package com.lorratia.GrimReaperHD;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: each lays itself out in initLayout() and names its title.
 */
public abstract class AndromoActivity extends AppCompatActivity {
    protected abstract boolean allowsAds();

    public abstract String[] getClassNames();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowBanner();

    protected abstract void initLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens look their views up right after this returns.
        this.initLayout();
    }

    public void setupAds() {
    }

    protected void setUpToolbar() {
        this.setTitle(this.getActivityTitle());
    }

    public static class PromptHelper {
        // "none" names no prompt, so there is nothing to show.
        public boolean shouldShow(Context context, String prompt) {
            return !"none".equals(prompt);
        }
    }
}
