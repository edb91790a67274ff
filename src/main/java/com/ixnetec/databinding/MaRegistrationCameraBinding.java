/*
 * Binds the ma_registration_camera layout: a LinearLayout root containing a GraphicOverlay, an
 * ImageView, a CamSourcePreview and a RelativeLayout. Unlike MaAuthenticationCameraBinding, this
 * class finds the RelativeLayout by its own id under the root, so getRoot() and
 * relativelayoutregistration are different views. Callers go through either inflate overload or
 * pass an existing root to bind, which resolves all four children before constructing.
 */
package com.ixnetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixnetec.R;
import com.sukshi.vishwamfrlib.Tracker.GraphicOverlay;

import aldaDex.cutomCameraUtils.CamSourcePreview;

public final class MaRegistrationCameraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GraphicOverlay faceOverlay;

  @NonNull
  public final ImageView ivRegPreview;

  @NonNull
  public final CamSourcePreview preview;

  /**
   * Looked up by id under the root rather than taken from it, so it is a separate view from
   * rootView.
   */
  @NonNull
  public final RelativeLayout relativelayoutregistration;

  private MaRegistrationCameraBinding(@NonNull LinearLayout rootView,
      @NonNull GraphicOverlay faceOverlay, @NonNull ImageView ivRegPreview,
      @NonNull CamSourcePreview preview,
      @NonNull RelativeLayout relativelayoutregistration) {
    this.rootView = rootView;
    this.faceOverlay = faceOverlay;
    this.ivRegPreview = ivRegPreview;
    this.preview = preview;
    this.relativelayoutregistration = relativelayoutregistration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaRegistrationCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaRegistrationCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated LinearLayout root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.ma_registration_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaRegistrationCameraBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.faceOverlay;
      GraphicOverlay faceOverlay = ViewBindings.findChildViewById(rootView, id);
      if (faceOverlay == null) {
        break missingId;
      }

      id = R.id.iv_reg_preview;
      ImageView ivRegPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivRegPreview == null) {
        break missingId;
      }

      id = R.id.preview;
      CamSourcePreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // This fourth lookup has no counterpart in MaAuthenticationCameraBinding, where the
      // RelativeLayout is the root; here a missing relativelayoutregistration makes bind throw.
      id = R.id.relativelayoutregistration;
      RelativeLayout relativelayoutregistration = ViewBindings.findChildViewById(rootView, id);
      if (relativelayoutregistration == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is the RelativeLayout would throw
      // ClassCastException here.
      return new MaRegistrationCameraBinding((LinearLayout) rootView, faceOverlay, ivRegPreview,
          preview, relativelayoutregistration);
    }
    // For example, if faceOverlay and iv_reg_preview are found but preview is not, id is
    // R.id.preview and the message names it; relativelayoutregistration is then never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
