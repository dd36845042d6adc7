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

/**
 * Base binding for the project details screen. It keeps one final reference per view, each set
 * once in the constructor, plus the view model that a concrete subclass binds from.
 */
public abstract class ProjectDetailsBinding4 extends ViewDataBinding {

    public final FrameLayout contentFrame;
    public final View recordsIconView;
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    public final ProgressBar syncProgressBar;
    public final ConstraintLayout rootLayout;
    public final LinearLayout titleContainer;
    public final ImageButton backButton;
    public final LinearLayout detailsContainer;
    public final LinearLayout statsContainer;
    public final ImageButton menuButton;
    public final Button actionButton;
    public final LinearLayout footerContainer;
    public final ImageView logoImage;
    public final ScrollView scrollView;
    public final ExpandableLayout expandableLayout;
    public final ImageView recordsStatusIcon;
    public final ImageView photosStatusIcon;
    public final Guideline topGuideline;
    public final View topDivider;
    public final ImageView infoIcon;
    public final TextView titleText;
    public final Guideline middleGuideline;
    public final View middleDivider;
    public final Guideline bottomGuideline;
    public final View bottomDivider;
    public final ConstraintLayout statsLayout;
    public final TextView recordsCountText;
    public final TextView photosCountText;
    public final HtmlTextView descriptionHtml;
    public final PermanentFocusTextView focusedTitleText;
    public final TextView questionsCountText;
    public final HtmlTextView summaryHtml;
    public final TextWithImagesLayout imagesTextLayout;
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Protected so a subclass can read it when it computes the values it puts into views.
     */
    protected InterviewViewModel viewModel;

    /**
     * Arguments are assigned by position, so callers must pass the views in exactly this order.
     * Swapping two of the same type still compiles but points each field at the wrong view, for
     * example the three Guidelines, the two ImageButtons or the two HtmlTextViews.
     */
    protected ProjectDetailsBinding4(Object bindingComponent, View root, int localFieldCount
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
        // localFieldCount goes to ViewDataBinding, which uses it as the number of observable
        // fields this binding tracks.
        super(bindingComponent, root, localFieldCount);
        this.contentFrame = contentFrame;
        this.recordsIconView = recordsIconView;
        this.appBarLayout = appBarLayout;
        this.syncProgressBar = syncProgressBar;
        this.rootLayout = rootLayout;
        this.titleContainer = titleContainer;
        this.backButton = backButton;
        this.detailsContainer = detailsContainer;
        this.statsContainer = statsContainer;
        this.menuButton = menuButton;
        this.actionButton = actionButton;
        this.footerContainer = footerContainer;
        this.logoImage = logoImage;
        this.scrollView = scrollView;
        this.expandableLayout = expandableLayout;
        this.recordsStatusIcon = recordsStatusIcon;
        this.photosStatusIcon = photosStatusIcon;
        this.topGuideline = topGuideline;
        this.topDivider = topDivider;
        this.infoIcon = infoIcon;
        this.titleText = titleText;
        this.middleGuideline = middleGuideline;
        this.middleDivider = middleDivider;
        this.bottomGuideline = bottomGuideline;
        this.bottomDivider = bottomDivider;
        this.statsLayout = statsLayout;
        this.recordsCountText = recordsCountText;
        this.photosCountText = photosCountText;
        this.descriptionHtml = descriptionHtml;
        this.focusedTitleText = focusedTitleText;
        this.questionsCountText = questionsCountText;
        this.summaryHtml = summaryHtml;
        this.imagesTextLayout = imagesTextLayout;
        this.toolbar = toolbar;
    }

    /**
     * Each concrete binding supplies how a new view model is stored and applied to its views.
     */
    public abstract void setViewModel(InterviewViewModel viewModel);

}
