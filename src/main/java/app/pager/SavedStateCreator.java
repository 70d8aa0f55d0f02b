/*
 * Parcelable creator shared by several saved-state classes, where type picks the class: 0 builds
 * PagerSavedState, 1 through 9 build the other imported states, and any other value builds
 * ContentSavedState. newArray and both createFromParcel overloads use the same mapping, so a new
 * type must be added to all three switches. The one-argument overload differs only in passing a
 * null class loader. Each case reads from the parcel's current position, so it must match the
 * class that wrote that parcel.
 */
package app.pager;

import tabs.TabsSavedState;

import android.os.Parcel;
import android.os.Parcelable;

import content.ContentSavedState;
import customview.SavedStateBase;
import orientation.OrientationMap;
import recyclerview.ListSavedState;

import menu.MenuBarSavedState;
import menu.MenuSavedState;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    /**
     * Fixed at construction; PagerSavedState.CREATOR uses type 0.
     */
    public final int type;

    public SavedStateCreator(int type) {
        this.type = type;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0:
                // The superclass constructor consumes its own state first, so the fields are read
                // next in the order PagerSavedState.writeToParcel writes them: position,
                // recyclerViewId, then adapterState.
                PagerSavedState pagerSavedState = new PagerSavedState(parcel, null);
                pagerSavedState.position = parcel.readInt();
                pagerSavedState.recyclerViewId = parcel.readInt();
                pagerSavedState.adapterState = parcel.readParcelable(null);
                return pagerSavedState;
            case 1:
                return new OrientationMap(parcel, null);
            case 2:
                return new widget.WidgetSavedState(parcel, null);
            case 3:
                return new panel.PanelSavedState(parcel, null);
            case 4:
                // Type 4 accepts only a parcel whose leading Parcelable is null, and then returns
                // the shared SavedStateBase.EMPTY instance instead of a new object; any non-null
                // value throws IllegalStateException.
                Parcelable readParcelable = parcel.readParcelable(null);
                if (readParcelable == null) {
                    return SavedStateBase.EMPTY;
                }
                throw new IllegalStateException("superState must be null");
            case 5:
                return new drawer.DrawerSavedState(parcel, null);
            case 6:
                return new TabsSavedState(parcel, null);
            case 7:
                return new ListSavedState(parcel, null);
            case 8:
                return new MenuSavedState(parcel, null);
            case 9:
                return new MenuBarSavedState(parcel, null);
            default:
                return new ContentSavedState(parcel, null);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.type) {
            case 0:
                return new PagerSavedState[size];
            case 1:
                return new OrientationMap[size];
            case 2:
                return new widget.WidgetSavedState[size];
            case 3:
                return new panel.PanelSavedState[size];
            case 4:
                return new SavedStateBase[size];
            case 5:
                return new drawer.DrawerSavedState[size];
            case 6:
                return new TabsSavedState[size];
            case 7:
                return new ListSavedState[size];
            case 8:
                return new MenuSavedState[size];
            case 9:
                return new MenuBarSavedState[size];
            default:
                return new ContentSavedState[size];
        }
    }

    @Override // android.os.Parcelable.ClassLoaderCreator
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.type) {
            case 0:
                // Same as the one-argument version, except that the given class loader goes to the
                // superclass and is used to read adapterState.
                PagerSavedState pagerSavedState = new PagerSavedState(parcel, classLoader);
                pagerSavedState.position = parcel.readInt();
                pagerSavedState.recyclerViewId = parcel.readInt();
                pagerSavedState.adapterState = parcel.readParcelable(classLoader);
                return pagerSavedState;
            case 1:
                return new OrientationMap(parcel, classLoader);
            case 2:
                return new widget.WidgetSavedState(parcel, classLoader);
            case 3:
                return new panel.PanelSavedState(parcel, classLoader);
            case 4:
                Parcelable readParcelable = parcel.readParcelable(classLoader);
                if (readParcelable == null) {
                    return SavedStateBase.EMPTY;
                }
                throw new IllegalStateException("superState must be null");
            case 5:
                return new drawer.DrawerSavedState(parcel, classLoader);
            case 6:
                return new TabsSavedState(parcel, classLoader);
            case 7:
                return new ListSavedState(parcel, classLoader);
            case 8:
                return new MenuSavedState(parcel, classLoader);
            case 9:
                return new MenuBarSavedState(parcel, classLoader);
            default:
                return new ContentSavedState(parcel, classLoader);
        }
    }
}
