/*
 * Saved view state that carries a selected index and an expanded flag on top of the parent state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public final class SavedState extends AbsSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(12);
    public int selectedIndex;
    public boolean expanded;

    public SavedState(Parcelable superState) {
        super(superState);
    }

    public SavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        this.selectedIndex = in.readInt();
        this.expanded = in.readInt() != 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Both fields are written as ints, the boolean as 1 or 0, in the order the parcel
        // constructor reads them. Changing one order without the other corrupts restored state.
        dest.writeInt(this.selectedIndex);
        dest.writeInt(this.expanded ? 1 : 0);
    }
}
