/*
 * Abstract data-binding base for an interview list item. It holds the item's title, upload icons,
 * count texts and an HTML summary view as final fields, plus InterviewSummary and
 * ProjectDetailsViewModel variables for a subclass to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.talrora.dal.entities.InterviewSummary;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.viewmodel.ProjectDetailsViewModel;

public abstract class RecyclerInterviewBinding extends ViewDataBinding {

    public final Barrier barrier;
    public final ImageView recordsUploadIcon;
    public final ImageView photosUploadIcon;
    public final TextView textAudioUpload;
    public final TextView recordsCountText;
    public final HtmlTextView questionsAnsweredText;
    public final TextView titleText;
    public final TextView textPhotoUpload;
    public final TextView photosCountText;

    protected InterviewSummary interviewSummary;

    protected ProjectDetailsViewModel viewModel;

    /**
     * Parameters are assigned by position, not by name. primaryImage becomes recordsUploadIcon,
     * summaryText becomes the field titleText, and the titleText parameter becomes
     * textPhotoUpload, so a subclass must pass views in exactly this order.
     */
    protected RecyclerInterviewBinding(Object bindingComponent, View root, int localFieldCount, Barrier barrier, ImageView primaryImage, ImageView secondaryImage, TextView subTitleText, TextView detailsText, HtmlTextView summaryHtml, TextView summaryText, TextView titleText, TextView count) {
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.recordsUploadIcon = primaryImage;
        this.photosUploadIcon = secondaryImage;
        this.textAudioUpload = subTitleText;
        this.recordsCountText = detailsText;
        this.questionsAnsweredText = summaryHtml;
        this.titleText = summaryText;
        this.textPhotoUpload = titleText;
        this.photosCountText = count;
    }
}
