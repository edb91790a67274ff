/*
 * Gives typed access to the custom_terminal_search_popup layout: a LinearLayout root holding a
 * CardView, a close image, a circular profile image, an inner LinearLayout and ten text views.
 * Both inflate overloads funnel into bind, which resolves the fourteen children in a fixed order.
 * bind stops at the first absent child and throws with its resource name. Because the constructor
 * is private and only bind calls it, every public field of a returned binding refers to a view
 * found under that one root.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixnetec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CustomTerminalSearchPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvParent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final CircleImageView ivProfile;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDoMarkIn;

  @NonNull
  public final TextView tvDoMarkOut;

  @NonNull
  public final TextView tvID;

  @NonNull
  public final TextView tvMarkIn;

  @NonNull
  public final TextView tvMarkOut;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNoAction;

  @NonNull
  public final TextView tvReregister;

  private CustomTerminalSearchPopupBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvParent, @NonNull ImageView ivClose, @NonNull CircleImageView ivProfile,
      @NonNull LinearLayout ll, @NonNull TextView tvDate, @NonNull TextView tvDoMarkIn,
      @NonNull TextView tvDoMarkOut, @NonNull TextView tvID, @NonNull TextView tvMarkIn,
      @NonNull TextView tvMarkOut, @NonNull TextView tvMobile, @NonNull TextView tvName,
      @NonNull TextView tvNoAction, @NonNull TextView tvReregister) {
    this.rootView = rootView;
    this.cvParent = cvParent;
    this.ivClose = ivClose;
    this.ivProfile = ivProfile;
    this.ll = ll;
    this.tvDate = tvDate;
    this.tvDoMarkIn = tvDoMarkIn;
    this.tvDoMarkOut = tvDoMarkOut;
    this.tvID = tvID;
    this.tvMarkIn = tvMarkIn;
    this.tvMarkOut = tvMarkOut;
    this.tvMobile = tvMobile;
    this.tvName = tvName;
    this.tvNoAction = tvNoAction;
    this.tvReregister = tvReregister;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTerminalSearchPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the popup's root is neither attached nor given layout parameters
    // from a container until the caller places getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTerminalSearchPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false here keeps the returned view as the popup's LinearLayout root even when parent
    // is given; attachment happens in the next step only if requested.
    View root = inflater.inflate(R.layout.custom_terminal_search_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTerminalSearchPopupBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    // Each lookup assigns id before searching, so when a break leaves this labeled block id still
    // holds the id that was not found. The code after the block runs only on that path, because
    // the success path returns inside it.
    missingId: {
      id = R.id.cvParent;
      CardView cvParent = ViewBindings.findChildViewById(rootView, id);
      if (cvParent == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      // The lookup result is assigned directly to CircleImageView, so a view of another class
      // under this id fails with ClassCastException rather than reaching the null check.
      CircleImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDoMarkIn;
      TextView tvDoMarkIn = ViewBindings.findChildViewById(rootView, id);
      if (tvDoMarkIn == null) {
        break missingId;
      }

      id = R.id.tvDoMarkOut;
      TextView tvDoMarkOut = ViewBindings.findChildViewById(rootView, id);
      if (tvDoMarkOut == null) {
        break missingId;
      }

      id = R.id.tvID;
      TextView tvID = ViewBindings.findChildViewById(rootView, id);
      if (tvID == null) {
        break missingId;
      }

      id = R.id.tvMarkIn;
      TextView tvMarkIn = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkIn == null) {
        break missingId;
      }

      id = R.id.tvMarkOut;
      TextView tvMarkOut = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkOut == null) {
        break missingId;
      }

      id = R.id.tvMobile;
      TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNoAction;
      TextView tvNoAction = ViewBindings.findChildViewById(rootView, id);
      if (tvNoAction == null) {
        break missingId;
      }

      id = R.id.tvReregister;
      TextView tvReregister = ViewBindings.findChildViewById(rootView, id);
      if (tvReregister == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly. Ten of the
      // parameters share the TextView type, so a swap would still compile but wire the wrong views
      // to the fields.
      return new CustomTerminalSearchPopupBinding((LinearLayout) rootView, cvParent, ivClose,
          ivProfile, ll, tvDate, tvDoMarkIn, tvDoMarkOut, tvID, tvMarkIn, tvMarkOut, tvMobile,
          tvName, tvNoAction, tvReregister);
    }
    // For example, if the card, both images and ll are found but tvDate is not, the message names
    // tvDate and none of the nine text views after it are searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
