/*
 * Builds one-button alert dialogs on the injected activity, so each dialog belongs to that
 * activity's window. Callers get the dialog unshown and show it themselves, on the ui thread the
 * builder needs. Because the factory is a singleton, every dialog it makes uses the one activity
 * it was injected with.
 */
package com.amazon.videoads.android.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.amazon.videoads.android.util.RequiresUiThread;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the dialogs shown over the player screen.
 */
@Singleton
public class DialogFactory {

    private final Activity activity;

    @Inject
    public DialogFactory(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates, without showing it, a dialog with a title, a message and one button.
     *
     * @param title         the dialog's title
     * @param message       the dialog's message
     * @param buttonText    the text of the button
     * @param onClickListener called when the button is clicked
     * @return the dialog
     */
    @RequiresUiThread
    public Dialog createDialogWithOneButton(final String title,
                                            final String message,
                                            final String buttonText,
                                            final DialogInterface.OnClickListener onClickListener) {
        // The listener becomes the positive button's handler; the dialog is only created here, so
        // the caller can still adjust it before showing it.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, onClickListener)
                .create();
    }
}
