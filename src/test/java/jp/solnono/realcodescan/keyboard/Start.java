/*
 * Launches ImePreferences with the launcher's main intent and saves a screenshot of its window,
 * then binds InputIME to a multi-line field through bind and feeds each code from the "keys"
 * system property through type. bind builds the host activity, focuses the field and hands the IME
 * the field's own input connection, so committed text shows in field. type calls onKey one code at
 * a time and idles the main looper 20 ms after each, so work posted by a key runs before the next.
 * screenshot lays a view out at the display width and writes it as a PNG under target/. TypingTest
 * reuses bind and type to drive the IME the same way.
 */
package jp.solnono.realcodescan.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric as Android would. It opens ImePreferences as the
 * launcher does, binds InputIME to a text field as the system does, hands the key codes of the
 * "keys" property (comma-separated) to InputIME.onKey as the keyboard view does, prints the
 * field's text and saves screenshots of the settings screen and the keyboard under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public EditText field;
    public InputIME ime;

    /** Focuses a field of this input type and binds a new InputIME to it. */
    public static Start bind(int inputType) {
        Start s = new Start();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        s.field = new EditText(host.get());
        s.field.setInputType(inputType);
        host.get().setContentView(s.field);
        s.field.requestFocus();
        host.windowFocusChanged(true);
        // Idled once after focus and once after starting input, so focus changes and the IME's
        // posted setup have run before keys arrive.
        idle();
        s.ime = Robolectric.buildService(InputIME.class).create().get();
        s.ime.onInitializeInterface();
        EditorInfo info = new EditorInfo();
        ((InputMethod) s.ime.onCreateInputMethodInterface()).startInput(s.field.onCreateInputConnection(info), info);
        s.ime.onStartInputView(info, false);
        idle();
        return s;
    }

    /** Hands each key code to the keyboard's listener, as a key press on the keyboard view does. */
    public void type(int... codes) {
        for (int code : codes) {
            // The second argument repeats the code as the only candidate, the form a key press on
            // the keyboard view passes.
            ime.onKey(code, new int[] {code});
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void screenshot(View view, int width, int height, String name) throws IOException {
        // The bitmap is always as wide as the display; height only caps the measure, so a shorter
        // view gives a shorter image.
        width = view.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, width, view.getMeasuredHeight());
        // At least 1 pixel high, since Bitmap.createBitmap rejects a zero height, which a view
        // measured at nothing would give.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name);
    }

    @Test
    public void start() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), ImePreferences.class);
        Activity settings = Robolectric.buildActivity(ImePreferences.class, launcher).setup().get();
        idle();
        screenshot(settings.getWindow().getDecorView(), 480, 800, "settings.png");

        Start s = bind(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // With the default codes 104 'h', 101 'e', shift, 108 'L', shift again, 'l', 'o', two
        // deletes, 'l', 'o', the field reads "heLlo", given shift toggles as TypingTest shows.
        String keys = System.getProperty("keys", "104,101,-1,108,-1,108,111,-5,-5,108,111");
        for (String key : keys.split(",")) {
            s.type(Integer.parseInt(key.trim()));
        }
        System.out.println("field text: " + s.field.getText());
        screenshot(s.ime.keyboardContainer, 480, 800, "keyboard.png");
    }
}
