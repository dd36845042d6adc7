/*
 * Holds the views of the survey screen layout as public final fields, plus the InterviewViewModel
 * presenter variable, for a subclass that does the actual binding. The constructor is the only
 * place the view fields are set, and each is assigned exactly once from the argument at the
 * matching position. Parameter names often differ from the field they fill, so the mapping is
 * fixed by argument order, not by name. A subclass supplies setPresenter, which is expected to
 * store the model in mPresenter.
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

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.talrora.app.widgets.PermanentFocusTextView;
import com.talrora.app.widgets.TextWithImagesLayout;
import com.talrora.widgets.expandablelayout.ExpandableLayout;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.viewmodel.InterviewViewModel;

/**
 * Abstract, so a subclass supplies setPresenter and the binding logic; callers use the public
 * fields to reach views directly.
 */
public abstract class ActivitySurveyBinding extends ViewDataBinding {
   public final AppBarLayout appBarLayout;
   public final LinearLayout buttonSignature;
   public final LinearLayout buttonNext;
   public final TextView mainTitle;
   public final ExpandableLayout expandableLayoutQuestion;
   public final TextView testModeWarning;
   public final TextView textViewAttachmentsCount;
   public final View leftSeparator;
   public final ImageButton buttonPreviousSelect;
   public final ImageButton buttonPrevious;
   public final Guideline startGuideline;
   public final View answerFrameDivider;
   public final Button buttonQuitDemonstrate;
   public final PermanentFocusTextView textViewInformationText;
   public final ImageView titleIcon;
   public final TextWithImagesLayout questionText;
   public final View middleSeparator;
   public final LinearLayout buttonAttach;
   public final Guideline topGuideline;
   public final View rightSeparator;
   public final HtmlTextView htmlAdditionalInfo;
   public final ProgressBar progressBar;
   /**
    * Protected rather than final: it is the only mutable field here, left for the subclass's
    * setPresenter to assign after construction, unlike the views fixed in the constructor.
    */
   protected InterviewViewModel mPresenter;
   public final ImageView questionImage;
   public final ConstraintLayout bottomBar;
   public final TextView textViewSignatureStatus;
   public final ConstraintLayout headerLayout;
   public final FrameLayout answerFrame;
   public final ImageView statusIcon;
   public final Guideline endGuideline;
   public final ScrollView expandableContent;
   public final ImageView avatarImage;
   public final HtmlTextView htmlNotes;
   public final Toolbar toolbar;
   public final ImageButton buttonCancel;

   /**
    * Arguments must arrive in exactly this order. Names describe an unrelated layout and do not
    * match their targets: frameContainer fills answerFrame, expandButton fills buttonCancel,
    * closeButton fills buttonPreviousSelect, arrowIcon fills questionImage, and topDivider fills
    * rightSeparator. Trust the assignment list below, not the parameter names, when tracing which
    * view a field holds.
    */
   protected ActivitySurveyBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout frameContainer, View divider, AppBarLayout appBar, ProgressBar progressBar, ConstraintLayout contentLayout, LinearLayout detailsLayout, ImageButton expandButton, LinearLayout actionsLayout, ImageButton shareButton, ImageButton closeButton, Button saveButton, LinearLayout footerLayout, ImageView avatarImage, ScrollView scrollView, ExpandableLayout expandableLayout, ImageView arrowIcon, ImageView statusIcon, Guideline startGuideline, View startDivider, ImageView titleIcon, TextView titleText, Guideline endGuideline, View endDivider, Guideline topGuideline, View topDivider, ConstraintLayout headerLayout, TextView subtitleText, TextView focusTitleText, HtmlTextView htmlDescription, PermanentFocusTextView descriptionText, TextView footerText, HtmlTextView htmlNotes, TextWithImagesLayout imagesLayout, Toolbar toolbar) {
      // localFieldCount is handed through unchanged to ViewDataBinding, which sizes its
      // observable-field tracking from it.
      super(bindingComponent, root, localFieldCount);
      this.answerFrame = frameContainer;
      this.answerFrameDivider = divider;
      this.appBarLayout = appBar;
      this.progressBar = progressBar;
      this.bottomBar = contentLayout;
      this.buttonAttach = detailsLayout;
      this.buttonCancel = expandButton;
      this.buttonNext = actionsLayout;
      this.buttonPrevious = shareButton;
      this.buttonPreviousSelect = closeButton;
      this.buttonQuitDemonstrate = saveButton;
      this.buttonSignature = footerLayout;
      this.avatarImage = avatarImage;
      this.expandableContent = scrollView;
      this.expandableLayoutQuestion = expandableLayout;
      this.questionImage = arrowIcon;
      this.statusIcon = statusIcon;
      this.startGuideline = startGuideline;
      this.leftSeparator = startDivider;
      this.titleIcon = titleIcon;
      this.mainTitle = titleText;
      this.endGuideline = endGuideline;
      this.middleSeparator = endDivider;
      this.topGuideline = topGuideline;
      this.rightSeparator = topDivider;
      this.headerLayout = headerLayout;
      this.testModeWarning = subtitleText;
      this.textViewAttachmentsCount = focusTitleText;
      this.htmlAdditionalInfo = htmlDescription;
      this.textViewInformationText = descriptionText;
      this.textViewSignatureStatus = footerText;
      this.htmlNotes = htmlNotes;
      this.questionText = imagesLayout;
      this.toolbar = toolbar;
   }

   /**
    * Implementations receive the presenter for this screen; nothing in this class reads mPresenter
    * itself.
    */
   public abstract void setPresenter(InterviewViewModel presenter);
}
