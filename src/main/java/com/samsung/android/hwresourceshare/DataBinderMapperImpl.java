/*
 * Maps a layout id to a generated data binding. Only camera_effects_layout is known, under
 * internal index 1. b resolves the index, checks the root view's tag, gathers the tagged child
 * views into an array, builds CameraEffectsLayoutBindingImpl from them and stores it on the root.
 * getLayoutId maps a tag string back to a layout id through LayoutIdMap.
 */
package com.samsung.android.hwresourceshare;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bindings.CameraEffectsLayoutBindingImpl;

import receiver.LayoutIdMap;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Layout id to internal index. For an unmapped id, get returns 0, which b treats as "not
     * ours".
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        // camera_effects_layout
        layoutIds.put(2131558421, 1);
    }

    @Override
    public final List collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        // Adds the base adapters mapper, so bindings that library provides can also be resolved.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final ViewDataBinding b(View view, int i) {
        int i2 = layoutIds.get(i);
        // A return of null lets the caller fall through to the dependency mappers.
        if (i2 <= 0) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (i2 == 1) {
            // Only the exact tag "layout/camera_effects_layout_0" is accepted. Any other variant
            // of the layout is rejected with IllegalArgumentException.
            if (!"layout/camera_effects_layout_0".equals(tag)) {
                throw new IllegalArgumentException("The tag for camera_effects_layout is invalid. Received: " + tag);
            }
            // Holds fourteen slots that e1 fills from the view tree using viewsWithIds. Slot 0 is
            // the root FrameLayout, and the constructor takes ten of the other slots.
            Object[] bindings = new Object[14];
            ViewDataBinding.e1(view, bindings, CameraEffectsLayoutBindingImpl.viewsWithIds, true);
            CameraEffectsLayoutBindingImpl binding = new CameraEffectsLayoutBindingImpl(view, (ImageView) bindings[4], (RelativeLayout) bindings[1], (RecyclerView) bindings[5], (SeekBar) bindings[13], (LinearLayout) bindings[2], (ImageView) bindings[7], (TextView) bindings[12], (TextView) bindings[11], (TextView) bindings[10], (LinearLayout) bindings[6]);
            binding.dirtyFlags = -1L;
            ((FrameLayout) bindings[0]).setTag(null);
            // Attaches the binding to the root view under R.id.dataBinding, so later lookups on
            // that view find it.
            view.setTag(R.id.dataBinding, binding);
            // mark everything dirty and schedule the first rebind
            synchronized (binding) {
                binding.dirtyFlags = 1L;
            }
            binding.f1();
            return binding;
        }
        return null;
    }

    @Override
    public final int getLayoutId(String str) {
        // Returns 0 for a null tag or one not present in LayoutIdMap.
        Integer num;
        if (str != null && (num = (Integer) LayoutIdMap.layoutIds.get(str)) != null) {
            return num.intValue();
        }
        return 0;
    }
}
