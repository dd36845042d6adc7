/*
 * Binds an InterviewSummary and a ProjectDetailsViewModel to a list row showing a title, an
 * answered-questions line, and uploaded/total counts for records and photos, each with a cloud
 * icon. Setters store their variable, set a bit in dirtyFlags (1 summary, 2 presenter, 4 full
 * refresh) and request a rebind. executeBindings takes and clears the flags under the lock, then
 * updates texts and icons when bit 1 or 4 is set and attaches click listeners when bit 4 is set.
 * Clicks on the row root (id 1) and on the questions text (id 2) both reach onClick, which calls
 * editInterview on the presenter if one is set.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;

import survey.table.ViewBindings;

import com.talrora.app.model.InterviewSummaryExtensionsKt;
import com.talrora.dal.entities.InterviewSummary;

import callback.BindingClickListener;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import androidx.appcompat.content.res.AppCompatResources;

import ru.siisltd.surveystudio.R;

import app.viewmodel.ProjectDetailsViewModel;

public class RecyclerInterviewBindingImpl extends RecyclerInterviewBinding implements BindingClickListener.ClickHandler {
   /**
    * Gives slots 7 to 9 of the bindings array to three views located by id; mapBindings fills
    * slots 0 to 6 from the layout itself.
    */
   private static final SparseIntArray viewIdIndices;
   private final ConstraintLayout rootLayout;
   private final View.OnClickListener rootClickListener;
   private final View.OnClickListener expandClickListener;
   /**
    * Guarded by synchronizing on this. Bits 1, 2 and 4 come from setSummary, setPresenter and
    * invalidateAll.
    */
   private long dirtyFlags;

   static {
      viewIdIndices = new SparseIntArray();
      viewIdIndices.put(R.id.textAudioUpload, 7);
      viewIdIndices.put(R.id.textPhotoUpload, 8);
      viewIdIndices.put(R.id.barrier, 9);
   }

   public RecyclerInterviewBindingImpl(DataBindingComponent bindingComponent, View root) {
      // Ten slots: 0 to 6 from the layout plus the three ids in viewIdIndices.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, viewIdIndices));
   }

   private RecyclerInterviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Each slot is cast to the type of the superclass parameter at that position, so slot
      // numbers and argument order must stay in step with the layout and with viewIdIndices.
      super(bindingComponent, root, 0, (Barrier)bindings[9], (ImageView)bindings[3], (ImageView)bindings[4], (TextView)bindings[7], (TextView)bindings[5], (HtmlTextView)bindings[2], (TextView)bindings[1], (TextView)bindings[8], (TextView)bindings[6]);
      // Marks everything dirty at first; invalidateAll at the end of the constructor then replaces
      // it with 4.
      this.dirtyFlags = -1L;
      // Clears the tags mapBindings used to find these views.
      this.recordsUploadIcon.setTag(null);
      this.photosUploadIcon.setTag(null);
      this.rootLayout = (ConstraintLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.recordsCountText.setTag(null);
      this.questionsAnsweredText.setTag(null);
      this.titleText.setTag(null);
      this.photosCountText.setTag(null);
      this.setRootTag(root);
      // The numbers 1 and 2 are the source ids onClick switches on.
      this.rootClickListener = new BindingClickListener(this, 1);
      this.expandClickListener = new BindingClickListener(this, 2);
      this.invalidateAll();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if(this.dirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   @Override
   public boolean setVariable(int variableId, Object value) {
      boolean handled;
      if(3 == variableId) {
         this.setSummary((InterviewSummary)value);
         handled = true;
      } else if(7 == variableId) {
         this.setPresenter((ProjectDetailsViewModel)value);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   /**
    * Overwrites rather than ORs, leaving only bit 4, which executeBindings treats as both a text
    * refresh and a listener attach.
    */
   public void invalidateAll() {
      synchronized(this) {
         this.dirtyFlags = 4L;
      }

      this.requestRebind();
   }

   @Override
   public final void onClick(int sourceId, View view) {
      boolean hasPresenter = false;
      InterviewSummary summary;
      ProjectDetailsViewModel presenter;
      if(sourceId != 1) {
         if(sourceId == 2) {
            summary = this.interviewSummary;
            presenter = this.viewModel;
            if(presenter != null) {
               hasPresenter = true;
            }

            if(hasPresenter) {
               presenter.editInterview(summary);
            }
         }
      } else {
         summary = this.interviewSummary;
         presenter = this.viewModel;
         if(presenter != null) {
            hasPresenter = true;
         }

         if(hasPresenter) {
            presenter.editInterview(summary);
         }
      }

   }

   /**
    * Sets bit 2, which executeBindings never tests, because the presenter is only read when a
    * click arrives.
    */
   public void setPresenter(ProjectDetailsViewModel presenter) {
      this.viewModel = presenter;
      synchronized(this) {
         this.dirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(7);
      super.requestRebind();
   }

   /**
    * Bit 1 makes the next executeBindings pass recompute the texts and icons from this summary.
    */
   public void setSummary(InterviewSummary summary) {
      this.interviewSummary = summary;
      synchronized(this) {
         this.dirtyFlags |= 1L;
      }

      this.notifyPropertyChanged(3);
      super.requestRebind();
   }

   @Override
   protected void executeBindings() {
      long flags;
      // Copying and clearing under the lock means a setter called while binding sets fresh bits
      // for the next pass instead of being lost.
      synchronized(this) {
         flags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      InterviewSummary summary = this.interviewSummary;
      // 5 is bits 1 and 4, so a new summary or a full invalidation both refresh the row's texts
      // and icons.
      long summaryFlags = 5L & flags;
      String uploadedRecordsCount = null;
      Drawable recordsDrawable = null;
      String questionsText;
      Drawable photosDrawable;
      String title;
      String recordsText;
      String photosText;
      if(summaryFlags != 0L) {
         int questionsCount;
         String uploadedPhotosCount;
         String recordsCount;
         String photosCount;
         // With no summary the counts are null and questionsCount is 0, so the count texts become
         // "null/null" through string concatenation.
         if(summary != null) {
            photosCount = summary.getPhotosCount();
            uploadedRecordsCount = summary.getUploadedRecordsCount();
            questionsCount = summary.getQuestionsCount();
            uploadedPhotosCount = summary.getUploadedPhotosCount();
            recordsCount = summary.getRecordsCount();
         } else {
            photosCount = null;
            uploadedPhotosCount = null;
            recordsCount = null;
            questionsCount = 0;
         }

         title = InterviewSummaryExtensionsKt.getTitle(summary);
         String recordsPrefix = uploadedRecordsCount + "/";
         // the plural text is resolved twice; the first result is discarded
         this.questionsAnsweredText.getResources().getQuantityString(R.plurals.project_details_questions_answered, questionsCount, Integer.valueOf(questionsCount));
         // The plural form is chosen from questionsCount and the same number is formatted in, so 1
         // and 5 can pick different wordings.
         questionsText = this.questionsAnsweredText.getResources().getQuantityString(R.plurals.project_details_questions_answered, questionsCount, Integer.valueOf(questionsCount));
         String photosPrefix = uploadedPhotosCount + "/";
         boolean photosUploaded;
         // Counts are compared as strings, so uploaded "3" against total "3" is complete, while a
         // null uploaded count is never complete.
         if(uploadedPhotosCount != null) {
            photosUploaded = uploadedPhotosCount.equals(photosCount);
         } else {
            photosUploaded = false;
         }

         if(summaryFlags != 0L) {
            flags |= photosUploaded ? 64L : 32L;
         }

         boolean recordsUploaded;
         if(uploadedRecordsCount != null) {
            recordsUploaded = uploadedRecordsCount.equals(recordsCount);
         } else {
            recordsUploaded = false;
         }

         if((flags & 5L) != 0L) {
            flags |= recordsUploaded ? 16L : 8L;
         }

         // For uploaded "2" and total "5" this yields "2/5".
         recordsText = recordsPrefix + recordsCount;
         photosText = photosPrefix + photosCount;
         // The done icon is shown only when uploaded equals total; otherwise the uploading icon is
         // shown.
         if(photosUploaded) {
            photosDrawable = AppCompatResources.getDrawable(this.photosUploadIcon.getContext(), R.drawable.ic_cloud_done);
         } else {
            photosDrawable = AppCompatResources.getDrawable(this.photosUploadIcon.getContext(), R.drawable.ic_cloud_uploading);
         }

         if(recordsUploaded) {
            recordsDrawable = AppCompatResources.getDrawable(this.recordsUploadIcon.getContext(), R.drawable.ic_cloud_done);
         } else {
            recordsDrawable = AppCompatResources.getDrawable(this.recordsUploadIcon.getContext(), R.drawable.ic_cloud_uploading);
         }
      } else {
         // These nulls are never applied, because the view updates below test the same bits.
         recordsText = null;
         questionsText = null;
         title = null;
         photosText = null;
         photosDrawable = null;
      }

      if((5L & flags) != 0L) {
         ViewBindings.setDrawable(this.recordsUploadIcon, recordsDrawable);
         ViewBindings.setDrawable(this.photosUploadIcon, photosDrawable);
         TextViewBindingAdapter.setText(this.recordsCountText, recordsText);
         // Applied as HTML through setHtml, since this view is an HtmlTextView.
         this.questionsAnsweredText.setHtml(questionsText);
         TextViewBindingAdapter.setText(this.titleText, title);
         TextViewBindingAdapter.setText(this.photosCountText, photosText);
      }

      // Listeners are attached only on bit 4, not on every summary change; they read the current
      // fields when clicked, so they need no replacing.
      if((flags & 4L) != 0L) {
         this.rootLayout.setOnClickListener(this.rootClickListener);
         this.questionsAnsweredText.setOnClickListener(this.expandClickListener);
      }

   }
}
