/*
 * Wraps the custome_progress layout, which exposes no child views, so the binding holds only its
 * LinearLayout root. inflate builds the layout and passes it to bind, which checks the root for
 * null and casts it.
 */
package com.ixnetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixnetec.R;

public final class CustomeProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CustomeProgressBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomeProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomeProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custome_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomeProgressBinding bind(@NonNull View rootView) {
    // No child lookups run here, so this explicit check is the only guard; a null root fails with
    // a NullPointerException whose message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException at this cast.
    return new CustomeProgressBinding((LinearLayout) rootView);
  }
}
