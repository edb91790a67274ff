/*
 * Holds typed references to the views of the custom_office_list_terminal layout: a LinearLayout
 * root containing a proceed button, a close image and a RecyclerView. Callers either inflate the
 * layout through one of the two inflate methods, both of which end in bind, or pass an already
 * inflated view straight to bind. bind looks each child up once by id and stops at the first one
 * that is absent. Because the constructor is private and only bind calls it, a returned instance
 * has every field set.
 */
package com.ixnetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixnetec.R;

public final class CustomOfficeListTerminalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnProceed;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvOfficeList;

  private CustomOfficeListTerminalBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnProceed, @NonNull ImageView ivClose,
      @NonNull RecyclerView rvOfficeList) {
    this.rootView = rootView;
    this.btnProceed = btnProceed;
    this.ivClose = ivClose;
    this.rvOfficeList = rvOfficeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomOfficeListTerminalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomOfficeListTerminalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from parent
    // while still returning the inflated root instead of parent, which bind needs to cast to
    // LinearLayout; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.custom_office_list_terminal, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomOfficeListTerminalBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.btnProceed;
      Button btnProceed = ViewBindings.findChildViewById(rootView, id);
      if (btnProceed == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvOfficeList;
      RecyclerView rvOfficeList = ViewBindings.findChildViewById(rootView, id);
      if (rvOfficeList == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new CustomOfficeListTerminalBinding((LinearLayout) rootView, btnProceed, ivClose,
          rvOfficeList);
    }
    // Reached only through a break, so id names the first lookup that failed; for example, if
    // btnProceed is found but ivClose is not, the message carries the resource name of ivClose and
    // rvOfficeList is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
