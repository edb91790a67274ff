/*
 * Gives typed access to the views of the activity_authentication layout, so callers avoid repeated
 * id lookups and casts. Both inflate overloads build the view tree and pass its root to bind. bind
 * resolves each required child in a fixed order and stops at the first missing one, throwing a
 * NullPointerException that names its resource id. The root RelativeLayout itself serves as
 * authRLayout, so that field and getRoot return the same object.
 */
package com.ixnetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixnetec.R;
import com.sukshi.vishwamfrlib.Tracker.GraphicOverlay;

import aldaDex.cutomCameraUtils.CamSourcePreview;

public final class ActivityAuthenticationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout authRLayout;

  @NonNull
  public final ImageView camera;

  @NonNull
  public final GraphicOverlay faceOverlayAuth;

  @NonNull
  public final TextView positionTextAuth;

  @NonNull
  public final TextView positionTextAuth1;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final CamSourcePreview previewAuth;

  /**
   * Private, so instances come only from bind, which has already checked each child for null
   * before calling it.
   */
  private ActivityAuthenticationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout authRLayout, @NonNull ImageView camera,
      @NonNull GraphicOverlay faceOverlayAuth, @NonNull TextView positionTextAuth,
      @NonNull TextView positionTextAuth1, @NonNull ImageView preview,
      @NonNull CamSourcePreview previewAuth) {
    this.rootView = rootView;
    this.authRLayout = authRLayout;
    this.camera = camera;
    this.faceOverlayAuth = faceOverlayAuth;
    this.positionTextAuth = positionTextAuth;
    this.positionTextAuth1 = positionTextAuth1;
    this.preview = preview;
    this.previewAuth = previewAuth;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, while a non-null parent still lets
    // it build layout parameters for that root; attaching, if asked for, happens separately below.
    View root = inflater.inflate(R.layout.activity_authentication, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException;
      // the one-argument inflate always passes false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthenticationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is authRLayout itself, so it is cast instead of looked up; a root that is not a
      // RelativeLayout throws ClassCastException before any child lookup.
      RelativeLayout authRLayout = (RelativeLayout) rootView;

      // id is set before each lookup, so after a break the code below the block reports the id
      // that failed.
      id = R.id.camera;
      ImageView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.faceOverlayAuth;
      GraphicOverlay faceOverlayAuth = ViewBindings.findChildViewById(rootView, id);
      if (faceOverlayAuth == null) {
        break missingId;
      }

      id = R.id.positionTextAuth;
      TextView positionTextAuth = ViewBindings.findChildViewById(rootView, id);
      if (positionTextAuth == null) {
        break missingId;
      }

      id = R.id.positionTextAuth1;
      TextView positionTextAuth1 = ViewBindings.findChildViewById(rootView, id);
      if (positionTextAuth1 == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.previewAuth;
      CamSourcePreview previewAuth = ViewBindings.findChildViewById(rootView, id);
      if (previewAuth == null) {
        break missingId;
      }

      // Reached only when all six child lookups succeed; rootView is passed twice, once as the
      // private root and once as authRLayout.
      return new ActivityAuthenticationBinding((RelativeLayout) rootView, authRLayout, camera,
          faceOverlayAuth, positionTextAuth, positionTextAuth1, preview, previewAuth);
    }
    // Only a break reaches this line; getResourceName turns the int id into its full name, so a
    // missing camera view yields a message ending with :id/camera.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
