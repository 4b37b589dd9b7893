/*
 * Types through Start.bind and Start.type and checks the exact text that reaches the field.
 */
package jp.solnono.realcodescan.keyboard;

import static org.junit.Assert.assertEquals;

import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Typing into a field through InputIME, bound as the start binds it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypingTest {
    @Test
    public void lettersShiftDigitsDeleteArrowsAndEnterReachTheField() {
        Start s = Start.bind(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // "ab", shift, "c", '5' (sent as KEYCODE_5), delete, left arrow, shift off, "x", right arrow, Enter
        s.type('a', 'b', -1, 'c', '5', -5, 21, -1, 'x', 22, 10);
        assertEquals("abxC\n", s.field.getText().toString());
    }
}
