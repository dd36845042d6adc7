/*
 * Resolves an inflated layout resource id to the data binding class that wraps its root view, for
 * this module's layouts. A static table turns each known R.layout id into a small index from 1 to
 * 28. getDataBinder switches on that index, checks the root view's tag against the exact tag text
 * expected for that layout, and builds the matching binding from the given component and view.
 * Unknown layout ids yield null, and collectDependencies supplies two further mappers, for the
 * base adapters library and the boundrecycler module. The multi-view overload only checks the tag
 * and never builds a binding.
 */
package com.talrora.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ActivityBottomOuterBinding;
import app.databinding.ActivityElementsBinding;
import app.databinding.CounterItemBinding;
import app.databinding.RecyclerQuotaTabletBindingImpl;
import app.databinding.DownloadStatusBinding;
import app.databinding.DropdownOptionsBinding;
import app.databinding.HtmlRecyclerBinding;
import app.databinding.InterviewSummaryItemBinding;
import app.databinding.RecyclerInterviewBindingImpl;
import app.databinding.RecyclerInterviewTabletBindingImpl;
import app.databinding.LoginBinding;
import app.databinding.MainTabsBinding;
import app.databinding.NumberQuestionBinding;
import app.databinding.TabProjectInfoBindingImpl;
import app.databinding.RecyclerProjectDownloadedTabletBindingImpl;
import app.databinding.RecyclerProjectNotDownloadedBindingImpl;
import app.databinding.RecyclerProjectDownloadedBindingImpl;
import app.databinding.ProjectUploadStatusItemBinding;
import app.databinding.ProjectsScreenBindingImpl;
import app.databinding.ActivityAppProtectionBindingImpl;
import app.databinding.ActivityAppProtectionTabletBindingImpl;
import app.databinding.ActivitySurveyBindingImpl;
import app.databinding.QuestionInputBinding;
import app.databinding.ActivitySurveyTabletBindingImpl;
import app.databinding.ServerItemBinding;
import app.databinding.ServersListBinding;
import app.databinding.SuspendedInterviewsBinding;
import app.databinding.TableBinding;
import app.databinding.UploadGroupsBinding;

import ru.siisltd.surveystudio.R;

