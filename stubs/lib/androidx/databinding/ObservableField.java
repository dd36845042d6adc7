/*
 * Stand-in for the AndroidX data-binding runtime (androidx.databinding.ObservableField), written from
 * its callers (view models, binding classes).
 */
package androidx.databinding;

/** A value that tells its callbacks when another object is set. */
public class ObservableField<T> extends BaseObservable {
    private T mValue;

    public ObservableField() {
    }

    public ObservableField(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
