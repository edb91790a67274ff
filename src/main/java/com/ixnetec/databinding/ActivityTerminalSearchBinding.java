/*
 * Gives typed access to the seventeen child views of the activity_terminal_search layout. These
 * include a search field, a radio group with two radio buttons, a circular profile image and a set
 * of text labels. Both inflate overloads funnel the inflated root into bind, which resolves each
 * child in field declaration order and throws on the first missing one, so a returned binding has
 * every field non-null. The root must be a LinearLayout, and getRoot hands back that same object.
 */
package com.ixnetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixnetec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityTerminalSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvParent;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final ImageView ivClose;

  /**
   * Typed as CircleImageView from the de.hdodenhof library rather than a plain ImageView, so
   * callers reach that class's API without casting.
   */
  @NonNull
  public final CircleImageView ivProfile;

  @NonNull
  public final ImageView ivSearchMSg;

  @NonNull
  public final LinearLayout ll;

  /**
   * Looked up on its own, apart from rgParent; bind checks only that each radio button's id exists
   * under the root, not that the button sits inside that group.
   */
  @NonNull
  public final RadioButton rbID;

  @NonNull
  public final RadioButton rbMobileNumber;

  @NonNull
  public final RadioGroup rgParent;

  @NonNull
  public final TextView tvDate;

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
  public final TextView tvSearch;

  /**
   * Private and called only from bind after all seventeen lookups succeed, so it performs no
   * checks of its own.
   */
  private ActivityTerminalSearchBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvParent, @NonNull EditText edtSearch, @NonNull ImageView ivClose,
      @NonNull CircleImageView ivProfile, @NonNull ImageView ivSearchMSg, @NonNull LinearLayout ll,
      @NonNull RadioButton rbID, @NonNull RadioButton rbMobileNumber, @NonNull RadioGroup rgParent,
      @NonNull TextView tvDate, @NonNull TextView tvID, @NonNull TextView tvMarkIn,
      @NonNull TextView tvMarkOut, @NonNull TextView tvMobile, @NonNull TextView tvName,
      @NonNull TextView tvNoAction, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.cvParent = cvParent;
    this.edtSearch = edtSearch;
    this.ivClose = ivClose;
    this.ivProfile = ivProfile;
    this.ivSearchMSg = ivSearchMSg;
    this.ll = ll;
    this.rbID = rbID;
    this.rbMobileNumber = rbMobileNumber;
    this.rgParent = rgParent;
    this.tvDate = tvDate;
    this.tvID = tvID;
    this.tvMarkIn = tvMarkIn;
    this.tvMarkOut = tvMarkOut;
    this.tvMobile = tvMobile;
    this.tvName = tvName;
    this.tvNoAction = tvNoAction;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTerminalSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTerminalSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which bind needs in order to cast it to LinearLayout.
    View root = inflater.inflate(R.layout.activity_terminal_search, parent, false);
    // A true flag with a null parent throws NullPointerException here; the one-argument overload
    // avoids this by always passing false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTerminalSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup breaks out of this labeled block on null, skipping the constructor call; id is
    // set only by the failing lookup, so it is definitely assigned whenever the throw below runs.
    missingId: {
      CardView cvParent = ViewBindings.findChildViewById(rootView, R.id.cvParent);
      if (cvParent == null) {
        id = R.id.cvParent;
        break missingId;
      }

      EditText edtSearch = ViewBindings.findChildViewById(rootView, R.id.edtSearch);
      if (edtSearch == null) {
        id = R.id.edtSearch;
        break missingId;
      }

      ImageView ivClose = ViewBindings.findChildViewById(rootView, R.id.ivClose);
      if (ivClose == null) {
        id = R.id.ivClose;
        break missingId;
      }

      // The lookup is generic, so the result takes the variable's type; a view with this id but of
      // another class would throw ClassCastException at this assignment.
      CircleImageView ivProfile = ViewBindings.findChildViewById(rootView, R.id.ivProfile);
      if (ivProfile == null) {
        id = R.id.ivProfile;
        break missingId;
      }

      ImageView ivSearchMSg = ViewBindings.findChildViewById(rootView, R.id.ivSearchMSg);
      if (ivSearchMSg == null) {
        id = R.id.ivSearchMSg;
        break missingId;
      }

      LinearLayout ll = ViewBindings.findChildViewById(rootView, R.id.ll);
      if (ll == null) {
        id = R.id.ll;
        break missingId;
      }

      RadioButton rbID = ViewBindings.findChildViewById(rootView, R.id.rbID);
      if (rbID == null) {
        id = R.id.rbID;
        break missingId;
      }

      RadioButton rbMobileNumber = ViewBindings.findChildViewById(rootView, R.id.rbMobileNumber);
      if (rbMobileNumber == null) {
        id = R.id.rbMobileNumber;
        break missingId;
      }

      RadioGroup rgParent = ViewBindings.findChildViewById(rootView, R.id.rgParent);
      if (rgParent == null) {
        id = R.id.rgParent;
        break missingId;
      }

      TextView tvDate = ViewBindings.findChildViewById(rootView, R.id.tvDate);
      if (tvDate == null) {
        id = R.id.tvDate;
        break missingId;
      }

      TextView tvID = ViewBindings.findChildViewById(rootView, R.id.tvID);
      if (tvID == null) {
        id = R.id.tvID;
        break missingId;
      }

      TextView tvMarkIn = ViewBindings.findChildViewById(rootView, R.id.tvMarkIn);
      if (tvMarkIn == null) {
        id = R.id.tvMarkIn;
        break missingId;
      }

      TextView tvMarkOut = ViewBindings.findChildViewById(rootView, R.id.tvMarkOut);
      if (tvMarkOut == null) {
        id = R.id.tvMarkOut;
        break missingId;
      }

      TextView tvMobile = ViewBindings.findChildViewById(rootView, R.id.tvMobile);
      if (tvMobile == null) {
        id = R.id.tvMobile;
        break missingId;
      }

      TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tvName);
      if (tvName == null) {
        id = R.id.tvName;
        break missingId;
      }

      TextView tvNoAction = ViewBindings.findChildViewById(rootView, R.id.tvNoAction);
      if (tvNoAction == null) {
        id = R.id.tvNoAction;
        break missingId;
      }

      TextView tvSearch = ViewBindings.findChildViewById(rootView, R.id.tvSearch);
      if (tvSearch == null) {
        id = R.id.tvSearch;
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all children are found, so a wrong root
      // type shows up only when the layout is otherwise complete.
      return new ActivityTerminalSearchBinding((LinearLayout) rootView, cvParent, edtSearch,
          ivClose, ivProfile, ivSearchMSg, ll, rbID, rbMobileNumber, rgParent, tvDate, tvID,
          tvMarkIn, tvMarkOut, tvMobile, tvName, tvNoAction, tvSearch);
    }
    // Worked case: if tvMarkOut is absent, the twelve lookups before it succeed, the break sets id
    // to R.id.tvMarkOut and the message ends with :id/tvMarkOut; tvMobile and the views after it
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
