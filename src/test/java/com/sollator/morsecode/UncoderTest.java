/*
 * Checks the uncoder page: typing code on its keypad, converting it to text, editing and clearing
 * the input, and pasting and copying through the system clipboard.
 */
package com.sollator.morsecode;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import org.junit.Test;

public class UncoderTest extends AppTestBase {

    @Test
    public void keyPadCodeOfTwoWordsConvertsToText() {
        UncoderFragment uncoder = page(1);
        View root = uncoder.getView();
        // Tapping the input flips the view flipper to child 1, the keypad, and btnClose flips it
        // back to child 0.
        click(root, R.id.tvInput);
        assertEquals(1, uncoder.flipper.getDisplayedChild());
        // Dot and dash keys append their symbols, space separates letters and slash adds " / "
        // between words. So dot×3, space, dash-dot, slash, dash-dot-dash-dash gives "... -. /
        // -.--", which converts to "sn y".
        int[] keys = {R.id.btnKeyDot, R.id.btnKeyDot, R.id.btnKeyDot, R.id.btnKeySpace, R.id.btnKeyDash, R.id.btnKeyDot,
                R.id.btnKeySlash, R.id.btnKeyDash, R.id.btnKeyDot, R.id.btnKeyDash, R.id.btnKeyDash};
        for (int key : keys) {
            click(root, key);
        }
        assertEquals("... -. / -.--", uncoder.tvInput.getText().toString());
        click(root, R.id.btnClose);
        assertEquals(0, uncoder.flipper.getDisplayedChild());
        click(root, R.id.btnConvertNow);
        assertEquals("sn y", uncoder.tvOutput.getText().toString());

        // Delete drops only the last symbol, and on the empty input left by btnClear it keeps the
        // input empty.
        click(root, R.id.btnKeyDelete);
        assertEquals("... -. / -.-", uncoder.tvInput.getText().toString());
        click(root, R.id.btnClear);
        click(root, R.id.btnKeyDelete);
        assertEquals("", uncoder.tvInput.getText().toString());
        click(root, R.id.btnConvertNow);
        // Converting an empty input shows an alert instead of output.
        assertEquals("You have to enter code first.", alert());
    }

    @Test
    public void pastesIntoAndCopiesFromTheInput() {
        UncoderFragment uncoder = page(1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Paste puts the clipboard text into the input unchanged, and copy puts the input's text
        // back as the clip's first item.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", ".... .."));
        click(uncoder.getView(), R.id.btnPaste);
        assertEquals(".... ..", uncoder.tvInput.getText().toString());

        uncoder.tvInput.setText("-");
        click(uncoder.getView(), R.id.btnCopy);
        assertEquals("-", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
