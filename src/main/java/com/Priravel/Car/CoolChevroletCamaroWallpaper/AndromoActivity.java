package com.Priravel.Car.CoolChevroletCamaroWallpaper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Subclasses supply the layout, which onCreate sets, and the title, which setupViews applies.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract boolean isRootActivity();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean isSettingEnabled();

    protected abstract void setContentLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass finds its views after this call, so the layout is set here.
        setContentLayout();
    }

    protected void setupViews() {
        setTitle(getActivityTitle());
    }

    /**
     * Reruns setupViews, so whatever a subclass adds there is redone too.
     */
    public void refresh() {
        setupViews();
    }

    public static class SettingsHelper {

        public boolean isEnabled(Context context, String key) {
            // A setting that was never stored counts as enabled.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
        }
    }
}
