/*
 * Shows the cancel dialog, with Checkout as its click listener, unless the page's onBackPress()
 * script reports that it handled the back press.
 */
package com.sollenex.webinterface.activity;

import android.webkit.ValueCallback;

import web.CancelDialog;

// Asks the user to confirm cancelling unless the page handled the back press itself
class BackPressCallback implements ValueCallback<String> {
  final Checkout owner;

  BackPressCallback(Checkout owner) {
    this.owner = owner;
  }

  @Override
  public void onReceiveValue(String value) {
    // Only the exact result "true" counts as handled; null or any other value opens the dialog.
    if (value != null && value.equals("true")) {
      return;
    }

    CancelDialog.show(owner.activity, owner);
  }
}
