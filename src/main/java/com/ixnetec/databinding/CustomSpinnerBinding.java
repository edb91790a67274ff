/*
 * Binds the custom_spinner layout, a LinearLayout holding an arrow image and a text view, to typed
 * fields. The one-argument inflate delegates with no parent. The three-argument inflate inflates,
 * optionally attaches, and hands the root to bind, which resolves both children by id and either
 * builds the binding or throws naming the missing one.
 */
package com.ixnetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixnetec.R;

public final class CustomSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView spinnerItemArrowIcon;

  @NonNull
  public final TextView spinnerItemText;

  private CustomSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView spinnerItemArrowIcon, @NonNull TextView spinnerItemText) {
    this.rootView = rootView;
    this.spinnerItemArrowIcon = spinnerItemArrowIcon;
    this.spinnerItemText = spinnerItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the result is detached, and the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching is requested, so inflate returns the layout
    // root itself, not parent.
    View root = inflater.inflate(R.layout.custom_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSpinnerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.spinner_item_arrow_icon;
      ImageView spinnerItemArrowIcon = ViewBindings.findChildViewById(rootView, id);
      // The arrow image is checked first, so if both children are absent the error names the arrow
      // image's id.
      if (spinnerItemArrowIcon == null) {
        break missingId;
      }

      id = R.id.spinner_item_text;
      TextView spinnerItemText = ViewBindings.findChildViewById(rootView, id);
      if (spinnerItemText == null) {
        break missingId;
      }

      // The root is cast without a check, so a custom_spinner layout whose root is not a
      // LinearLayout fails with ClassCastException.
      return new CustomSpinnerBinding((LinearLayout) rootView, spinnerItemArrowIcon,
          spinnerItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
