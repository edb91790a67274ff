/*
 * Gives typed access to the button, the three images and the title text in the activity_map
 * layout, whose root is a LinearLayout. Inflation always routes through bind. bind checks the five
 * children in declaration order inside a labeled block and reports the first absent one by its
 * resource name.
 */
package com.ixnetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixnetec.R;

public final class ActivityMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnProceed;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMe;

  @NonNull
  public final ImageView ivOffices;

  @NonNull
  public final TextView tvTitle;

  private ActivityMapBinding(@NonNull LinearLayout rootView, @NonNull Button btnProceed,
      @NonNull ImageView ivBack, @NonNull ImageView ivMe, @NonNull ImageView ivOffices,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnProceed = btnProceed;
    this.ivBack = ivBack;
    this.ivMe = ivMe;
    this.ivOffices = ivOffices;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the view is added to it below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and lands on the throw; id is written only on
    // the path that breaks, so it always holds the id of the view that was not found.
    missingId: {
      Button btnProceed = ViewBindings.findChildViewById(rootView, R.id.btnProceed);
      if (btnProceed == null) {
        id = R.id.btnProceed;
        break missingId;
      }

      ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.ivBack);
      if (ivBack == null) {
        id = R.id.ivBack;
        break missingId;
      }

      ImageView ivMe = ViewBindings.findChildViewById(rootView, R.id.ivMe);
      if (ivMe == null) {
        id = R.id.ivMe;
        break missingId;
      }

      ImageView ivOffices = ViewBindings.findChildViewById(rootView, R.id.ivOffices);
      if (ivOffices == null) {
        id = R.id.ivOffices;
        break missingId;
      }

      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (tvTitle == null) {
        id = R.id.tvTitle;
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException even though every child was found.
      return new ActivityMapBinding((LinearLayout) rootView, btnProceed, ivBack, ivMe, ivOffices,
          tvTitle);
    }
    // For example, a layout lacking ivMe gives a message ending with :id/ivMe, and ivOffices and
    // tvTitle are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
