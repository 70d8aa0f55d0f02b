/*
 * Stand-in for the Samsung Settings external-provider SDK's DynamicMenuData (not public): one menu
 * entry that an app offers to Samsung Settings, built with DynamicMenuData.Builder. Only the members
 * the app calls, plus toBundle() so ExternalSettingsProvider can hand the entry out.
 */
package com.samsung.android.settings.external;

import android.os.Bundle;

public class DynamicMenuData {
    public final String key;
    public final int titleRes;
    public final boolean checked;
    public final boolean colorPrimaryDark;
    public final String summary;

    DynamicMenuData(Builder builder) {
        this.key = builder.key;
        this.titleRes = builder.titleRes;
        this.checked = builder.checked;
        this.colorPrimaryDark = builder.colorPrimaryDark;
        this.summary = builder.summary;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putInt("titleRes", titleRes);
        bundle.putBoolean("checked", checked);
        bundle.putBoolean("colorPrimaryDark", colorPrimaryDark);
        bundle.putString("summary", summary);
        return bundle;
    }

    public static class Builder {
        String key;
        int titleRes;
        boolean checked;
        boolean colorPrimaryDark;
        String summary;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder setColorPrimaryDark(boolean colorPrimaryDark) {
            this.colorPrimaryDark = colorPrimaryDark;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public DynamicMenuData build() {
            return new DynamicMenuData(this);
        }
    }
}
