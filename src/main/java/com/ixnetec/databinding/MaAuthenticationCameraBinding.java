/*
 * Binds the ma_authentication_camera layout, whose RelativeLayout root holds a GraphicOverlay, an
 * ImageView and a CamSourcePreview. bind looks up those three children by id in that order and
 * throws with the name of the first missing id. The fourth field is not looked up but set to the
 * root itself, so relativelayoutauthentication and getRoot() return the same object.
 */
package com.ixnetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixnetec.R;
import com.sukshi.vishwamfrlib.Tracker.GraphicOverlay;

import aldaDex.cutomCameraUtils.CamSourcePreview;

public final class MaAuthenticationCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The view with id faceOverlay must be a GraphicOverlay, or the typed assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final GraphicOverlay faceOverlay;

  @NonNull
  public final ImageView ivAuthPreview;

  @NonNull
  public final CamSourcePreview preview;

  /**
   * Holds the same object as rootView, so changes made through either reference affect one view.
   */
  @NonNull
  public final RelativeLayout relativelayoutauthentication;

  private MaAuthenticationCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull GraphicOverlay faceOverlay, @NonNull ImageView ivAuthPreview,
      @NonNull CamSourcePreview preview,
      @NonNull RelativeLayout relativelayoutauthentication) {
    this.rootView = rootView;
    this.faceOverlay = faceOverlay;
    this.ivAuthPreview = ivAuthPreview;
    this.preview = preview;
    this.relativelayoutauthentication = relativelayoutauthentication;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaAuthenticationCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaAuthenticationCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the RelativeLayout root because attachToRoot is false, and bind relies on that for
    // its cast.
    View root = inflater.inflate(R.layout.ma_authentication_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaAuthenticationCameraBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.faceOverlay;
      GraphicOverlay faceOverlay = ViewBindings.findChildViewById(rootView, id);
      if (faceOverlay == null) {
        break missingId;
      }

      id = R.id.iv_auth_preview;
      ImageView ivAuthPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthPreview == null) {
        break missingId;
      }

      id = R.id.preview;
      // preview is the last required lookup; once it succeeds, bind can no longer throw for a
      // missing view.
      CamSourcePreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The authentication layout is the root view itself.
      RelativeLayout relativelayoutauthentication = (RelativeLayout) rootView;

      // The root is passed twice, once as rootView and once as relativelayoutauthentication, so
      // both fields refer to it.
      return new MaAuthenticationCameraBinding((RelativeLayout) rootView, faceOverlay,
          ivAuthPreview, preview, relativelayoutauthentication);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
