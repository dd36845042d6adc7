/*
 * Declares the abstract data-binding holder for the tablet survey screen. It keeps one final
 * reference to each view of the layout, from the answer frame, bottom-bar buttons and expandable
 * question panel to the toolbar, and an InterviewViewModel slot that a concrete subclass fills
 * through setViewModel. The protected constructor receives views that are already inflated and
 * only stores them, so locating views and binding values happen outside this class. Every field is
 * written once in the constructor and never reassigned, so callers read the views directly instead
 * of looking them up.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.InterviewViewModel;
import com.talrora.app.widgets.PermanentFocusTextView;
import com.talrora.app.widgets.TextWithImagesLayout;
import com.talrora.widgets.expandablelayout.ExpandableLayout;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public abstract class ActivitySurveyTabletBinding extends ViewDataBinding {

    public final FrameLayout answerFrame;
    public final View answerFrameDivider;
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    public final ProgressBar autoAnswerProgressBar;
    public final ConstraintLayout bottomBar;
    public final LinearLayout buttonAttach;
    public final ImageButton buttonCancel;
    public final LinearLayout buttonNext;
    public final LinearLayout buttonPrevious;
    public final ImageButton buttonPreviousSelect;
    public final Button buttonQuitDemonstrate;
    public final LinearLayout buttonSignature;
    public final ImageView logoImage;
    public final ScrollView expandableContent;
    public final ExpandableLayout expandableLayoutQuestion;
    public final ImageView imageThumbnail;
    public final ImageView commentIcon;
    public final Guideline topGuideline;
    public final View leftSeparator;
    public final ImageView infoIcon;
    public final TextView mainTitle;
    public final Guideline middleGuideline;
    public final View middleSeparator;
    public final Guideline bottomGuideline;
    public final View rightSeparator;
    public final ConstraintLayout rootLayout;
    public final TextView testModeWarning;
    public final TextView textViewAttachmentsCount;
    public final HtmlTextView questionProgressText;
    public final PermanentFocusTextView textViewInformationText;
    public final TextView textViewSignatureStatus;
    public final HtmlTextView questionComment;
    public final TextWithImagesLayout questionText;
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Holds the view model for the subclass's binding code. It starts as null because the
     * constructor never assigns it.
     */
    protected InterviewViewModel viewModel;

    /**
     * Views arrive as positional arguments and are stored by position, not by name, so a caller
     * must pass them in exactly this order. The parameter names do not match the fields they fill:
     * for example, the argument named rootLayout ends up in bottomBar, and statsLayout ends up in
     * rootLayout.
     */
    protected ActivitySurveyTabletBinding(Object bindingComponent, View root, int localFieldCount
            , FrameLayout contentFrame
            , View recordsIconView
            , com.google.android.material.appbar.AppBarLayout appBarLayout
            , ProgressBar syncProgressBar
            , ConstraintLayout rootLayout
            , LinearLayout titleContainer
            , ImageButton backButton
            , LinearLayout detailsContainer
            , LinearLayout statsContainer
            , ImageButton menuButton
            , Button actionButton
            , LinearLayout footerContainer
            , ImageView logoImage
            , ScrollView scrollView
            , ExpandableLayout expandableLayout
            , ImageView recordsStatusIcon
            , ImageView photosStatusIcon
            , Guideline topGuideline
            , View topDivider
            , ImageView infoIcon
            , TextView titleText
            , Guideline middleGuideline
            , View middleDivider
            , Guideline bottomGuideline
            , View bottomDivider
            , ConstraintLayout statsLayout
            , TextView recordsCountText
            , TextView photosCountText
            , HtmlTextView descriptionHtml
            , PermanentFocusTextView focusedTitleText
            , TextView questionsCountText
            , HtmlTextView summaryHtml
            , TextWithImagesLayout imagesTextLayout
            , androidx.appcompat.widget.Toolbar toolbar
    ) {
        // Hands the root view and the count of observed local fields to ViewDataBinding; the Java
        // language requires this super call to come before any field is assigned.
        super(bindingComponent, root, localFieldCount);
        // Each assignment below copies one argument into the field at the same position. Many
        // fields share a type such as LinearLayout, ImageView or View, so two swapped arguments at
        // the call site would still compile and silently attach the wrong view.
        this.answerFrame = contentFrame;
        this.answerFrameDivider = recordsIconView;
        this.appBarLayout = appBarLayout;
        this.autoAnswerProgressBar = syncProgressBar;
        this.bottomBar = rootLayout;
        this.buttonAttach = titleContainer;
        this.buttonCancel = backButton;
        this.buttonNext = detailsContainer;
        this.buttonPrevious = statsContainer;
        this.buttonPreviousSelect = menuButton;
        this.buttonQuitDemonstrate = actionButton;
        this.buttonSignature = footerContainer;
        this.logoImage = logoImage;
        this.expandableContent = scrollView;
        this.expandableLayoutQuestion = expandableLayout;
        this.imageThumbnail = recordsStatusIcon;
        this.commentIcon = photosStatusIcon;
        this.topGuideline = topGuideline;
        this.leftSeparator = topDivider;
        this.infoIcon = infoIcon;
        this.mainTitle = titleText;
        this.middleGuideline = middleGuideline;
        this.middleSeparator = middleDivider;
        this.bottomGuideline = bottomGuideline;
        this.rightSeparator = bottomDivider;
        this.rootLayout = statsLayout;
        this.testModeWarning = recordsCountText;
        this.textViewAttachmentsCount = photosCountText;
        this.questionProgressText = descriptionHtml;
        this.textViewInformationText = focusedTitleText;
        this.textViewSignatureStatus = questionsCountText;
        this.questionComment = summaryHtml;
        this.questionText = imagesTextLayout;
        this.toolbar = toolbar;
    }

    /**
     * Implemented by the concrete subclass, which decides how the given view model is stored and
     * bound; this class declares the setter but never calls it.
     */
    public abstract void setViewModel(InterviewViewModel viewModel);

}
