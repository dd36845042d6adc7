/*
 * Binds an InterviewViewModel presenter to the survey screen's views through Android data binding.
 * Each of seventeen observables read from the presenter gets a registration slot and a dirty bit,
 * and a change in any of them sets that bit and asks for a rebind. executeBindings takes a
 * snapshot of the bits, clears them, re-reads only the affected observables and writes only the
 * affected views. Bit 0x20000 (a new presenter) and bit 0x40000 (a full rebind) pull in every
 * field. Four click listeners built once in the constructor call onClick with a numeric id, and
 * onClick reads the presenter at click time. After construction, every read and write of
 * mDirtyFlags happens inside synchronized(this).
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.BindingClickListener;
import ru.siisltd.surveystudio.R;
import survey.table.ViewBindings;

/**
 * Extends the layout's base binding, which receives the public view fields passed to super. It
 * implements ClickHandler so the four BindingClickListener instances can call back into onClick
 * with their numeric id.
 */
public class ActivitySurveyBindingImpl extends ActivitySurveyBinding implements BindingClickListener.ClickHandler {

    /**
     * Maps layout view ids to slots 13 to 37 of the array that mapBindings fills. Slots below 13
     * hold the views whose tags the constructor clears. Being static, the map is built once and
     * shared by every instance.
     */
    @Nullable
    private static final SparseIntArray bindingIds;
    /**
     * The views at slots 11, 12, 8 and 9 are kept as private final fields here because the super
     * call does not receive them. Each is assigned once in the constructor.
     */
    @NonNull
    private final android.widget.FrameLayout attachmentFrame;

    @NonNull
    private final android.widget.ImageView attachIcon;

    @NonNull
    private final android.widget.TextView signatureStatus;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout signatureLayout;

    /**
     * These four listeners are created in the constructor and attached only on a full rebind. Each
     * carries the id that onClick switches on: input 1, next 2, previous 3, cancel 4.
     */
    @NonNull
    private final android.view.View.OnClickListener inputClickListener;

    @NonNull
    private final android.view.View.OnClickListener cancelClickListener;

    @NonNull
    private final android.view.View.OnClickListener previousClickListener;

    @NonNull
    private final android.view.View.OnClickListener nextClickListener;

    // one bit per observed field, the presenter variable and the initial full rebind
    private long mDirtyFlags = -1L;

    static {
        // Entries here must agree with the indexes the private constructor casts; a slot holding a
        // different view type fails that cast.
        bindingIds = new SparseIntArray();
        bindingIds.put(R.id.appBarLayout, 13);
        bindingIds.put(R.id.toolbar, 14);
        bindingIds.put(R.id.buttonCancel, 15);
        bindingIds.put(R.id.logo, 16);
        bindingIds.put(R.id.mainTitle, 17);
        bindingIds.put(R.id.expandableLayoutQuestion, 18);
        bindingIds.put(R.id.expandable_content, 19);
        bindingIds.put(R.id.testModeWarning, 20);
        bindingIds.put(R.id.expand_collapse_button, 21);
        bindingIds.put(R.id.answerFrame, 22);
        bindingIds.put(R.id.bottomBar, 23);
        bindingIds.put(R.id.buttonPrevious, 24);
        bindingIds.put(R.id.buttonPreviousSelect, 25);
        bindingIds.put(R.id.leftGuideline, 26);
        bindingIds.put(R.id.leftSeparator, 27);
        bindingIds.put(R.id.buttonSignature, 28);
        bindingIds.put(R.id.textViewSignatureStatus, 29);
        bindingIds.put(R.id.middleGuideline, 30);
        bindingIds.put(R.id.middleSeparator, 31);
        bindingIds.put(R.id.buttonAttach, 32);
        bindingIds.put(R.id.textViewAttachmentsCount, 33);
        bindingIds.put(R.id.rightGuideline, 34);
        bindingIds.put(R.id.rightSeparator, 35);
        bindingIds.put(R.id.buttonNext, 36);
        bindingIds.put(R.id.buttonQuitDemonstrate, 37);
    }