/**
 * Holds no instance state; all lookup data lives in the static table, so every instance behaves
 * the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Indices start at 1 because SparseIntArray.get returns 0 for an absent key, and getDataBinder
   * treats 0 as an unknown layout. No index may be 0, and each must be unique and have its own
   * case in the switch.
   */
  private static final int LAYOUT_ACTIVITYAPPPROTECTION = 1;

  private static final int LAYOUT_ACTIVITYAPPPROTECTIONTABLET = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  private static final int LAYOUT_ACTIVITYPROJECTDETAILS = 4;

  private static final int LAYOUT_ACTIVITYPROJECTSAVEDINTERVIEWS = 5;

  private static final int LAYOUT_ACTIVITYPROJECTS = 6;

  private static final int LAYOUT_ACTIVITYSERVERS = 7;

  private static final int LAYOUT_ACTIVITYSURVEY = 8;

  private static final int LAYOUT_ACTIVITYSURVEYTABLET = 9;

  private static final int LAYOUT_ACTIVITYUPLOADFAILED = 10;

  private static final int LAYOUT_FRAGMENTDROPDOWN = 11;

  private static final int LAYOUT_FRAGMENTGROUPPINGANDRANKING = 12;

  private static final int LAYOUT_FRAGMENTROWS = 13;

  private static final int LAYOUT_FRAGMENTSIMPLEINPUT = 14;

  private static final int LAYOUT_FRAGMENTSLIDER = 15;

  private static final int LAYOUT_RECYCLERINTERVIEW = 16;

  private static final int LAYOUT_RECYCLERINTERVIEWTABLET = 17;

  private static final int LAYOUT_RECYCLERPROJECTDOWNLOADED = 18;

  private static final int LAYOUT_RECYCLERPROJECTDOWNLOADEDTABLET = 19;

  private static final int LAYOUT_RECYCLERPROJECTNOTDOWNLOADED = 20;

  private static final int LAYOUT_RECYCLERQUOTA = 21;

  private static final int LAYOUT_RECYCLERQUOTATABLET = 22;

  private static final int LAYOUT_RECYCLERSERVER = 23;

  private static final int LAYOUT_RECYCLERSUSPENDEDINTERVIEW = 24;

  private static final int LAYOUT_RECYCLERUPLOADFAILED = 25;

  private static final int LAYOUT_TABPROJECTINFO = 26;

  private static final int LAYOUT_TABPROJECTINTERVIEWS = 27;

  /**
   * The highest index, 28, equals the initial capacity given to the lookup table. Adding a layout
   * needs three matching edits: a new constant, a put in the static block and a case in
   * getDataBinder.
   */
  private static final int LAYOUT_TABLETEMPLATELAYOUT = 28;

  // Maps layout resource ids to the local binding indices above
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(28);

  static {
    // The table is filled once at class load, before any getDataBinder call can read it. Example:
    // R.layout.activity_login is stored with value 3, so a lookup of that resource id selects the
    // LAYOUT_ACTIVITYLOGIN case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_app_protection, LAYOUT_ACTIVITYAPPPROTECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_app_protection_tablet, LAYOUT_ACTIVITYAPPPROTECTIONTABLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_project_details, LAYOUT_ACTIVITYPROJECTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_project_saved_interviews, LAYOUT_ACTIVITYPROJECTSAVEDINTERVIEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_projects, LAYOUT_ACTIVITYPROJECTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_servers, LAYOUT_ACTIVITYSERVERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_survey, LAYOUT_ACTIVITYSURVEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_survey_tablet, LAYOUT_ACTIVITYSURVEYTABLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_upload_failed, LAYOUT_ACTIVITYUPLOADFAILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dropdown, LAYOUT_FRAGMENTDROPDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_groupping_and_ranking, LAYOUT_FRAGMENTGROUPPINGANDRANKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rows, LAYOUT_FRAGMENTROWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_simple_input, LAYOUT_FRAGMENTSIMPLEINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_slider, LAYOUT_FRAGMENTSLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_interview, LAYOUT_RECYCLERINTERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_interview_tablet, LAYOUT_RECYCLERINTERVIEWTABLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_project_downloaded, LAYOUT_RECYCLERPROJECTDOWNLOADED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_project_downloaded_tablet, LAYOUT_RECYCLERPROJECTDOWNLOADEDTABLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_project_not_downloaded, LAYOUT_RECYCLERPROJECTNOTDOWNLOADED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_quota, LAYOUT_RECYCLERQUOTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_quota_tablet, LAYOUT_RECYCLERQUOTATABLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_server, LAYOUT_RECYCLERSERVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_suspended_interview, LAYOUT_RECYCLERSUSPENDEDINTERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_upload_failed, LAYOUT_RECYCLERUPLOADFAILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tab_project_info, LAYOUT_TABPROJECTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tab_project_interviews, LAYOUT_TABPROJECTINTERVIEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.table_template_layout, LAYOUT_TABLETEMPLATELAYOUT);
  }

  /**
   * Returns a new list on each call, holding the base adapters mapper and the boundrecycler
   * module's mapper. The data binding library also consults these mappers for layout ids this
   * class does not know, which is why getDataBinder may return null.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.talrora.boundrecycler.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single root view. Example: layoutId R.layout.fragment_slider gives
   * index 15. A tag of "layout/fragment_slider_0" returns a NumberQuestionBinding, any other
   * non-null tag throws IllegalArgumentException naming the tag received, and a null tag throws
   * RuntimeException before the switch is reached.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Ids absent from the table come back as 0, which the check below sends straight to the null
    // return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so a view of an unknown layout may have no tag
      // without causing an error.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag raises a plain RuntimeException rather than IllegalArgumentException, so a
        // caller that catches only the latter will not see this case.
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so control never falls from one case into
      // the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAPPPROTECTION: {
          // Tags are compared with String.equals, so the tag must match this text exactly,
          // including the folder prefix and the trailing _0.
          if ("layout/activity_app_protection_0".equals(tag)) {
            return new ActivityAppProtectionBindingImpl(bindingComponent, view);
          }
          // The message includes the tag actually received, which shows which layout produced the
          // view.
          throw new IllegalArgumentException("The tag for activity_app_protection is invalid. Received: " + tag);
        }
        // The tablet layout has its own resource id and index, so the activity_app_protection case
        // never matches it despite the shared name prefix. Each variant builds a different binding
        // class.
        case  LAYOUT_ACTIVITYAPPPROTECTIONTABLET: {
          if ("layout/activity_app_protection_tablet_0".equals(tag)) {
            return new ActivityAppProtectionTabletBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_protection_tablet is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          // Binding class names here do not follow layout names: activity_login builds
          // LoginBinding. To find the class a layout uses, search this switch by layout name.
          if ("layout/activity_login_0".equals(tag)) {
            return new LoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROJECTDETAILS: {
          if ("layout/activity_project_details_0".equals(tag)) {
            return new MainTabsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_project_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROJECTSAVEDINTERVIEWS: {
          if ("layout/activity_project_saved_interviews_0".equals(tag)) {
            return new UploadGroupsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_project_saved_interviews is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROJECTS: {
          if ("layout/activity_projects_0".equals(tag)) {
            return new DownloadStatusBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_projects is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSERVERS: {
          if ("layout/activity_servers_0".equals(tag)) {
            return new ServersListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_servers is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSURVEY: {
          if ("layout/activity_survey_0".equals(tag)) {
            return new ActivitySurveyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_survey is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSURVEYTABLET: {
          if ("layout/activity_survey_tablet_0".equals(tag)) {
            return new ActivitySurveyTabletBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_survey_tablet is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPLOADFAILED: {
          if ("layout/activity_upload_failed_0".equals(tag)) {
            return new ProjectsScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_upload_failed is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDROPDOWN: {
          if ("layout/fragment_dropdown_0".equals(tag)) {
            return new DropdownOptionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dropdown is invalid. Received: " + tag);
        }
        // This layout has a landscape variant that shares one layout id, so only the tag's folder
        // prefix tells the two apart. "layout/" gives ActivityElementsBinding and "layout-land/"
        // gives ActivityBottomOuterBinding.
        case  LAYOUT_FRAGMENTGROUPPINGANDRANKING: {
          if ("layout/fragment_groupping_and_ranking_0".equals(tag)) {
            return new ActivityElementsBinding(bindingComponent, view);
          }
          if ("layout-land/fragment_groupping_and_ranking_0".equals(tag)) {
            return new ActivityBottomOuterBinding(bindingComponent, view);
          }
          // Reached when the tag names neither folder variant, for example a tag written by a
          // different layout.
          throw new IllegalArgumentException("The tag for fragment_groupping_and_ranking is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTROWS: {
          if ("layout/fragment_rows_0".equals(tag)) {
            return new HtmlRecyclerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rows is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIMPLEINPUT: {
          if ("layout/fragment_simple_input_0".equals(tag)) {
            return new QuestionInputBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_simple_input is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSLIDER: {
          if ("layout/fragment_slider_0".equals(tag)) {
            return new NumberQuestionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_slider is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERINTERVIEW: {
          if ("layout/recycler_interview_0".equals(tag)) {
            return new RecyclerInterviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_interview is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERINTERVIEWTABLET: {
          if ("layout/recycler_interview_tablet_0".equals(tag)) {
            return new RecyclerInterviewTabletBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_interview_tablet is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERPROJECTDOWNLOADED: {
          if ("layout/recycler_project_downloaded_0".equals(tag)) {
            return new RecyclerProjectDownloadedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_project_downloaded is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERPROJECTDOWNLOADEDTABLET: {
          if ("layout/recycler_project_downloaded_tablet_0".equals(tag)) {
            return new RecyclerProjectDownloadedTabletBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_project_downloaded_tablet is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERPROJECTNOTDOWNLOADED: {
          if ("layout/recycler_project_not_downloaded_0".equals(tag)) {
            return new RecyclerProjectNotDownloadedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_project_not_downloaded is invalid. Received: " + tag);
        }
        // Phone and tablet quota rows map to unrelated classes: CounterItemBinding here, and
        // RecyclerQuotaTabletBindingImpl for index 22.
        case  LAYOUT_RECYCLERQUOTA: {
          if ("layout/recycler_quota_0".equals(tag)) {
            return new CounterItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_quota is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERQUOTATABLET: {
          if ("layout/recycler_quota_tablet_0".equals(tag)) {
            return new RecyclerQuotaTabletBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_quota_tablet is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERSERVER: {
          if ("layout/recycler_server_0".equals(tag)) {
            return new ServerItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_server is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERSUSPENDEDINTERVIEW: {
          if ("layout/recycler_suspended_interview_0".equals(tag)) {
            return new InterviewSummaryItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_suspended_interview is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERUPLOADFAILED: {
          if ("layout/recycler_upload_failed_0".equals(tag)) {
            return new ProjectUploadStatusItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_upload_failed is invalid. Received: " + tag);
        }
        case  LAYOUT_TABPROJECTINFO: {
          if ("layout/tab_project_info_0".equals(tag)) {
            return new TabProjectInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tab_project_info is invalid. Received: " + tag);
        }
        case  LAYOUT_TABPROJECTINTERVIEWS: {
          if ("layout/tab_project_interviews_0".equals(tag)) {
            return new SuspendedInterviewsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tab_project_interviews is invalid. Received: " + tag);
        }
        // This is the last index, 28. The switch has no default, so an index that is in the table
        // but has no case would skip the switch and reach the null return.
        case  LAYOUT_TABLETEMPLATELAYOUT: {
          if ("layout/table_template_layout_0".equals(tag)) {
            return new TableBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for table_template_layout is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for layoutId, which leaves the layout to the
    // dependency mappers.
    return null;
  }

  /**
   * Overload used when a layout inflates to several root views; only views[0] carries the tag that
   * is checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before the table is read, so views[0] below is never out
    // of range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // No layout has a multi-view case here, so even a known id with a tagged first view ends at
    // the null return. An untagged first view still throws.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
