/*
 * Holds the views of the tablet interview row, plus protected presenter and summary variables for
 * a subclass that performs the binding. The constructor assigns each view once by argument
 * position; recordsHtml fills questionsText, so parameter names do not always name their target.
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

public abstract class RecyclerInterviewTabletBinding extends ViewDataBinding {
   public final Barrier barrier;
   public final ImageView photosIcon;
   public final TextView photosText;
   public final ImageView recordsIcon;
   public final HtmlTextView questionsText;
   public final TextView uploadedRecordsText;
   public final TextView recordsText;
   /**
    * Protected and mutable so a subclass's setters can store the presenter and summary after
    * construction.
    */
   protected ProjectDetailsViewModel presenter;
   protected InterviewSummary summary;

   /**
    * Argument order fixes the mapping: the HtmlTextView passed as recordsHtml becomes
    * questionsText.
    */
   protected RecyclerInterviewTabletBinding(Object bindingComponent, View root, int localFieldCount, Barrier barrier, ImageView recordsIcon, ImageView photosIcon, TextView recordsText, HtmlTextView recordsHtml, TextView uploadedRecordsText, TextView photosText) {
      super(bindingComponent, root, localFieldCount);
      this.barrier = barrier;
      this.recordsIcon = recordsIcon;
      this.photosIcon = photosIcon;
      this.recordsText = recordsText;
      this.questionsText = recordsHtml;
      this.uploadedRecordsText = uploadedRecordsText;
      this.photosText = photosText;
   }
}