    /**
     * mapBindings walks the inflated root and fills a 38-slot array, indexes 0 to 37, using
     * bindingIds to place the views that carry only an id. Null is passed for included layouts.
     */
    public ActivitySurveyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, null, bindingIds));
    }

    private ActivitySurveyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 17 is the number of local observable slots, matching cases 0 to 16 in onFieldChange.
        // Slot 0 of the array is the root ConstraintLayout, and each cast fixes which view a base
        // field receives.
        super(bindingComponent, root, 17
                , (android.widget.FrameLayout) bindings[22]
                , (android.view.View) bindings[6]
                , (com.google.android.material.appbar.AppBarLayout) bindings[13]
                , (android.widget.ProgressBar) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
                , (android.widget.LinearLayout) bindings[32]
                , (android.widget.ImageButton) bindings[15]
                , (android.widget.LinearLayout) bindings[36]
                , (android.widget.ImageButton) bindings[24]
                , (android.widget.ImageButton) bindings[25]
                , (android.widget.Button) bindings[37]
                , (android.widget.LinearLayout) bindings[28]
                , (android.widget.ImageView) bindings[21]
                , (android.widget.ScrollView) bindings[19]
                , (com.talrora.widgets.expandablelayout.ExpandableLayout) bindings[18]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[10]
                , (androidx.constraintlayout.widget.Guideline) bindings[26]
                , (android.view.View) bindings[27]
                , (android.widget.ImageView) bindings[16]
                , (android.widget.TextView) bindings[17]
                , (androidx.constraintlayout.widget.Guideline) bindings[30]
                , (android.view.View) bindings[31]
                , (androidx.constraintlayout.widget.Guideline) bindings[34]
                , (android.view.View) bindings[35]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[33]
                , (org.sufficientlysecure.htmltextview.HtmlTextView) bindings[5]
                , (com.talrora.app.widgets.PermanentFocusTextView) bindings[2]
                , (android.widget.TextView) bindings[29]
                , (org.sufficientlysecure.htmltextview.HtmlTextView) bindings[1]
                , (com.talrora.app.widgets.TextWithImagesLayout) bindings[3]
                , (androidx.appcompat.widget.Toolbar) bindings[14]);
        // Clears the binding tag each mapped view carried in the layout, now that mapBindings has
        // used it to find the view.
        this.answerFrameDivider.setTag(null);
        this.progressBar.setTag(null);
        this.statusIcon.setTag(null);
        this.questionImage.setTag(null);
        // Reads these views from the same array before clearing their tags. The cast must match
        // the view type at that slot, or construction fails with ClassCastException.
        this.attachmentFrame = (android.widget.FrameLayout) bindings[11];
        this.attachmentFrame.setTag(null);
        this.attachIcon = (android.widget.ImageView) bindings[12];
        this.attachIcon.setTag(null);
        this.signatureStatus = (android.widget.TextView) bindings[8];
        this.signatureStatus.setTag(null);
        this.signatureLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[9];
        this.signatureLayout.setTag(null);
        this.mainTitle.setTag(null);
        this.htmlAdditionalInfo.setTag(null);
        this.textViewInformationText.setTag(null);
        this.htmlNotes.setTag(null);
        this.questionText.setTag(null);
        // Links the root view to this binding so the binding can be found again from the view.
        setRootTag(root);
        // listeners
        inputClickListener = new BindingClickListener(this, 1);
        cancelClickListener = new BindingClickListener(this, 4);
        previousClickListener = new BindingClickListener(this, 3);
        nextClickListener = new BindingClickListener(this, 2);
        // Marks a full rebind so the first executeBindings pass sets every view and attaches the
        // listeners. The listeners must already exist at this point, because the full-rebind block
        // reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than OR-ing into them. Bit 0x40000 alone is enough, since
            // every mask tested in executeBindings contains it, so no view update is lost.
            mDirtyFlags = 0x40000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Looks only at this binding's own dirty bits. The answer is true from construction until
        // the first executeBindings clears them, and again after any field change or setPresenter
        // call.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 7 is accepted, the same id setPresenter passes to
        // notifyPropertyChanged. Any other id changes nothing and returns false, telling the
        // caller the variable does not belong here. A value of another type fails the cast with
        // ClassCastException.
        if (7 == variableId) {
            setPresenter((app.viewmodel.InterviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable app.viewmodel.InterviewViewModel Presenter) {
        // The field is written outside the lock. executeBindings and onClick each copy it
        // into a local once.
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x20000 is in every field mask except the listener block. A new presenter,
            // including null, therefore makes the next pass re-read all seventeen observables and
            // move each registration onto the new object.
            mDirtyFlags |= 0x20000L;
        }
        // Observers of this binding learn that variable 7 changed before the rebind is scheduled
        // through the base class.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called through the registrations made in executeBindings. localFieldId is the slot
        // passed to updateRegistration, and object is the observable registered there. True means
        // a rebind is needed, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMainTitle((androidx.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelQuestionVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelProgress((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelQuestionHtml((androidx.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeViewModelExpanded((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeViewModelSubtitle((androidx.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeViewModelLogoRes((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewModelPlacement((androidx.databinding.ObservableField<com.talrora.common.enums.MediaFilePlacementIDs>) object, fieldId);
            case 8 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeViewModelHint((androidx.databinding.ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeViewModelImage((androidx.databinding.ObservableField<android.net.Uri>) object, fieldId);
            case 11 :
                return onChangeViewModelSignatureEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeViewModelAttachEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeViewModelProgressMax((androidx.databinding.ObservableInt) object, fieldId);
            case 14 :
                return onChangeViewModelNextVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 15 :
                return onChangeViewModelNextText((androidx.databinding.ObservableField<String>) object, fieldId);
            case 16 :
                return onChangeViewModelSignatureStatus((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below sets the single bit 1 << slot. It reacts only to fieldId 0, which
     * ObservableField, ObservableBoolean and ObservableInt report when their value is set. Slot 0
     * is the observable from getImagePath, and its bit 0x1 gates the setMediaText call.
     */
    private boolean onChangeViewModelMainTitle(androidx.databinding.ObservableField<String> ViewModelMainTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 is getCommentEmpty; bit 0x2 drives the visibility of both statusIcon and
     * htmlAdditionalInfo.
     */
    private boolean onChangeViewModelQuestionVisible(androidx.databinding.ObservableBoolean ViewModelQuestionVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 is getAutoAnswerProgressMax; bit 0x4 leads to progressBar.setMax.
     */
    private boolean onChangeViewModelProgress(androidx.databinding.ObservableInt ViewModelProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 is getQuestionComment; bit 0x8 re-sets the HTML of htmlAdditionalInfo.
     */
    private boolean onChangeViewModelQuestionHtml(androidx.databinding.ObservableField<String> ViewModelQuestionHtml, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 is getNextEnabled; bit 0x10 drives htmlNotes visibility.
     */
    private boolean onChangeViewModelExpanded(androidx.databinding.ObservableBoolean ViewModelExpanded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 is getProgressText; bit 0x20 re-sets the HTML of htmlNotes.
     */
    private boolean onChangeViewModelSubtitle(androidx.databinding.ObservableField<String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 is getTextSizeState; bit 0x40 re-applies the text size to htmlAdditionalInfo and
     * questionText.
     */
    private boolean onChangeViewModelLogoRes(androidx.databinding.ObservableInt ViewModelLogoRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 is getMediaPlacement. Bit 0x80 shares the setMediaText call with slot 0.
     */
    private boolean onChangeViewModelPlacement(androidx.databinding.ObservableField<com.talrora.common.enums.MediaFilePlacementIDs> ViewModelPlacement, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 is getInformationText; bit 0x100 sets both the text and the visibility of
     * textViewInformationText.
     */
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 is getStatusText; bit 0x200 sets the text of signatureStatus.
     */
    private boolean onChangeViewModelHint(androidx.databinding.ObservableField<String> ViewModelHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 is getRightSeparatorThumbnailLiveEvent; bit 0x400 reloads questionImage.
     */
    private boolean onChangeViewModelImage(androidx.databinding.ObservableField<android.net.Uri> ViewModelImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 is getAttachmentSet; bit 0x800 drives the animated visibility of attachmentFrame.
     */
    private boolean onChangeViewModelSignatureEnabled(androidx.databinding.ObservableBoolean ViewModelSignatureEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12 is getIsBusy; bit 0x1000 drives signatureStatus visibility.
     */
    private boolean onChangeViewModelAttachEnabled(androidx.databinding.ObservableBoolean ViewModelAttachEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13 is getAutoAnswerProgress; bit 0x2000 leads to progressBar.setProgress.
     */
    private boolean onChangeViewModelProgressMax(androidx.databinding.ObservableInt ViewModelProgressMax, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14 is getAutoAnswerProgressVisible; bit 0x4000 sets the visibility of both progressBar
     * and answerFrameDivider.
     */
    private boolean onChangeViewModelNextVisible(androidx.databinding.ObservableBoolean ViewModelNextVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15 is getQuestionText; bit 0x8000 sets the HTML of questionText.
     */
    private boolean onChangeViewModelNextText(androidx.databinding.ObservableField<String> ViewModelNextText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 16 is getHasAttachment, the last slot, so its bit 0x10000 is the highest field bit
     * below the presenter bit 0x20000.
     */
    private boolean onChangeViewModelSignatureStatus(androidx.databinding.ObservableBoolean ViewModelSignatureStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the snapshot and clearing it under the lock means a change arriving while this
        // pass runs sets its bit again and schedules another pass, instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.InterviewViewModel presenter = mPresenter;
        int additionalInfoVisibility;
        int progressMax;
        int textSize;
        int progressVisibility;
        java.lang.String questionHtml;
        java.lang.String questionText;
        com.talrora.common.enums.MediaFilePlacementIDs mediaPlacement;
        int notesVisibility;
        java.lang.String notes;
        int descriptionVisibility;
        int signatureLayoutVisibility;
        int statusVisibility;
        int progress;
        java.lang.String statusText;
        int attachmentFrameVisibility;
        android.net.Uri imageUri;
        java.lang.String additionalInfo;
        int dividerVisibility;
        java.lang.String description;

        // Any of bits 0 to 18 means some observable must be re-read.
        if ((dirtyFlags & 0x7ffffL) != 0) {
            // getImagePath and getMediaPlacement are read together because setMediaText needs both
            // values. A change to either one, bit 0x1 or 0x80, re-reads both.
            if ((dirtyFlags & 0x60081L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> presenterQuestionText = null;
                androidx.databinding.ObservableField<com.talrora.common.enums.MediaFilePlacementIDs> presenterMediaPlacement = null;
                if (presenter != null) {
                    presenterQuestionText = presenter.getImagePath();
                    presenterMediaPlacement = presenter.getMediaPlacement();
                }
                // updateRegistration moves the listener for slot 0 or 7 onto the observable just
                // read and drops the one on the previous object. Passing null when there is no
                // presenter leaves the slot unobserved.
                updateRegistration(0, presenterQuestionText);
                updateRegistration(7, presenterMediaPlacement);
                questionText = presenterQuestionText != null ? presenterQuestionText.get() : null;
                mediaPlacement = presenterMediaPlacement != null ? presenterMediaPlacement.get() : null;
            } else {
                questionText = null;
                mediaPlacement = null;
            }

            // true from getCommentEmpty gives VISIBLE; false or a missing observable gives GONE.
            // The else default of 0 equals View.VISIBLE, but it is never written, because the
            // setter below tests the same mask.
            long additionalInfoVisibleFlags = dirtyFlags & 0x60002L;
            if (additionalInfoVisibleFlags != 0) {
                androidx.databinding.ObservableBoolean presenterAdditionalInfoVisible = presenter != null ? presenter.getCommentEmpty() : null;
                updateRegistration(1, presenterAdditionalInfoVisible);
                boolean additionalInfoVisible = presenterAdditionalInfoVisible != null ? presenterAdditionalInfoVisible.get() : false;
                if (additionalInfoVisibleFlags != 0) {
                    dirtyFlags |= additionalInfoVisible ? 0x1000000L : 0x800000L;
                }
                additionalInfoVisibility = additionalInfoVisible ? View.VISIBLE : View.GONE;
            } else {
                additionalInfoVisibility = 0;
            }

            if ((dirtyFlags & 0x60004L) != 0) {
                androidx.databinding.ObservableInt presenterProgressMax = presenter != null ? presenter.getAutoAnswerProgressMax() : null;
                updateRegistration(2, presenterProgressMax);
                // A missing presenter or observable yields a maximum of 0.
                progressMax = presenterProgressMax != null ? presenterProgressMax.get() : 0;
            } else {
                progressMax = 0;
            }

            if ((dirtyFlags & 0x60008L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> presenterAdditionalInfo = presenter != null ? presenter.getQuestionComment() : null;
                updateRegistration(3, presenterAdditionalInfo);
                additionalInfo = presenterAdditionalInfo != null ? presenterAdditionalInfo.get() : null;
            } else {
                additionalInfo = null;
            }

            long notesVisibleFlags = dirtyFlags & 0x60010L;
            // Example: if getNextEnabled holds false, or there is no presenter, htmlNotes gets
            // GONE.
            if (notesVisibleFlags != 0) {
                androidx.databinding.ObservableBoolean presenterNotesVisible = presenter != null ? presenter.getNextEnabled() : null;
                updateRegistration(4, presenterNotesVisible);
                boolean notesVisible = presenterNotesVisible != null ? presenterNotesVisible.get() : false;
                if (notesVisibleFlags != 0) {
                    dirtyFlags |= notesVisible ? 0x40000000L : 0x20000000L;
                }
                notesVisibility = notesVisible ? View.VISIBLE : View.GONE;
            } else {
                notesVisibility = 0;
            }

            if ((dirtyFlags & 0x60020L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> presenterNotes = presenter != null ? presenter.getProgressText() : null;
                updateRegistration(5, presenterNotes);
                notes = presenterNotes != null ? presenterNotes.get() : null;
            } else {
                notes = null;
            }

            if ((dirtyFlags & 0x60040L) != 0) {
                androidx.databinding.ObservableInt presenterTextSize = presenter != null ? presenter.getTextSizeState() : null;
                updateRegistration(6, presenterTextSize);
                textSize = presenterTextSize != null ? presenterTextSize.get() : 0;
            } else {
                textSize = 0;
            }

            long descriptionFlags = dirtyFlags & 0x60100L;
            if (descriptionFlags != 0) {
                androidx.databinding.ObservableField<java.lang.String> presenterDescription = presenter != null ? presenter.getInformationText() : null;
                updateRegistration(8, presenterDescription);
                description = presenterDescription != null ? presenterDescription.get() : null;
                // Worked cases: a null description gives descriptionEmpty false and leaves the
                // view VISIBLE. A non-null description of length 0 hides it, and any other text
                // shows it.
                boolean descriptionEmpty = description != null ? description.isEmpty() : false;
                if (descriptionFlags != 0) {
                    dirtyFlags |= descriptionEmpty ? 0x10000000L : 0x8000000L;
                }
                descriptionVisibility = descriptionEmpty ? View.GONE : View.VISIBLE;
            } else {
                description = null;
                descriptionVisibility = 0;
            }

            if ((dirtyFlags & 0x60200L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> presenterStatusText = presenter != null ? presenter.getStatusText() : null;
                updateRegistration(9, presenterStatusText);
                statusText = presenterStatusText != null ? presenterStatusText.get() : null;
            } else {
                statusText = null;
            }

            if ((dirtyFlags & 0x60400L) != 0) {
                // The Uri for questionImage comes from getRightSeparatorThumbnailLiveEvent. A null
                // Uri is still passed on to loadImage.
                androidx.databinding.ObservableField<android.net.Uri> presenterImageUri = presenter != null ? presenter.getRightSeparatorThumbnailLiveEvent() : null;
                updateRegistration(10, presenterImageUri);
                imageUri = presenterImageUri != null ? presenterImageUri.get() : null;
            } else {
                imageUri = null;
            }

            long attachmentFrameVisibleFlags = dirtyFlags & 0x60800L;
            if (attachmentFrameVisibleFlags != 0) {
                androidx.databinding.ObservableBoolean presenterAttachmentFrameVisible = presenter != null ? presenter.getAttachmentSet() : null;
                updateRegistration(11, presenterAttachmentFrameVisible);
                boolean attachmentFrameVisible = presenterAttachmentFrameVisible != null ? presenterAttachmentFrameVisible.get() : false;
                if (attachmentFrameVisibleFlags != 0) {
                    dirtyFlags |= attachmentFrameVisible ? 0x400000000L : 0x200000000L;
                }
                attachmentFrameVisibility = attachmentFrameVisible ? View.VISIBLE : View.GONE;
            } else {
                attachmentFrameVisibility = 0;
            }

            long statusVisibleFlags = dirtyFlags & 0x61000L;
            // getIsBusy controls only the visibility of signatureStatus. Its text comes separately
            // from getStatusText under a different mask.
            if (statusVisibleFlags != 0) {
                androidx.databinding.ObservableBoolean presenterStatusVisible = presenter != null ? presenter.getIsBusy() : null;
                updateRegistration(12, presenterStatusVisible);
                boolean statusVisible = presenterStatusVisible != null ? presenterStatusVisible.get() : false;
                if (statusVisibleFlags != 0) {
                    dirtyFlags |= statusVisible ? 0x4000000L : 0x2000000L;
                }
                statusVisibility = statusVisible ? View.VISIBLE : View.GONE;
            } else {
                statusVisibility = 0;
            }

            if ((dirtyFlags & 0x62000L) != 0) {
                androidx.databinding.ObservableInt presenterProgress = presenter != null ? presenter.getAutoAnswerProgress() : null;
                updateRegistration(13, presenterProgress);
                progress = presenterProgress != null ? presenterProgress.get() : 0;
            } else {
                progress = 0;
            }

            // Example: if the observable holds true, progressBar gets VISIBLE and
            // answerFrameDivider gets GONE. With no presenter, the false default applies and both
            // flip.
            long progressVisibleFlags = dirtyFlags & 0x64000L;
            if (progressVisibleFlags != 0) {
                androidx.databinding.ObservableBoolean presenterProgressVisible = presenter != null ? presenter.getAutoAnswerProgressVisible() : null;
                updateRegistration(14, presenterProgressVisible);
                boolean progressVisible = presenterProgressVisible != null ? presenterProgressVisible.get() : false;
                if (progressVisibleFlags != 0) {
                    if (progressVisible) {
                        dirtyFlags = dirtyFlags | 0x100000L | 0x400000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x80000L | 0x200000L;
                    }
                }
                // the progress bar and the divider take turns
                progressVisibility = progressVisible ? View.VISIBLE : View.GONE;
                dividerVisibility = progressVisible ? View.GONE : View.VISIBLE;
            } else {
                dividerVisibility = 0;
                progressVisibility = 0;
            }

            if ((dirtyFlags & 0x68000L) != 0) {
                // getQuestionText supplies the HTML of questionText, while its media content comes
                // from getImagePath and getMediaPlacement. The two are written by separate setters
                // under separate masks.
                androidx.databinding.ObservableField<java.lang.String> presenterQuestionHtml = presenter != null ? presenter.getQuestionText() : null;
                updateRegistration(15, presenterQuestionHtml);
                questionHtml = presenterQuestionHtml != null ? presenterQuestionHtml.get() : null;
            } else {
                questionHtml = null;
            }

            long signatureLayoutVisibleFlags = dirtyFlags & 0x70000L;
            // Mask 0x70000 is bit 16 plus the presenter and full-rebind bits. A true value from
            // getHasAttachment shows signatureLayout.
            if (signatureLayoutVisibleFlags != 0) {
                androidx.databinding.ObservableBoolean presenterSignatureLayoutVisible = presenter != null ? presenter.getHasAttachment() : null;
                updateRegistration(16, presenterSignatureLayoutVisible);
                boolean signatureLayoutVisible = presenterSignatureLayoutVisible != null ? presenterSignatureLayoutVisible.get() : false;
                if (signatureLayoutVisibleFlags != 0) {
                    dirtyFlags |= signatureLayoutVisible ? 0x100000000L : 0x80000000L;
                }
                signatureLayoutVisibility = signatureLayoutVisible ? View.VISIBLE : View.GONE;
            } else {
                signatureLayoutVisibility = 0;
            }
        } else {
            // Reached when no bit from 0 to 18 is set. Every setter below tests a mask inside
            // 0x7ffff, so all of them are skipped and these defaults only satisfy definite
            // assignment.
            description = null;
            additionalInfo = null;
            imageUri = null;
            statusText = null;
            notes = null;
            questionHtml = null;
            questionText = null;
            mediaPlacement = null;
            progress = 0;
            attachmentFrameVisibility = 0;
            statusVisibility = 0;
            signatureLayoutVisibility = 0;
            additionalInfoVisibility = 0;
            progressMax = 0;
            dividerVisibility = 0;
            textSize = 0;
            progressVisibility = 0;
            notesVisibility = 0;
            descriptionVisibility = 0;
        }

        // Each setter repeats the mask of the block that computed its value, so a view changes
        // only when one of its inputs changed, the presenter changed, or a full rebind is due.
        // Example: a change on getIsBusy sets only 0x1000, and only signatureStatus.setVisibility
        // runs.
        if ((dirtyFlags & 0x64000L) != 0) {
            this.answerFrameDivider.setVisibility(dividerVisibility);
            this.progressBar.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x60004L) != 0) {
            this.progressBar.setMax(progressMax);
        }
        if ((dirtyFlags & 0x62000L) != 0) {
            this.progressBar.setProgress(progress);
        }
        if ((dirtyFlags & 0x60002L) != 0) {
            this.statusIcon.setVisibility(additionalInfoVisibility);
            this.htmlAdditionalInfo.setVisibility(additionalInfoVisibility);
        }
        if ((dirtyFlags & 0x60400L) != 0) {
            // Called whenever the mask matches, even when imageUri is null.
            ViewBindings.loadImage(this.questionImage, imageUri);
        }
        if ((dirtyFlags & 0x40000L) != 0) {
            // Attached only on a full rebind and not on a presenter change, because onClick reads
            // mPresenter when the click happens. questionImage gets id 3, attachIcon id 4,
            // signatureLayout id 2, and questionText id 1 through ViewBindings.
            this.questionImage.setOnClickListener(this.previousClickListener);
            this.attachIcon.setOnClickListener(this.cancelClickListener);
            this.signatureLayout.setOnClickListener(this.nextClickListener);
            ViewBindings.setImageClickListener(this.questionText, this.inputClickListener);
        }
        if ((dirtyFlags & 0x60800L) != 0) {
            // attachmentFrame and signatureLayout change visibility through
            // ViewBindings.setVisibilityAnimated. The other views call setVisibility directly.
            ViewBindings.setVisibilityAnimated(this.attachmentFrame, attachmentFrameVisibility);
        }
        if ((dirtyFlags & 0x60200L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signatureStatus, statusText);
        }
        if ((dirtyFlags & 0x61000L) != 0) {
            this.signatureStatus.setVisibility(statusVisibility);
        }
        if ((dirtyFlags & 0x70000L) != 0) {
            ViewBindings.setVisibilityAnimated(this.signatureLayout, signatureLayoutVisibility);
        }
        if ((dirtyFlags & 0x60008L) != 0) {
            this.htmlAdditionalInfo.setHtml(additionalInfo);
        }
        if ((dirtyFlags & 0x60040L) != 0) {
            // One size value from getTextSizeState is applied to both htmlAdditionalInfo and
            // questionText.
            ViewBindings.setTextSizeSp(this.htmlAdditionalInfo, textSize);
            ViewBindings.setTextSizeSp(this.questionText, textSize);
        }
        if ((dirtyFlags & 0x60100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewInformationText, description);
            // Text and visibility come from the same description value and share one mask, so they
            // always update together.
            this.textViewInformationText.setVisibility(descriptionVisibility);
        }
        if ((dirtyFlags & 0x60020L) != 0) {
            this.htmlNotes.setHtml(notes);
        }
        if ((dirtyFlags & 0x60010L) != 0) {
            this.htmlNotes.setVisibility(notesVisibility);
        }
        if ((dirtyFlags & 0x68000L) != 0) {
            // On a full rebind, questionText is written three times in this order: text size,
            // HTML, then media text with placement.
            ViewBindings.setHtmlValue(this.questionText, questionHtml);
        }
        if ((dirtyFlags & 0x60081L) != 0) {
            ViewBindings.setMediaText(this.questionText, questionText, mediaPlacement);
        }
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        app.viewmodel.InterviewViewModel presenter = mPresenter;

        switch(sourceId) {
            // Id 1 comes from questionText. The current value of getImagePath is read at click
            // time and passed to setImageFromPath. A null observable skips the call, while a null
            // value inside it is still passed on.
            case 1: {
                if (presenter != null) {
                    androidx.databinding.ObservableField<java.lang.String> presenterQuestionText = presenter.getImagePath();
                    if (presenterQuestionText != null) {
                        presenter.setImageFromPath(presenterQuestionText.get());
                    }
                }
                break;
            }
            // Cases 2 and 3 both call clearImage, as the tablet layout does. Id 2 comes from the
            // listener on signatureLayout, id 3 from the one on questionImage.
            case 2: {
                if (presenter != null) {
                    presenter.clearImage();
                }
                break;
            }
            case 3: {
                if (presenter != null) {
                    presenter.clearImage();
                }
                break;
            }
            // Id 4 comes from the listener on attachIcon and fires the presenter's reset event.
            case 4: {
                if (presenter != null) {
                    presenter.fireResetEvent();
                }
                break;
            }
        }
    }
}
