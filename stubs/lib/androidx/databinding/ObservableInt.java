/*
 * Stand-in for the AndroidX data-binding runtime (androidx.databinding.ObservableInt), written from
 * its callers (view models, binding classes).
 */
package androidx.databinding;

/** An int that tells its callbacks when it is set to another value. */
public class ObservableInt extends BaseObservable {
    private int mValue;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
