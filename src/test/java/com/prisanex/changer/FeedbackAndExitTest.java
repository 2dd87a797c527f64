/*
 * Robolectric tests that drive the main screen into two flows. In the first, the feedback button
 * opens a feedback screen whose send button rejects blank text with a toast and otherwise starts a
 * share chooser. In the second, the back key shows an exit dialog whose buttons either dismiss it
 * or finish the activity. exitDialog presses back and asserts that the dialog is showing, so a
 * test can reopen the dialog after dismissing it.
 */
package com.prisanex.changer;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.prisanex.changer.activity.IndexActivity;
import com.prisanex.changer.activity.UserFeedbackActivity;
import com.sdk.tool.dialog.ExitAdDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackAndExitTest extends WallAppCase {

    @Test
    public void feedbackRefusesEmptyTextAndSendsThroughTheChooser() {
        launch().findViewById(R.id.yhfkBtn).performClick();
        UserFeedbackActivity feedback = next(UserFeedbackActivity.class);
        EditText input = feedback.findViewById(R.id.feedbackInput);
        // Two spaces count as empty, so the input is trimmed before the emptiness check, and no
        // activity may be started.
        input.setText("  ");
        feedback.findViewById(R.id.sendBtn).performClick();
        assertEquals("请输入反馈内容", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The surrounding spaces are stripped from the sent text, since EXTRA_TEXT is expected
        // without them.
        input.setText(" 壁纸很好看 ");
        feedback.findViewById(R.id.sendBtn).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT, so the text is read
        // from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("壁纸很好看", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Takes Robolectric's most recently created dialog after back; the assertion fails if back
     * made no ExitAdDialog or left it hidden.
     */
    Dialog exitDialog(IndexActivity index) {
        index.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitAdDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void backOpensTheExitDialogAndConfirmingFinishes() {
        IndexActivity index = launch();
        Dialog dialog = exitDialog(index);
        // Cancel only dismisses the dialog; the activity must keep running.
        dialog.findViewById(com.talsania.libextools.R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(index.isFinishing());

        // A second back press builds a fresh dialog because the first one was dismissed, and that
        // dialog's exit button finishes the activity.
        exitDialog(index).findViewById(com.talsania.libextools.R.id.exitBtn).performClick();
        assertTrue(index.isFinishing());
    }
}
