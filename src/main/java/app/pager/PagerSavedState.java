/*
 * View saved state that adds the pager position, a RecyclerView id and the adapter's own state
 * after the superclass state; CREATOR, a SavedStateCreator of type 0, reads them back.
 */
package app.pager;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class PagerSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<PagerSavedState> CREATOR = new SavedStateCreator(0);
    public Parcelable adapterState;
    public int position;
    public int recyclerViewId;

    public PagerSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
    }

    @Override // android.view.AbsSavedState, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // These writes must stay in the same order as the reads in SavedStateCreator case 0.
        parcel.writeInt(this.position);
        parcel.writeInt(this.recyclerViewId);
        parcel.writeParcelable(this.adapterState, flags);
    }

    public PagerSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
