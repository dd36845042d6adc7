/*
 * Binds one interview summary row: it shows text read from an InterviewSummary in two text views
 * and routes clicks on the row and on the title view to the project view model as upload requests.
 * Setters store a variable, set a dirty bit and request a rebind. executeBindings later takes and
 * clears the bits under the lock and updates only the views those bits affect. Click listeners are
 * attached once, during the invalidate-all pass that the constructor triggers.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.BindingClickListener;
import app.viewmodel.ProjectViewModel;

import com.talrora.app.model.InterviewSummaryExtensionsKt;
import com.talrora.dal.entities.InterviewSummary;

public class InterviewSummaryItemBinding extends SummaryBinding implements BindingClickListener.ClickHandler {

    /**
     * Created with source ids 1 and 2 against this handler; onClick switches on those same ids.
     */
    private final View.OnClickListener titleClickListener;
    private final View.OnClickListener commentClickListener;

    private static final SparseIntArray viewIdMap = null;

    @NonNull
    private final LinearLayout rootLayout;

    // flag bits: 0x1 summary, 0x2 viewModel, 0x4 invalidate all
    private long dirtyFlags = -1;
    public InterviewSummaryItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three binding slots and no id map, so mapBindings does no id lookups; slots 0 to 2 are
        // handed to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit, including the one left by invalidateAll, means executeBindings
            // still has work to do.
            return (dirtyFlags != 0);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 3 is the summary and 7 the view model; any other id is reported as not
        // handled by returning false.
        if (3 == variableId) {
            setSummary((InterviewSummary) variable);
        }
        else if (7 == variableId) {
            setViewModel((ProjectViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the bits: 4 is the invalidate-all bit, which every mask
                // in executeBindings covers.
                dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered here, so there is never a field change to react to.
        return false;
    }

    public void setSummary(@Nullable InterviewSummary Summary) {
        this.interviewSummary = Summary;
        synchronized(this) {
            // Bit 0x1 marks the summary; executeBindings tests it through mask 0x5 and refreshes
            // both texts.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setViewModel(@Nullable ProjectViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 marks the view model; clicks read this.viewModel directly when they happen,
            // so a new value takes effect without a binding pass.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {
        switch(sourceId) {
            case 1: {
                // Reads both variables at click time; the null check makes clicks before a view
                // model is set do nothing, while a null summary is still passed on.
                InterviewSummary interviewSummary = this.interviewSummary;
                ProjectViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelNotNull = false;

                viewModelNotNull = ((viewModel) != (null));
                if (viewModelNotNull) {


                    viewModel.requestUpload(interviewSummary);
                }
                break;
            }
            case 2: {
                InterviewSummary interviewSummary = this.interviewSummary;
                ProjectViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelNotNull = false;

                viewModelNotNull = ((viewModel) != (null));
                if (viewModelNotNull) {


                    viewModel.requestUpload(interviewSummary);
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits under the lock, so setter calls arriving during binding
            // set fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        InterviewSummary interviewSummary = this.interviewSummary;
        String suspensionComment = null;
        String interviewSummaryTitle = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // The suspension comment stays null when there is no summary, while the title
                // extension is called even with a null summary.
                if (interviewSummary != null) {
                    // read summary.suspensionComment
                    suspensionComment = interviewSummary.getSuspensionComment();
                }
                // read InterviewSummaryExtensionsKt.getTitle(summary)
                interviewSummaryTitle = InterviewSummaryExtensionsKt.getTitle(interviewSummary);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Listeners are set only on the invalidate-all pass, since they depend on no variable.
            this.rootLayout.setOnClickListener(titleClickListener);
            this.titleView.setOnClickListener(commentClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // TextViewBindingAdapter.setText skips the update when the text is unchanged, so
            // rebinding the same summary leaves the views alone.
            TextViewBindingAdapter.setText(this.titleView, suspensionComment);
            TextViewBindingAdapter.setText(this.subtitleView, interviewSummaryTitle);
        }
    }
    private InterviewSummaryItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        // Ending with invalidateAll schedules the first full binding once every view reference and
        // listener is in place.
        setRootTag(root);
        // listeners
        titleClickListener = new BindingClickListener(this, 1);
        commentClickListener = new BindingClickListener(this, 2);
        invalidateAll();
    }
}
