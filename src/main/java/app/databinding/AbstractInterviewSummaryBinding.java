package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.talrora.dal.entities.InterviewSummary;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.viewmodel.ProjectDetailsViewModel;

/**
 * Base for an interview summary row: title, subtitle, details, count, plain and HTML summary
 * texts, two images and a layout barrier. summary and viewModel are held for subclasses; no setter
 * is declared here.
 */
public abstract class AbstractInterviewSummaryBinding extends ViewDataBinding {

    public final Barrier barrier;
    public final ImageView primaryImage;
    public final ImageView secondaryImage;
    public final TextView subTitleText;
    public final TextView detailsText;
    public final HtmlTextView summaryHtml;
    public final TextView summaryText;
    public final TextView titleText;
    public final TextView count;

    protected InterviewSummary summary;

    protected ProjectDetailsViewModel viewModel;

    protected AbstractInterviewSummaryBinding(Object bindingComponent, View root, int localFieldCount, Barrier barrier, ImageView primaryImage, ImageView secondaryImage, TextView subTitleText, TextView detailsText, HtmlTextView summaryHtml, TextView summaryText, TextView titleText, TextView count) {
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.primaryImage = primaryImage;
        this.secondaryImage = secondaryImage;
        this.subTitleText = subTitleText;
        this.detailsText = detailsText;
        this.summaryHtml = summaryHtml;
        this.summaryText = summaryText;
        this.titleText = titleText;
        this.count = count;
    }
}
