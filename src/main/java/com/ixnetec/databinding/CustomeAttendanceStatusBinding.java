/*
 * Wraps the custome_attendance_status layout, whose LinearLayout root holds a proceed button, a
 * close image and five text views. inflate builds the view tree and passes its root to bind. bind
 * looks up the seven children in declaration order and either returns a binding with all of them
 * set or throws, naming the first id it could not find. The fields are final and assigned once, so
 * a binding keeps pointing at the same views for its whole lifetime.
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

public final class CustomeAttendanceStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnProceed;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvMarkInAddress;

  @NonNull
  public final TextView tvMarkInDate;

  @NonNull
  public final TextView tvMarkInLocation;

  @NonNull
  public final TextView tvMarkInTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private CustomeAttendanceStatusBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnProceed, @NonNull ImageView ivClose, @NonNull TextView tvMarkInAddress,
      @NonNull TextView tvMarkInDate, @NonNull TextView tvMarkInLocation,
      @NonNull TextView tvMarkInTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnProceed = btnProceed;
    this.ivClose = ivClose;
    this.tvMarkInAddress = tvMarkInAddress;
    this.tvMarkInDate = tvMarkInDate;
    this.tvMarkInLocation = tvMarkInLocation;
    this.tvMarkInTime = tvMarkInTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomeAttendanceStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomeAttendanceStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here; the returned view is the layout's own root
    // in both branches below.
    View root = inflater.inflate(R.layout.custome_attendance_status, parent, false);
    if (attachToParent) {
      // addView appends root as the last child of parent, so a caller asking for attachment has to
      // supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomeAttendanceStatusBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    missingId: {
      // btnProceed is searched first; if it is missing, none of the remaining six views is looked
      // up and the error names btnProceed.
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

      id = R.id.tvMarkInAddress;
      TextView tvMarkInAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkInAddress == null) {
        break missingId;
      }

      id = R.id.tvMarkInDate;
      TextView tvMarkInDate = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkInDate == null) {
        break missingId;
      }

      id = R.id.tvMarkInLocation;
      TextView tvMarkInLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkInLocation == null) {
        break missingId;
      }

      id = R.id.tvMarkInTime;
      TextView tvMarkInTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkInTime == null) {
        break missingId;
      }

      // tvTitle is the last lookup, so it is reported as missing only when all six views before it
      // were found.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The only exit from the labeled block that does not fall through to the throw below.
      return new CustomeAttendanceStatusBinding((LinearLayout) rootView, btnProceed, ivClose,
          tvMarkInAddress, tvMarkInDate, tvMarkInLocation, tvMarkInTime, tvTitle);
    }
    // getResourceName turns the numeric id back into its full package:type/entry resource name;
    // for a missing tvMarkInDate, the message is the fixed prefix followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
