/*
 * Binds an InterviewViewModel's observable fields to the views of the tablet survey screen and
 * sends four view clicks back to that model. The constructor finds every view once and stores it
 * in a 38-slot array. A long bitmask, mDirtyFlags, records which inputs have changed: one bit per
 * observable, one for the model and one for a full rebind. onFieldChange, setViewModel and
 * invalidateAll only set bits and request a rebind; executeBindings later takes and clears the
 * mask under the object lock, re-reads just the affected values, re-registers listeners and writes
 * the views. Clicks arrive through BindingClickListener at onClick, which reads the current model
 * when the click happens.
 */
package app.databinding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import survey.table.ViewBindings;
import callback.BindingClickListener;

import com.google.android.material.appbar.AppBarLayout;
import com.talrora.app.widgets.PermanentFocusTextView;
import com.talrora.app.widgets.TextWithImagesLayout;
import com.talrora.common.enums.MediaFilePlacementIDs;
import com.talrora.widgets.expandablelayout.ExpandableLayout;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import ru.siisltd.surveystudio.R;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.InterviewViewModel;

/**
 * Acts as the ClickHandler for its own BindingClickListener instances, so each click comes back
 * here as an integer source id rather than as a separate listener class.
 */
public class ActivitySurveyTabletBindingImpl extends ActivitySurveyTabletBinding implements BindingClickListener.ClickHandler {

