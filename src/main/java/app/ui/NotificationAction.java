package app.ui;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import app.graphics.ImageTypeUtils;

public final class NotificationAction {

    public boolean showsUserInterface;
    public IconCompat iconCompat;
    public int icon;
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public final Bundle extras;
    public final boolean allowGeneratedReplies;

    public NotificationAction(final String title, final PendingIntent intent) {
        IconCompat compat = IconCompat.a(R.drawable.edit);
        Bundle bundle = new Bundle();
        showsUserInterface = true;
        iconCompat = compat;
        int i;
        if (compat.a == -1) {
            i = ImageTypeUtils.getIconType(compat.b);
        } else {
            i = compat.a;
        }
        // only resource icons carry a resource id
        if (i == 2) {
            icon = compat.b();
        }
        this.title = TextUtils2.limitLength(title);
        this.actionIntent = intent;
        this.extras = bundle;
        this.allowGeneratedReplies = true;
        showsUserInterface = true;
    }
}
