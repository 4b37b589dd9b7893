/*
 * Builds a title-less Dialog whose content is a vertical LinearLayout of plain TextViews followed
 * by a button or an image, all made in code. Callers use create or the constructor, then
 * optionally setCancelable, then setContent or showWithImage. Both of those install the column and
 * show the dialog at once, and dismiss closes it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog built in code: the about box (title, text, one button) and the large result
 * (text over the code's image).
 */
public final class AlertHelper {
    public final Dialog dialog;

    public AlertHelper(Activity activity) {
        dialog = new Dialog(activity);
        // Android requires window features to be requested before content is set, which is why
        // this runs in the constructor and not in show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static AlertHelper create(Activity activity) {
        return new AlertHelper(activity);
    }

    /**
     * No click listener is set here, so the button does nothing until one is attached.
     */
    public static Button makeButton(String label, Context context) {
        Button button = new Button(context);
        button.setText(label);
        return button;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Shows the title, the message and the button in a column width pixels wide.
     */
    public void setContent(String title, String message, int width, Button button) {
        show(width, text(title), text(message), button);
    }

    /**
     * Shows the text over the image in a column width pixels wide.
     */
    public void showWithImage(String message, int width, View image) {
        show(width, text(message), image);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private TextView text(String message) {
        // Views are made with the dialog's context, not the activity passed to the constructor.
        TextView view = new TextView(dialog.getContext());
        view.setText(message);
        return view;
    }

    private void show(int width, View... views) {
        LinearLayout column = new LinearLayout(dialog.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            column.addView(view);
        }
        // Width is the content's layout width in pixels and the height wraps the column, so a
        // longer message makes the dialog taller.
        dialog.setContentView(column, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }
}
