/*
 * Abstract binding for the slider fragment layout, holding its Slider along with the question and
 * interview view model it shows; subclasses implement the setters that store these and trigger
 * rebinding. The static inflate methods build the layout through the data binding library and
 * return the binding it creates for that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.InterviewViewModel;

import com.google.android.material.slider.Slider;
import com.talrora.dal.models.Question;

import ru.siisltd.surveystudio.R;

public abstract class SliderFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Slider slider;

  protected InterviewViewModel viewModel;

  protected Question question;

  protected SliderFragmentBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, Slider slider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.slider = slider;
  }

  public InterviewViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(@Nullable InterviewViewModel viewModel);

  public Question getQuestion() {
    return question;
  }

  public abstract void setQuestion(@Nullable Question question);

  @NonNull
  public static SliderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the application-wide default component held by DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SliderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_slider into root, attaching only when attachToRoot is true, and returns
    // the binding the library creates for it.
    return ViewDataBinding.<SliderFragmentBinding>inflateInternal(inflater, R.layout.fragment_slider, root, attachToRoot, component);
  }
}
