/*
 * Stand-in for the AndroidX data-binding runtime (androidx.databinding.DataBindingComponent), written
 * from its callers: the binding classes only pass it along. The app's binding adapters are static, so
 * a component carries nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
