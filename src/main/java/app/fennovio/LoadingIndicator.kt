/*
 * The dialog and the activity that showed it are kept together: show fills both, and dismiss
 * checks the owner before clearing both.
 */
package app.fennovio

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import com.ixnetec.databinding.CustomeProgressBinding

/**
 * One progress dialog for the whole SDK. Showing it again while it is up over a live activity
 * keeps the one shown, so a single hide ends any number of shows. An application context has no
 * window to show it in, so a show with one leaves the screen as it is.
 */
object LoadingIndicator {
    private var dialog: Dialog? = null
    private var owner: Activity? = null

    fun show(context: Context) {
        if (context !is Activity || context.isFinishing) return
        // If the owner was destroyed, its dialog reference is replaced by a new dialog built over
        // the given activity.
        if (dialog?.isShowing == true && owner?.isDestroyed == false) return
        owner = context
        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(CustomeProgressBinding.inflate(LayoutInflater.from(context)).root)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The user cannot cancel it; it leaves only through hide or dismiss.
            setCancelable(false)
            show()
        }
    }

    fun hide() {
        dismiss(null)
    }

    /**
     * Dismisses the dialog shown over the given activity, or whichever is shown for null.
     */
    fun dismiss(activity: Activity?) {
        val shown = dialog ?: return
        // Lets an activity end its own dialog without closing one shown over another activity.
        if (activity != null && activity != owner) return
        if (shown.isShowing) shown.dismiss()
        // Cleared even if the dialog was already gone, so the next show builds a new one.
        dialog = null
        owner = null
    }
}
