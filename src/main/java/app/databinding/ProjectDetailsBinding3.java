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
 * Holds a reference to every view of the project-details layout for a concrete binding. Each field
 * is final and assigned once in the constructor.
 */
public abstract class ProjectDetailsBinding3 extends ViewDataBinding {
   public final AppBarLayout appBar;
   public final LinearLayout footerLayout;
   public final LinearLayout actionsLayout;
   public final TextView titleText;
   public final ExpandableLayout expandableLayout;
   public final TextView subtitleText;
   public final TextView focusTitleText;
   public final View startDivider;
   public final ImageButton closeButton;
   public final ImageButton shareButton;
   public final Guideline startGuideline;
   public final View divider;
   public final Button saveButton;
   public final PermanentFocusTextView descriptionText;
   public final ImageView titleIcon;
   public final TextWithImagesLayout imagesLayout;
   public final View endDivider;
   public final LinearLayout detailsLayout;
   public final Guideline topGuideline;
   public final View topDivider;
   public final HtmlTextView htmlDescription;
   public final ProgressBar progressBar;
   /**
    * Protected so the subclass that implements setPresenter can store the presenter and read it
    * while rebinding.
    */
   protected InterviewViewModel presenter;
   public final ImageView arrowIcon;
   public final ConstraintLayout contentLayout;
   public final TextView footerText;
   public final ConstraintLayout headerLayout;
   public final FrameLayout frameContainer;
   public final ImageView statusIcon;
   public final Guideline endGuideline;
   public final ScrollView scrollView;
   public final ImageView avatarImage;
   public final HtmlTextView htmlNotes;
   public final Toolbar toolbar;
   public final ImageButton expandButton;

   /**
    * Subclasses must pass the views in this parameter order, which differs from the field order.
    * Swapping two arguments of the same type, such as the three Guidelines or the plain TextViews,
    * still compiles but wires fields to the wrong views. localFieldCount goes straight to
    * ViewDataBinding.
    */
   protected ProjectDetailsBinding3(Object bindingComponent, View root, int localFieldCount, FrameLayout frameContainer, View divider, AppBarLayout appBar, ProgressBar progressBar, ConstraintLayout contentLayout, LinearLayout detailsLayout, ImageButton expandButton, LinearLayout actionsLayout, ImageButton shareButton, ImageButton closeButton, Button saveButton, LinearLayout footerLayout, ImageView avatarImage, ScrollView scrollView, ExpandableLayout expandableLayout, ImageView arrowIcon, ImageView statusIcon, Guideline startGuideline, View startDivider, ImageView titleIcon, TextView titleText, Guideline endGuideline, View endDivider, Guideline topGuideline, View topDivider, ConstraintLayout headerLayout, TextView subtitleText, TextView focusTitleText, HtmlTextView htmlDescription, PermanentFocusTextView descriptionText, TextView footerText, HtmlTextView htmlNotes, TextWithImagesLayout imagesLayout, Toolbar toolbar) {
      super(bindingComponent, root, localFieldCount);
      this.frameContainer = frameContainer;
      this.divider = divider;
      this.appBar = appBar;
      this.progressBar = progressBar;
      this.contentLayout = contentLayout;
      this.detailsLayout = detailsLayout;
      this.expandButton = expandButton;
      this.actionsLayout = actionsLayout;
      this.shareButton = shareButton;
      this.closeButton = closeButton;
      this.saveButton = saveButton;
      this.footerLayout = footerLayout;
      this.avatarImage = avatarImage;
      this.scrollView = scrollView;
      this.expandableLayout = expandableLayout;
      this.arrowIcon = arrowIcon;
      this.statusIcon = statusIcon;
      this.startGuideline = startGuideline;
      this.startDivider = startDivider;
      this.titleIcon = titleIcon;
      this.titleText = titleText;
      this.endGuideline = endGuideline;
      this.endDivider = endDivider;
      this.topGuideline = topGuideline;
      this.topDivider = topDivider;
      this.headerLayout = headerLayout;
      this.subtitleText = subtitleText;
      this.focusTitleText = focusTitleText;
      this.htmlDescription = htmlDescription;
      this.descriptionText = descriptionText;
      this.footerText = footerText;
      this.htmlNotes = htmlNotes;
      this.imagesLayout = imagesLayout;
      this.toolbar = toolbar;
   }

   /**
    * Implemented by the concrete binding. This is the only bindable variable declared in this
    * class.
    */
   public abstract void setPresenter(InterviewViewModel presenter);
}