    /**
     * Maps view resource ids to slots 13 to 37 of the bindings array. These views are found by id
     * only and get no bound value in executeBindings. Slots 0 to 12 are the views that receive
     * bound values.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout, 13);
        sViewsWithIds.put(R.id.toolbar, 14);
        sViewsWithIds.put(R.id.buttonCancel, 15);
        sViewsWithIds.put(R.id.logo, 16);
        sViewsWithIds.put(R.id.mainTitle, 17);
        sViewsWithIds.put(R.id.expandableLayoutQuestion, 18);
        sViewsWithIds.put(R.id.expandable_content, 19);
        sViewsWithIds.put(R.id.testModeWarning, 20);
        sViewsWithIds.put(R.id.expand_collapse_button, 21);
        sViewsWithIds.put(R.id.answerFrame, 22);
        sViewsWithIds.put(R.id.bottomBar, 23);
        sViewsWithIds.put(R.id.buttonPrevious, 24);
        sViewsWithIds.put(R.id.buttonPreviousSelect, 25);
        sViewsWithIds.put(R.id.leftGuideline, 26);
        sViewsWithIds.put(R.id.leftSeparator, 27);
        sViewsWithIds.put(R.id.buttonSignature, 28);
        sViewsWithIds.put(R.id.textViewSignatureStatus, 29);
        sViewsWithIds.put(R.id.middleGuideline, 30);
        sViewsWithIds.put(R.id.middleSeparator, 31);
        sViewsWithIds.put(R.id.buttonAttach, 32);
        sViewsWithIds.put(R.id.textViewAttachmentsCount, 33);
        sViewsWithIds.put(R.id.rightGuideline, 34);
        sViewsWithIds.put(R.id.rightSeparator, 35);
        sViewsWithIds.put(R.id.buttonNext, 36);
        sViewsWithIds.put(R.id.buttonQuitDemonstrate, 37);
    }

    /**
     * Bit layout: 0x1 through 0x10000 are one bit per observable, local field ids 0 to 16 (bit = 1
     * << id). 0x20000 marks a new view model and 0x40000 marks a full rebind. The starting value
     * -1 has every bit set, so hasPendingBindings is true until the constructor's invalidateAll
     * replaces it with 0x40000.
     */
    private long mDirtyFlags = -1L;
    /**
     * Views held only by this class, taken from slots 11, 12, 8 and 9 of the bindings array. They
     * get visibility, text or click listeners in executeBindings.
     */
    private final FrameLayout imageFrame;
    private final ImageView imageResetButton;
    private final TextView statusText;
    private final ConstraintLayout attachmentPanel;
    /**
     * Each callback forwards to onClick with a fixed source id, and the ids do not match the field
     * names: mCallback2 is id 1, mCallback3 is id 2, mCallback4 is id 3 and mCallback5 is id 4.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;

    public ActivitySurveyTabletBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Fills a 38-entry array (slots 0 to 37) from the view tree. It uses the sViewsWithIds
        // table for slots 13 to 37, and null means the layout has no included layouts to map.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 38, null, sViewsWithIds));
    }

    private ActivitySurveyTabletBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 17 is the number of observable slots this binding can register, matching local field ids
        // 0 to 16 handled in onFieldChange.
        super(bindingComponent, root, 17
            , (FrameLayout) bindings[22]
            , (View) bindings[6]
            , (AppBarLayout) bindings[13]
            , (ProgressBar) bindings[7]
            , (ConstraintLayout) bindings[23]
            , (LinearLayout) bindings[32]
            , (ImageButton) bindings[15]
            , (LinearLayout) bindings[36]
            , (LinearLayout) bindings[24]
            , (ImageButton) bindings[25]
            , (Button) bindings[37]
            , (LinearLayout) bindings[28]
            , (ImageView) bindings[21]
            , (ScrollView) bindings[19]
            , (ExpandableLayout) bindings[18]
            , (ImageView) bindings[4]
            , (ImageView) bindings[10]
            , (Guideline) bindings[26]
            , (View) bindings[27]
            , (ImageView) bindings[16]
            , (TextView) bindings[17]
            , (Guideline) bindings[30]
            , (View) bindings[31]
            , (Guideline) bindings[34]
            , (View) bindings[35]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[20]
            , (TextView) bindings[33]
            , (HtmlTextView) bindings[5]
            , (PermanentFocusTextView) bindings[2]
            , (TextView) bindings[29]
            , (HtmlTextView) bindings[1]
            , (TextWithImagesLayout) bindings[3]
            , (Toolbar) bindings[14]
            );
        // Clearing the tags on the bound views removes the markers that mapBindings used to find
        // them, so the views keep no stray tag values.
        this.answerFrameDivider.setTag(null);
        this.autoAnswerProgressBar.setTag(null);
        this.commentIcon.setTag(null);
        this.imageThumbnail.setTag(null);
        this.imageFrame = (FrameLayout) bindings[11];
        this.imageFrame.setTag(null);
        this.imageResetButton = (ImageView) bindings[12];
        this.imageResetButton.setTag(null);
        this.statusText = (TextView) bindings[8];
        this.statusText.setTag(null);
        this.attachmentPanel = (ConstraintLayout) bindings[9];
        this.attachmentPanel.setTag(null);
        this.rootLayout.setTag(null);
        this.questionComment.setTag(null);
        this.textViewInformationText.setTag(null);
        this.questionProgressText.setTag(null);
        this.questionText.setTag(null);
        // Attaches this binding to the root view, so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        mCallback2 = new BindingClickListener(this, 1);
        mCallback5 = new BindingClickListener(this, 4);
        mCallback4 = new BindingClickListener(this, 3);
        mCallback3 = new BindingClickListener(this, 2);
        // Must run after the callbacks are assigned, because the first executeBindings attaches
        // them under the 0x40000 bit that this call sets.
        invalidateAll();
    }

    /**
     * Replaces the mask rather than ORing into it. Every compute and apply mask in executeBindings
     * includes 0x40000, so this one bit forces every value to be re-read and every view to be
     * written.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including bits set by observables that changed while no
        // rebind had run yet.
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 7 is the only variable this binding accepts. Any other id leaves the binding
        // untouched and returns false, so the caller can tell the variable was not handled.
        if (7 == variableId) {
            setViewModel((InterviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(InterviewViewModel ViewModel) {
        // The field is assigned before the flag so that the next executeBindings reads the new
        // model. Bit 0x20000 is part of every mask, so all getters are called again and every
        // observable is re-registered. Passing the same model again still triggers this full
        // recompute.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when an observable registered through updateRegistration changes; localFieldId is
        // the slot it was registered under. A true result means a dirty bit was set and a rebind
        // is wanted. Ids outside 0 to 16 return false and change nothing.
        switch (localFieldId) {
            case 0 :
                return onDirtyBit0Changed((ObservableField<String>) object, fieldId);
            case 1 :
                return onDirtyBit1Changed((ObservableBoolean) object, fieldId);
            case 2 :
                return onDirtyBit2Changed((ObservableInt) object, fieldId);
            case 3 :
                return onDirtyBit3Changed((ObservableField<String>) object, fieldId);
            case 4 :
                return onDirtyBit4Changed((ObservableBoolean) object, fieldId);
            case 5 :
                return onDirtyBit5Changed((ObservableField<String>) object, fieldId);
            case 6 :
                return onDirtyBit6Changed((ObservableInt) object, fieldId);
            case 7 :
                return onDirtyBit7Changed((ObservableField<MediaFilePlacementIDs>) object, fieldId);
            case 8 :
                return onDirtyBit8Changed((ObservableField<String>) object, fieldId);
            case 9 :
                return onDirtyBit9Changed((ObservableField<String>) object, fieldId);
            case 10 :
                return onDirtyBit10Changed((ObservableField<Uri>) object, fieldId);
            case 11 :
                return onDirtyBit11Changed((ObservableBoolean) object, fieldId);
            case 12 :
                return onDirtyBit12Changed((ObservableBoolean) object, fieldId);
            case 13 :
                return onDirtyBit13Changed((ObservableInt) object, fieldId);
            case 14 :
                return onDirtyBit14Changed((ObservableBoolean) object, fieldId);
            case 15 :
                return onDirtyBit15Changed((ObservableField<String>) object, fieldId);
            case 16 :
                return onDirtyBit16Changed((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each onDirtyBitNChanged sets bit 1 << N, but only for fieldId 0, the id the ObservableField,
     * ObservableBoolean and ObservableInt types report when their value is set. Any other field id
     * returns false and requests no rebind.
     */
    private boolean onDirtyBit0Changed(ObservableField<String> YourMediaObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit1Changed(ObservableBoolean YourBooleanObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit2Changed(ObservableInt YourIntObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit3Changed(ObservableField<String> YourMediaObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit4Changed(ObservableBoolean YourBooleanObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit5Changed(ObservableField<String> YourMediaObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit6Changed(ObservableInt YourIntObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 7 (0x80) belongs to the media placement. It shares the 0x60081 mask with bit 0, so a
     * change to either the placement or the image path re-reads both values.
     */
    private boolean onDirtyBit7Changed(ObservableField<MediaFilePlacementIDs> YourMediaObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit8Changed(ObservableField<String> YourMediaObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit9Changed(ObservableField<String> YourMediaObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit10Changed(ObservableField<Uri> YourMediaObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit11Changed(ObservableBoolean YourBooleanObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit12Changed(ObservableBoolean YourBooleanObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit13Changed(ObservableInt YourIntObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit14Changed(ObservableBoolean YourBooleanObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirtyBit15Changed(ObservableField<String> YourMediaObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x10000 is the highest observable bit; the next bit, 0x20000, is the view model bit.
     */
    private boolean onDirtyBit16Changed(ObservableBoolean YourBooleanObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            // Source id 1 is the image click listener on questionText. It passes the current image
            // path value to setImageFromPath, which may be null, and does nothing if getImagePath
            // returns null.
            case 1: {
                // localize variables for thread safety
                InterviewViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    ObservableField<String> viewModelImagePath = viewModel.getImagePath();
                    if (viewModelImagePath != null) {
                        viewModel.setImageFromPath(viewModelImagePath.get());
                    }
                }
                break;
            }
            // Source id 2 is the click on attachmentPanel.
            case 2: {
                // localize variables for thread safety
                InterviewViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.clearImage();
                }
                break;
            }
            // Source id 3 is the click on imageThumbnail. It calls the same model method as id 2.
            case 3: {
                // localize variables for thread safety
                InterviewViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.clearImage();
                }
                break;
            }
            // Source id 4 is the click on imageResetButton.
            case 4: {
                // localize variables for thread safety
                InterviewViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.fireResetEvent();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the mask inside one lock means any change arriving during this pass
        // sets a fresh bit for the next pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so that every block below works with the same model, even if setViewModel runs
        // during the pass.
        InterviewViewModel viewModel = this.viewModel;
        int commentVisibility;
        int autoAnswerProgressMax;
        int textSizeState;
        int autoAnswerProgressVisibility;
        String questionTextValue;
        String imagePath;
        MediaFilePlacementIDs mediaPlacement;
        int progressTextVisibility;
        String progressText;
        int informationTextVisibility;
        int attachmentPanelVisibility;
        int statusTextVisibility;
        int autoAnswerProgress;
        String statusTextValue;
        int imageFrameVisibility;
        Uri imageUri;
        String questionCommentValue;
        int answerBackgroundVisibility;
        String informationText;

        // 0x7ffff covers all 19 input bits. When none is set, the else branch only assigns
        // fallback values and no view is written.
        if ((dirtyFlags & 0x7ffffL) != 0) {

            // 0x60081 is bit 0 (image path), bit 7 (media placement), the model bit and the
            // full-rebind bit. Both values are read together because setMediaText needs both; for
            // example, a mask of 0x80 alone still re-reads the path.
            if ((dirtyFlags & 0x60081L) != 0) {
                ObservableField<String> viewModelImagePath;
                ObservableField<MediaFilePlacementIDs> viewModelMediaPlacement;
                if (viewModel != null) {
                    viewModelImagePath = viewModel.getImagePath();
                    viewModelMediaPlacement = viewModel.getMediaPlacement();
                } else {
                    viewModelImagePath = null;
                    viewModelMediaPlacement = null;
                }
                // Points slots 0 and 7 at the current observables. With a null model, null is
                // passed and the old listeners are dropped, so a replaced model's fields stop
                // marking this binding dirty.
                updateRegistration(0, viewModelImagePath);
                updateRegistration(7, viewModelMediaPlacement);
                imagePath = viewModelImagePath != null ? viewModelImagePath.get() : null;
                mediaPlacement = viewModelMediaPlacement != null ? viewModelMediaPlacement.get() : null;
            } else {
                imagePath = null;
                mediaPlacement = null;
            }

            // A null model or observable counts as false, which gives GONE. For example,
            // commentEmpty true gives VISIBLE for both the comment icon and the comment text.
            if ((dirtyFlags & 0x60002L) != 0) {
                ObservableBoolean viewModelCommentEmpty = viewModel != null ? viewModel.getCommentEmpty() : null;
                updateRegistration(1, viewModelCommentEmpty);
                boolean commentEmpty = viewModelCommentEmpty != null ? viewModelCommentEmpty.get() : false;
                if ((dirtyFlags & 0x60002L) != 0) {
                    dirtyFlags |= commentEmpty ? 0x1000000L : 0x800000L;
                }
                commentVisibility = commentEmpty ? View.VISIBLE : View.GONE;
            } else {
                commentVisibility = View.VISIBLE;
            }

            // A missing observable gives a maximum of 0 for the progress bar.
            if ((dirtyFlags & 0x60004L) != 0) {
                ObservableInt viewModelAutoAnswerProgressMax = viewModel != null ? viewModel.getAutoAnswerProgressMax() : null;
                updateRegistration(2, viewModelAutoAnswerProgressMax);
                autoAnswerProgressMax = viewModelAutoAnswerProgressMax != null ? viewModelAutoAnswerProgressMax.get() : 0;
            } else {
                autoAnswerProgressMax = 0;
            }

            if ((dirtyFlags & 0x60008L) != 0) {
                ObservableField<String> viewModelQuestionComment = viewModel != null ? viewModel.getQuestionComment() : null;
                updateRegistration(3, viewModelQuestionComment);
                questionCommentValue = viewModelQuestionComment != null ? viewModelQuestionComment.get() : null;
            } else {
                questionCommentValue = null;
            }

            // The next-enabled flag controls only whether the progress text is shown: true gives
            // VISIBLE, and false or a missing value gives GONE.
            if ((dirtyFlags & 0x60010L) != 0) {
                ObservableBoolean viewModelNextEnabled = viewModel != null ? viewModel.getNextEnabled() : null;
                updateRegistration(4, viewModelNextEnabled);
                boolean nextEnabled = viewModelNextEnabled != null ? viewModelNextEnabled.get() : false;
                if ((dirtyFlags & 0x60010L) != 0) {
                    dirtyFlags |= nextEnabled ? 0x40000000L : 0x20000000L;
                }
                progressTextVisibility = nextEnabled ? View.VISIBLE : View.GONE;
            } else {
                progressTextVisibility = View.VISIBLE;
            }

            if ((dirtyFlags & 0x60020L) != 0) {
                ObservableField<String> viewModelProgressText = viewModel != null ? viewModel.getProgressText() : null;
                updateRegistration(5, viewModelProgressText);
                progressText = viewModelProgressText != null ? viewModelProgressText.get() : null;
            } else {
                progressText = null;
            }

            if ((dirtyFlags & 0x60040L) != 0) {
                ObservableInt viewModelTextSizeState = viewModel != null ? viewModel.getTextSizeState() : null;
                updateRegistration(6, viewModelTextSizeState);
                textSizeState = viewModelTextSizeState != null ? viewModelTextSizeState.get() : 0;
            } else {
                textSizeState = 0;
            }

            // A null text counts as not empty, so the view stays VISIBLE with no text; only ""
            // gives GONE.
            if ((dirtyFlags & 0x60100L) != 0) {
                ObservableField<String> viewModelInformationText = viewModel != null ? viewModel.getInformationText() : null;
                updateRegistration(8, viewModelInformationText);
                informationText = viewModelInformationText != null ? viewModelInformationText.get() : null;
                boolean informationTextIsEmpty = informationText != null ? informationText.isEmpty() : false;
                if ((dirtyFlags & 0x60100L) != 0) {
                    dirtyFlags |= informationTextIsEmpty ? 0x10000000L : 0x8000000L;
                }
                informationTextVisibility = informationTextIsEmpty ? View.GONE : View.VISIBLE;
            } else {
                informationText = null;
                informationTextVisibility = View.VISIBLE;
            }

            if ((dirtyFlags & 0x60200L) != 0) {
                ObservableField<String> viewModelStatusText = viewModel != null ? viewModel.getStatusText() : null;
                updateRegistration(9, viewModelStatusText);
                statusTextValue = viewModelStatusText != null ? viewModelStatusText.get() : null;
            } else {
                statusTextValue = null;
            }

            // Slot 10 holds the thumbnail Uri, which is loaded into imageThumbnail. A null model
            // yields a null Uri.
            if ((dirtyFlags & 0x60400L) != 0) {
                ObservableField<Uri> viewModelRightSeparatorThumbnailLiveEvent = viewModel != null ? viewModel.getRightSeparatorThumbnailLiveEvent() : null;
                updateRegistration(10, viewModelRightSeparatorThumbnailLiveEvent);
                imageUri = viewModelRightSeparatorThumbnailLiveEvent != null ? viewModelRightSeparatorThumbnailLiveEvent.get() : null;
            } else {
                imageUri = null;
            }

            // The attachment-set flag controls the image frame: true gives VISIBLE, and false or a
            // missing value gives GONE.
            if ((dirtyFlags & 0x60800L) != 0) {
                ObservableBoolean viewModelAttachmentSet = viewModel != null ? viewModel.getAttachmentSet() : null;
                updateRegistration(11, viewModelAttachmentSet);
                boolean attachmentSet = viewModelAttachmentSet != null ? viewModelAttachmentSet.get() : false;
                if ((dirtyFlags & 0x60800L) != 0) {
                    dirtyFlags |= attachmentSet ? 0x400000000L : 0x200000000L;
                }
                imageFrameVisibility = attachmentSet ? View.VISIBLE : View.GONE;
            } else {
                imageFrameVisibility = View.VISIBLE;
            }

            // The busy flag shows the status text: true gives VISIBLE, and false or a missing
            // value gives GONE.
            if ((dirtyFlags & 0x61000L) != 0) {
                ObservableBoolean viewModelIsBusy = viewModel != null ? viewModel.getIsBusy() : null;
                updateRegistration(12, viewModelIsBusy);
                boolean isBusy = viewModelIsBusy != null ? viewModelIsBusy.get() : false;
                if ((dirtyFlags & 0x61000L) != 0) {
                    dirtyFlags |= isBusy ? 0x4000000L : 0x2000000L;
                }
                statusTextVisibility = isBusy ? View.VISIBLE : View.GONE;
            } else {
                statusTextVisibility = View.VISIBLE;
            }

            if ((dirtyFlags & 0x62000L) != 0) {
                ObservableInt viewModelAutoAnswerProgress = viewModel != null ? viewModel.getAutoAnswerProgress() : null;
                updateRegistration(13, viewModelAutoAnswerProgress);
                autoAnswerProgress = viewModelAutoAnswerProgress != null ? viewModelAutoAnswerProgress.get() : 0;
            } else {
                autoAnswerProgress = 0;
            }

            // For example, true gives the progress bar VISIBLE and the answer divider GONE, while
            // false or a missing observable gives the reverse.
            if ((dirtyFlags & 0x64000L) != 0) {
                ObservableBoolean viewModelAutoAnswerProgressVisible = viewModel != null ? viewModel.getAutoAnswerProgressVisible() : null;
                updateRegistration(14, viewModelAutoAnswerProgressVisible);
                boolean autoAnswerProgressVisible = viewModelAutoAnswerProgressVisible != null ? viewModelAutoAnswerProgressVisible.get() : false;
                if ((dirtyFlags & 0x64000L) != 0) {
                    if (autoAnswerProgressVisible) {
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x400000L;
                    }
                    else {
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x200000L;
                    }
                }
                // the progress bar and the answer background are shown alternately
                autoAnswerProgressVisibility = autoAnswerProgressVisible ? View.VISIBLE : View.GONE;
                answerBackgroundVisibility = autoAnswerProgressVisible ? View.GONE : View.VISIBLE;
            } else {
                // These fallback values never reach a view, because the writes below are guarded
                // by the same 0x64000 mask as this block.
                answerBackgroundVisibility = View.VISIBLE;
                autoAnswerProgressVisibility = View.VISIBLE;
            }

            if ((dirtyFlags & 0x68000L) != 0) {
                ObservableField<String> viewModelQuestionText = viewModel != null ? viewModel.getQuestionText() : null;
                updateRegistration(15, viewModelQuestionText);
                questionTextValue = viewModelQuestionText != null ? viewModelQuestionText.get() : null;
            } else {
                questionTextValue = null;
            }

            // Bit 16 uses mask 0x70000 (0x10000 plus the model and rebind bits).
            if ((dirtyFlags & 0x70000L) != 0) {
                ObservableBoolean viewModelHasAttachment = viewModel != null ? viewModel.getHasAttachment() : null;
                updateRegistration(16, viewModelHasAttachment);
                boolean hasAttachment = viewModelHasAttachment != null ? viewModelHasAttachment.get() : false;
                if ((dirtyFlags & 0x70000L) != 0) {
                    dirtyFlags |= hasAttachment ? 0x100000000L : 0x80000000L;
                }
                attachmentPanelVisibility = hasAttachment ? View.VISIBLE : View.GONE;
            } else {
                attachmentPanelVisibility = View.VISIBLE;
            }
        } else {
            // Nothing in this branch is applied: with no input bit set, every apply guard below is
            // false.
            informationText = null;
            questionCommentValue = null;
            imageUri = null;
            statusTextValue = null;
            progressText = null;
            questionTextValue = null;
            imagePath = null;
            mediaPlacement = null;
            autoAnswerProgress = 0;
            imageFrameVisibility = View.VISIBLE;
            statusTextVisibility = View.VISIBLE;
            attachmentPanelVisibility = View.VISIBLE;
            commentVisibility = View.VISIBLE;
            autoAnswerProgressMax = 0;
            answerBackgroundVisibility = View.VISIBLE;
            textSizeState = 0;
            autoAnswerProgressVisibility = View.VISIBLE;
            progressTextVisibility = View.VISIBLE;
            informationTextVisibility = View.VISIBLE;
        }

        // Each view write is guarded by the same mask as the value it uses, so the VISIBLE, null
        // and 0 fallbacks are never written. Only views whose inputs changed are touched.
        if ((dirtyFlags & 0x64000L) != 0) {
            this.answerFrameDivider.setVisibility(answerBackgroundVisibility);
            this.autoAnswerProgressBar.setVisibility(autoAnswerProgressVisibility);
        }
        // The maximum and the progress have separate bits (0x4 and 0x2000), so either can change
        // without resetting the other.
        if ((dirtyFlags & 0x60004L) != 0) {
            this.autoAnswerProgressBar.setMax(autoAnswerProgressMax);
        }
        if ((dirtyFlags & 0x62000L) != 0) {
            this.autoAnswerProgressBar.setProgress(autoAnswerProgress);
        }
        // One value drives both views, so the comment icon and the comment text always share a
        // visibility.
        if ((dirtyFlags & 0x60002L) != 0) {
            this.commentIcon.setVisibility(commentVisibility);
            this.questionComment.setVisibility(commentVisibility);
        }
        if ((dirtyFlags & 0x60400L) != 0) {
            // The thumbnail is reloaded only when its Uri observable, the model or a full rebind
            // marks it dirty.
            ViewBindings.loadImage(this.imageThumbnail, imageUri);
        }
        // Listeners are attached only on a full rebind (0x40000), not when the model changes. This
        // works because onClick looks up the model at click time.
        if ((dirtyFlags & 0x40000L) != 0) {
            this.imageThumbnail.setOnClickListener(mCallback4);
            this.imageResetButton.setOnClickListener(mCallback5);
            this.attachmentPanel.setOnClickListener(mCallback3);
            ViewBindings.setImageClickListener(this.questionText, mCallback2);
        }
        if ((dirtyFlags & 0x60800L) != 0) {
            // The attachment and image frame visibilities go through an animated helper instead of
            // setVisibility.
            ViewBindings.setVisibilityAnimated(this.imageFrame, imageFrameVisibility);
        }
        if ((dirtyFlags & 0x60200L) != 0) {
            // The status text and its visibility have separate bits (0x200 and 0x1000), so text
            // changes do not re-apply visibility.
            TextViewBindingAdapter.setText(this.statusText, statusTextValue);
        }
        if ((dirtyFlags & 0x61000L) != 0) {
            this.statusText.setVisibility(statusTextVisibility);
        }
        if ((dirtyFlags & 0x70000L) != 0) {
            ViewBindings.setVisibilityAnimated(this.attachmentPanel, attachmentPanelVisibility);
        }
        if ((dirtyFlags & 0x60008L) != 0) {
            this.questionComment.setHtml(questionCommentValue);
        }
        // One text-size value is applied to both the comment and the question text, keeping them
        // the same size.
        if ((dirtyFlags & 0x60040L) != 0) {
            ViewBindings.setTextSizeSp(this.questionComment, textSizeState);
            ViewBindings.setTextSizeSp(this.questionText, textSizeState);
        }
        if ((dirtyFlags & 0x60100L) != 0) {
            // The text is set before the visibility in the same pass, so a switch from "" to real
            // text shows the new content at once.
            TextViewBindingAdapter.setText(this.textViewInformationText, informationText);
            this.textViewInformationText.setVisibility(informationTextVisibility);
        }
        if ((dirtyFlags & 0x60020L) != 0) {
            // Progress content is set as HTML, while its visibility follows the next-enabled flag
            // under a separate bit.
            this.questionProgressText.setHtml(progressText);
        }
        if ((dirtyFlags & 0x60010L) != 0) {
            this.questionProgressText.setVisibility(progressTextVisibility);
        }
        if ((dirtyFlags & 0x68000L) != 0) {
            // When both guards hold, as on a full rebind, the question HTML is set before
            // setMediaText runs on the same view.
            ViewBindings.setHtmlValue(this.questionText, questionTextValue);
        }
        if ((dirtyFlags & 0x60081L) != 0) {
            // Runs when the image path, the placement, the model or a full rebind marks it dirty,
            // passing both values read together in the 0x60081 block.
            ViewBindings.setMediaText(this.questionText, imagePath, mediaPlacement);
        }
    }
}
