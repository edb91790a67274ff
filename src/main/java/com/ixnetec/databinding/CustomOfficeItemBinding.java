/*
 * Binds the custom_office_item layout, a LinearLayout root holding one required RadioButton,
 * rbOfficeName. inflate builds the tree, and bind checks for that single child and throws a
 * NullPointerException naming its id when it is absent.
 */
package com.ixnetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixnetec.R;

public final class CustomOfficeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbOfficeName;

  private CustomOfficeItemBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbOfficeName) {
    this.rootView = rootView;
    this.rbOfficeName = rbOfficeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomOfficeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomOfficeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the item's own root; addView below runs only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_office_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomOfficeItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      RadioButton rbOfficeName = ViewBindings.findChildViewById(rootView, R.id.rbOfficeName);
      if (rbOfficeName == null) {
        id = R.id.rbOfficeName;
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here, after
      // the radio button has been found.
      return new CustomOfficeItemBinding((LinearLayout) rootView, rbOfficeName);
    }
    // Only rbOfficeName can be missing, so the message always ends with :id/rbOfficeName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
