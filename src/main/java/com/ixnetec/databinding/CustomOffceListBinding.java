/*
 * Gives typed access to the views of the custom_offce_list layout: three spinners, two inner
 * LinearLayouts, a proceed button, a close image and six text labels. Inflation always ends in
 * bind. bind resolves the thirteen children one at a time in field order and throws a
 * NullPointerException naming the first id it cannot find, so a returned binding never holds a
 * null field. The root must be a LinearLayout and is also what getRoot returns.
 */
package com.ixnetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixnetec.R;

public final class CustomOffceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares its id name with the button in ActivityMapBinding; R.id values are shared across
   * layouts, so each binding finds its own button only because it searches under its own root.
   */
  @NonNull
  public final Button btnProceed;

  @NonNull
  public final ImageView ivClose;

  /**
   * Required even though it is a container; bind looks it up the same way as the leaf views and
   * fails if it is absent.
   */
  @NonNull
  public final LinearLayout llChildOffice;

  @NonNull
  public final LinearLayout llSecondChildOffice;

  @NonNull
  public final Spinner spChildOffice;

  @NonNull
  public final Spinner spSecondOffice;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView tvChildOffice;

  @NonNull
  public final TextView tvNoChildOffice;

  @NonNull
  public final TextView tvSecondOffice;

  @NonNull
  public final TextView tvSubOffices;

  @NonNull
  public final TextView tvSubOfficesChild;

  @NonNull
  public final TextView tvWorkLocation;

  /**
   * Private and called only from bind after all thirteen lookups succeed, so it stores its
   * arguments without checks.
   */
  private CustomOffceListBinding(@NonNull LinearLayout rootView, @NonNull Button btnProceed,
      @NonNull ImageView ivClose, @NonNull LinearLayout llChildOffice,
      @NonNull LinearLayout llSecondChildOffice, @NonNull Spinner spChildOffice,
      @NonNull Spinner spSecondOffice, @NonNull Spinner spinner, @NonNull TextView tvChildOffice,
      @NonNull TextView tvNoChildOffice, @NonNull TextView tvSecondOffice,
      @NonNull TextView tvSubOffices, @NonNull TextView tvSubOfficesChild,
      @NonNull TextView tvWorkLocation) {
    this.rootView = rootView;
    this.btnProceed = btnProceed;
    this.ivClose = ivClose;
    this.llChildOffice = llChildOffice;
    this.llSecondChildOffice = llSecondChildOffice;
    this.spChildOffice = spChildOffice;
    this.spSecondOffice = spSecondOffice;
    this.spinner = spinner;
    this.tvChildOffice = tvChildOffice;
    this.tvNoChildOffice = tvNoChildOffice;
    this.tvSecondOffice = tvSecondOffice;
    this.tvSubOffices = tvSubOffices;
    this.tvSubOfficesChild = tvSubOfficesChild;
    this.tvWorkLocation = tvWorkLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomOffceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomOffceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, and bind
    // then casts that root to LinearLayout.
    View root = inflater.inflate(R.layout.custom_offce_list, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomOffceListBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below follows one pattern: on null, record that lookup's id and break out of
    // this block, skipping the return and reaching the throw, so later lookups are never made.
    missingId: {
      Button btnProceed = ViewBindings.findChildViewById(rootView, R.id.btnProceed);
      if (btnProceed == null) {
        id = R.id.btnProceed;
        break missingId;
      }

      ImageView ivClose = ViewBindings.findChildViewById(rootView, R.id.ivClose);
      if (ivClose == null) {
        id = R.id.ivClose;
        break missingId;
      }

      LinearLayout llChildOffice = ViewBindings.findChildViewById(rootView, R.id.llChildOffice);
      if (llChildOffice == null) {
        id = R.id.llChildOffice;
        break missingId;
      }

      LinearLayout llSecondChildOffice = ViewBindings.findChildViewById(rootView, R.id.llSecondChildOffice);
      if (llSecondChildOffice == null) {
        id = R.id.llSecondChildOffice;
        break missingId;
      }

      Spinner spChildOffice = ViewBindings.findChildViewById(rootView, R.id.spChildOffice);
      if (spChildOffice == null) {
        id = R.id.spChildOffice;
        break missingId;
      }

      Spinner spSecondOffice = ViewBindings.findChildViewById(rootView, R.id.spSecondOffice);
      if (spSecondOffice == null) {
        id = R.id.spSecondOffice;
        break missingId;
      }

      // Searched by its own id like the other two spinners; nothing here links spinner to
      // spChildOffice or spSecondOffice.
      Spinner spinner = ViewBindings.findChildViewById(rootView, R.id.spinner);
      if (spinner == null) {
        id = R.id.spinner;
        break missingId;
      }

      TextView tvChildOffice = ViewBindings.findChildViewById(rootView, R.id.tvChildOffice);
      if (tvChildOffice == null) {
        id = R.id.tvChildOffice;
        break missingId;
      }

      TextView tvNoChildOffice = ViewBindings.findChildViewById(rootView, R.id.tvNoChildOffice);
      if (tvNoChildOffice == null) {
        id = R.id.tvNoChildOffice;
        break missingId;
      }

      TextView tvSecondOffice = ViewBindings.findChildViewById(rootView, R.id.tvSecondOffice);
      if (tvSecondOffice == null) {
        id = R.id.tvSecondOffice;
        break missingId;
      }

      TextView tvSubOffices = ViewBindings.findChildViewById(rootView, R.id.tvSubOffices);
      if (tvSubOffices == null) {
        id = R.id.tvSubOffices;
        break missingId;
      }

      TextView tvSubOfficesChild = ViewBindings.findChildViewById(rootView, R.id.tvSubOfficesChild);
      if (tvSubOfficesChild == null) {
        id = R.id.tvSubOfficesChild;
        break missingId;
      }

      TextView tvWorkLocation = ViewBindings.findChildViewById(rootView, R.id.tvWorkLocation);
      if (tvWorkLocation == null) {
        id = R.id.tvWorkLocation;
        break missingId;
      }

      // The LinearLayout cast runs only once every child is found, so a root of another type shows
      // up as ClassCastException rather than as a missing-view error.
      return new CustomOffceListBinding((LinearLayout) rootView, btnProceed, ivClose, llChildOffice,
          llSecondChildOffice, spChildOffice, spSecondOffice, spinner, tvChildOffice, tvNoChildOffice,
          tvSecondOffice, tvSubOffices, tvSubOfficesChild, tvWorkLocation);
    }
    // Worked case: if only tvSecondOffice is absent, nine lookups succeed, id becomes
    // R.id.tvSecondOffice and the message ends with :id/tvSecondOffice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
