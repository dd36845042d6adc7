/*
 * Binds a ProjectViewModel to the project info tab: the refresh spinner, the last-updated text and
 * colour, the test-run text, and the start button's label, enabled state and click. Eight watched
 * values sit in local field slots 0 to 7, and each change sets one dirty bit through
 * onFieldChange, while setViewModel sets 0x100 and invalidateAll 0x200. executeBindings copies and
 * clears the flags, re-reads only the groups whose masks hit, re-registering each observable it
 * reads, and then writes the affected views. Clicking the start button calls startNewInterview on
 * the current model.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.talrora.dal.entities.Project;

import androidx.databinding.adapters.TextViewBindingAdapter;
import survey.table.ViewBindings;
import callback.BindingClickListener;
import app.viewmodel.ProjectViewModel;

public class TabProjectInfoBindingImpl extends TabProjectInfoBinding implements BindingClickListener.ClickHandler {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    /**
     * Bits 0x1 to 0x80 match watched slots 0 to 7 (project, minTestRuns, isLoading,
     * lastUpdatedColor, canStartInterview, testRunsText, actualTestRuns, lastUpdatedText), 0x100 a
     * new view model and 0x200 a full rebind; -1 marks all of them dirty until the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;


    /**
     * Created once in the constructor and attached to the start button only on a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener startClickListener;

    static {
        // Maps ids of views with no bound expressions to binding indexes 5 to 8, so mapBindings
        // can place them in the nine-element array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.header, 5);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.textViewTitle, 6);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.recyclerViewCounters, 7);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.footer, 8);
    }

    public TabProjectInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }


    /**
     * Slot 0 is the project LiveData; bit 0x1 falls in mask 0x311, so a project change
     * re-evaluates the start button's enabled state.
     */
    private boolean onChangeProject(@NonNull LiveData<Project> ord, int loadPosition) {
        switch (loadPosition) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Slots 1 and 6 both land in mask 0x342, so a change to either test-run count recomputes the
     * button label and the second text's visibility.
     */
    private boolean onChangeMinTestRuns(@NonNull ObservableInt ord, int loadPosition) {
        switch (loadPosition) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 2L;
                }
                return true;
            }
        }
        return false;
    }


    private boolean onChangeIsLoading(@NonNull ObservableBoolean ord, int loadPosition) {
        switch (loadPosition) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 4L;
                }
                return true;
            }
        }
        return false;
    }


    private boolean onChangeLastUpdatedColor(@NonNull ObservableInt ord, int loadPosition) {
        switch (loadPosition) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 8L;
                }
                return true;
            }
        }
        return false;
    }


    private boolean onChangeCanStartInterview(@NonNull ObservableBoolean ord, int loadPosition) {
        switch (loadPosition) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }


    private boolean onChangeTestRunsText(@NonNull ObservableField<String> ord, int loadPosition) {
        switch (loadPosition) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }


    private boolean onChangeActualTestRuns(@NonNull ObservableInt ord, int loadPosition) {
        switch (loadPosition) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }


    private boolean onChangeLastUpdatedText(@NonNull ObservableField<String> ord, int loadPosition) {
        switch (loadPosition) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * The casts rely on executeBindings registering the matching type at each slot, for example an
     * ObservableInt at slots 1, 3 and 6.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int loadPosition) {
        switch (localFieldId) {
            case 0:
                return onChangeProject((LiveData<Project>) object, loadPosition);
            case 1:
                return onChangeMinTestRuns((ObservableInt) object, loadPosition);
            case 2:
                return onChangeIsLoading((ObservableBoolean) object, loadPosition);
            case 3:
                return onChangeLastUpdatedColor((ObservableInt) object, loadPosition);
            case 4:
                return onChangeCanStartInterview((ObservableBoolean) object, loadPosition);
            case 5:
                return onChangeTestRunsText((ObservableField<String>) object, loadPosition);
            case 6:
                return onChangeActualTestRuns((ObservableInt) object, loadPosition);
            case 7:
                return onChangeLastUpdatedText((ObservableField<String>) object, loadPosition);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 7 is the viewModel variable id, and no other variable is handled here.
        if (7 == variableId) {
            setViewModel((ProjectViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ProjectViewModel viewModel) {
        this.viewModel = viewModel;
        // 0x100 falls in every group mask, so a new model makes the next pass re-read every group
        // and re-register the slots it reads.
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void invalidateAll() {
        // Assigning 0x200 alone still hits every mask, and it is the only bit that attaches the
        // click listener.
        synchronized (this) {
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg0) {
        // localize variables for thread safety
        ProjectViewModel viewModel = this.viewModel;
        // sourceId and the clicked view are ignored; the model is read once into a local, and a
        // click does nothing when no model is set.
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.startNewInterview();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock keeps changes that arrive mid-pass for the
        // next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        ProjectViewModel viewModel = this.viewModel;

        int secondTextViewVisibility = 0;
        java.lang.String startButtonText = null;
        boolean isLoadingGet = false;
        int lastUpdatedColorGet = 0;
        boolean canStartInterviewGet = false;
        java.lang.String testRunsTextGet = null;
        java.lang.String lastUpdatedTextGet = null;


        // 0x3ff covers every input bit from 0x1 to 0x200; the bits from 0x400 up are only added
        // inside this pass.
        if ((dirtyFlags & 0x3ffL) != 0) {


            if ((dirtyFlags & 0x342L) != 0) {
                ObservableInt minTestRuns = null;
                ObservableInt actualTestRuns = null;

                if (viewModel != null) {
                    // read viewModel.minTestRuns
                    minTestRuns = viewModel.getMinTestRuns();
                    // read viewModel.actualTestRuns
                    actualTestRuns = viewModel.getActualTestRuns();
                }
                // Both counts are re-registered together because either one feeds the same
                // difference.
                updateRegistration(1, minTestRuns);
                updateRegistration(6, actualTestRuns);


                // read viewModel.minTestRuns.get() - viewModel.actualTestRuns.get() > 0
                boolean testRunsMissing = (minTestRuns != null ? minTestRuns.get() : 0)
                        - (actualTestRuns != null ? actualTestRuns.get() : 0) > 0;


                if ((dirtyFlags & 0x342L) != 0) {
                    if (testRunsMissing) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                    }
                }


                // Null observables count as 0: with minTestRuns 3 and actualTestRuns 1 the
                // difference 2 is positive, so the second text shows and the button uses the
                // test-survey string, while 2 and 2 give 0, hiding the text and using the normal
                // start string.
                secondTextViewVisibility = testRunsMissing ? android.view.View.VISIBLE : android.view.View.GONE;
                startButtonText = startButton.getResources().getString(testRunsMissing
                        ? ru.siisltd.surveystudio.R.string.project_details_start_test_survey
                        : ru.siisltd.surveystudio.R.string.project_details_start_survey);
            }

            if ((dirtyFlags & 0x304L) != 0) {
                ObservableBoolean isLoading = null;

                if (viewModel != null) {
                    // read viewModel.isLoading
                    isLoading = viewModel.isLoading();
                }
                // A null model or observable leaves isLoadingGet false, so the refresh spinner is
                // turned off.
                updateRegistration(2, isLoading);


                if (isLoading != null) {
                    // read viewModel.isLoading.get()
                    isLoadingGet = isLoading.get();
                }
            }

            if ((dirtyFlags & 0x308L) != 0) {
                ObservableInt lastUpdatedColor = null;
                int lastUpdatedColorValue = 0;

                if (viewModel != null) {
                    // read viewModel.lastUpdatedColor
                    lastUpdatedColor = viewModel.getLastUpdatedColor();
                }
                updateRegistration(3, lastUpdatedColor);


                if (lastUpdatedColor != null) {
                    // read viewModel.lastUpdatedColor.get()
                    lastUpdatedColorValue = lastUpdatedColor.get();
                }
                lastUpdatedColorGet = ViewDataBinding.safeUnbox(lastUpdatedColorValue);
            }

            if ((dirtyFlags & 0x311L) != 0) {
                ObservableBoolean canStartInterview = null;

                if (viewModel != null) {
                    // read viewModel.canStartInterview
                    canStartInterview = viewModel.getCanStartInterview();
                }
                updateRegistration(4, canStartInterview);


                if (canStartInterview != null) {
                    // read viewModel.canStartInterview.get()
                    canStartInterviewGet = canStartInterview.get();
                }


                // Bit 0x2000 is set only when an interview can start, and it alone triggers the
                // project lookup below.
                if ((dirtyFlags & 0x311L) != 0) {
                    if (canStartInterviewGet) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
            }

            if ((dirtyFlags & 0x320L) != 0) {
                ObservableField<String> testRunsText = null;

                if (viewModel != null) {
                    // read viewModel.testRunsText
                    testRunsText = viewModel.getTestRunsText();
                }
                updateRegistration(5, testRunsText);


                if (testRunsText != null) {
                    // read viewModel.testRunsText.get()
                    testRunsTextGet = testRunsText.get();
                }
            }

            if ((dirtyFlags & 0x380L) != 0) {
                ObservableField<String> lastUpdatedText = null;

                if (viewModel != null) {
                    // read viewModel.lastUpdatedText
                    lastUpdatedText = viewModel.getLastUpdatedText();
                }
                updateRegistration(7, lastUpdatedText);


                if (lastUpdatedText != null) {
                    // read viewModel.lastUpdatedText.get()
                    lastUpdatedTextGet = lastUpdatedText.get();
                }
            }
        }

        boolean startButtonEnabled = false;
        // the project is only read when an interview can be started
        if ((dirtyFlags & 0x2000L) != 0) {
            // This is the only place slot 0 is refreshed, so the project LiveData is re-registered
            // only on passes where canStartInterview is true.
            LiveData<Project> project = null;
            Project projectValue = null;

            if (viewModel != null) {
                // read viewModel.projectLiveData
                project = viewModel.getProjectLiveData();
            }
            updateLiveDataRegistration(0, project);


            // A missing project counts as active, so the button is enabled unless getInactive
            // returns true.
            if (project != null) {
                // read viewModel.projectLiveData.getValue()
                projectValue = project.getValue();
            }


            // read !viewModel.projectLiveData.getValue().getInactive()
            startButtonEnabled = !(projectValue != null ? projectValue.getInactive() : false);
        }
        long canStartFlags = dirtyFlags & 0x311L;
        // Enabling needs both canStartInterview and an active project: canStart true with an
        // inactive project gives false, and canStart false gives false without reading the
        // project; when mask 0x311 missed, the enabled state is not touched below.
        if (canStartFlags == 0L || !canStartInterviewGet) {
            startButtonEnabled = false;
        }

        if (canStartFlags != 0L) {
            this.startButton.setEnabled(startButtonEnabled);
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // Runs once after construction and again after each invalidateAll.
            this.startButton.setOnClickListener(this.startClickListener);
        }
        // Label and visibility share mask 0x342 with their computation, so they are written only
        // when recomputed.
        if ((dirtyFlags & 0x342L) != 0) {
            TextViewBindingAdapter.setText(this.startButton, startButtonText);
            this.secondTextView.setVisibility(secondTextViewVisibility);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            ViewBindings.setRefreshing(this.swipeRefreshLayout, isLoadingGet);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            ViewBindings.setTextColorRes(this.firstTextView, lastUpdatedColorGet);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            TextViewBindingAdapter.setText(this.firstTextView, lastUpdatedTextGet);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            TextViewBindingAdapter.setText(this.secondTextView, testRunsTextGet);
        }
    }

    private TabProjectInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the slot count; indexes 1 to 4 are the bound views firstTextView,
        // swipeRefreshLayout, secondTextView and startButton, and 5 to 8 the id-mapped ones, with
        // 6 filling titleTextView.
        super(bindingComponent, root, 8
                , (android.widget.Button) bindings[4]
                , (android.widget.LinearLayout) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[7]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[6]
        );
        // Tags are cleared only on the root and the bound views.
        this.startButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.swipeRefreshLayout.setTag(null);
        this.firstTextView.setTag(null);
        this.secondTextView.setTag(null);
        setRootTag(root);
        // listeners
        this.startClickListener = new BindingClickListener(this, 1);
        // Sets 0x200 so the first pass fills every view and attaches startClickListener.
        invalidateAll();
    }
}
