/*
 * Stand-in for Samsung's SESL SeslSwitchBar (Samsung's appcompat fork, androidx.appcompat.widget
 * there; not served, and this project writes nothing into androidx.*): the on/off bar at the top of a
 * Samsung settings screen. Built over the nearest framework widgets: a horizontal LinearLayout with a
 * label (TextView) and a Switch (switchWidget). A click on the bar toggles the switch; every change of
 * the switch, by the user or by setChecked, goes to the OnSwitchChangeListeners, as in SESL; the label
 * says the switch's state.
 */
package com.samsung.android.sesl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

public class SeslSwitchBar extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public interface OnSwitchChangeListener {
        void onSwitchChanged(Switch switchView, boolean isChecked);
    }

    public final Switch switchWidget;
    public final TextView textView;
    private final ArrayList<OnSwitchChangeListener> switchChangeListeners = new ArrayList<>();

    public SeslSwitchBar(Context context) {
        this(context, null);
    }

    public SeslSwitchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeslSwitchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        switchWidget = new Switch(context);
        addView(switchWidget, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchWidget.setOnCheckedChangeListener(this);
        setOnClickListener(this);
        updateText(switchWidget.isChecked());
    }

    public void addOnSwitchChangeListener(OnSwitchChangeListener listener) {
        if (switchChangeListeners.contains(listener)) {
            throw new IllegalStateException("Cannot add twice the same OnSwitchChangeListener");
        }
        switchChangeListeners.add(listener);
    }

    public void removeOnSwitchChangeListener(OnSwitchChangeListener listener) {
        switchChangeListeners.remove(listener);
    }

    public void setChecked(boolean checked) {
        switchWidget.setChecked(checked);
    }

    public boolean isChecked() {
        return switchWidget.isChecked();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switchWidget.toggle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (OnSwitchChangeListener listener : new ArrayList<>(switchChangeListeners)) {
            listener.onSwitchChanged(switchWidget, isChecked);
        }
        // A listener may set the switch back; CompoundButton doesn't broadcast that again, so the label
        // follows the switch's state as it stands after the listeners.
        updateText(switchWidget.isChecked());
    }

    private void updateText(boolean isChecked) {
        textView.setText(isChecked ? "On" : "Off");
    }
}
