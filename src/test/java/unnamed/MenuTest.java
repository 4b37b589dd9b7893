/*
 * Robolectric tests of the menu code. The first test builds a two-item MenuBuilder in an
 * AppCompat-themed activity and shows it in a StandardMenuPopup anchored to a button. It then
 * checks that clicking an item runs only that item's listener, and that the popup closes on a MENU
 * key release. The second test checks that SubMenuWrapper passes header, icon and item calls on to
 * the SupportSub it wraps, and that it returns itself from its setters. showPopup relies on the
 * activity and anchor fields that setUp fills, so setUp must run first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.internal.view.SupportSubMenu;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.SubMenuBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** A support submenu, as the library's own submenus do not declare the interface. */
    static class SupportSub extends SubMenuBuilder implements SupportSubMenu {
        /**
         * The item is the parent's entry that opens this submenu; the test later reads that item's
         * icon to see that setIcon landed on it.
         */
        SupportSub(Context context, MenuBuilder parent, MenuItemImpl item) {
            super(context, parent, item);
        }
    }

    /**
     * Both fields are filled by setUp and read by showPopup.
     */
    private Activity activity;
    private View anchor;

    private StandardMenuPopup showPopup(MenuBuilder menu) {
        // The popup gets the activity as context and is anchored to the button that setUp made the
        // content view; the style attribute comes from the AppCompat theme set in setUp.
        StandardMenuPopup popup = new StandardMenuPopup(activity, menu, anchor,
                R.attr.popupMenuStyle, 0, false);
        popup.show();
        // Idling the main looper runs the tasks queued on the main thread, so callers check the
        // popup only after that queued work has run.
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    private MenuBuilder setUp(List<String> clicked) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        activity = controller.get();
        // The theme is set before controller.setup(), so the activity is created with AppCompat
        // attributes such as popupMenuStyle available.
        activity.setTheme(R.style.Theme_AppCompat_Light);
        controller.setup();
        anchor = new Button(activity);
        // The fixed 200×100 size gives the anchor a real frame to place the popup against.
        activity.setContentView(anchor, new ViewGroup.LayoutParams(200, 100));
        shadowOf(Looper.getMainLooper()).idle();
        MenuBuilder menu = new MenuBuilder(activity);
        for (String title : new String[] {"Copy", "Paste"}) {
            // Each listener captures its own title and records it, so the clicked list shows which
            // item a click reached; List.add returns true, so each listener reports the click as
            // handled.
            menu.add(title).setOnMenuItemClickListener(item -> clicked.add(title));
        }
        return menu;
    }

    @Test
    public void popupShowsItemsPerformsClickAndClosesOnMenuKey() {
        List<String> clicked = new ArrayList<>();
        MenuBuilder menu = setUp(clicked);
        StandardMenuPopup popup = showPopup(menu);
        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Paste", ((android.view.MenuItem) list.getAdapter().getItem(1)).getTitle());

        // A click at position 1 must run only Paste's listener and also dismiss the popup.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(List.of("Paste"), clicked);
        assertFalse(popup.isShowing());

        // A dismissed popup cannot come back; a fresh one closes on the release of MENU only.
        popup = showPopup(menu);
        list = popup.getListView();
        assertFalse(list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Pressing MENU down alone leaves the popup up; only the release on the next step closes
        // it and is reported as consumed.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(popup.isShowing());
        assertTrue(list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertFalse(popup.isShowing());
        assertFalse(popup.tryShow());
    }

    @Test
    public void subMenuWrapperForwardsToWrappedSubMenu() {
        // create() is enough here, because nothing is shown and only forwarded calls are checked.
        Activity context = Robolectric.buildActivity(Activity.class).create().get();
        MenuBuilder parent = new MenuBuilder(context);
        MenuItemImpl item = (MenuItemImpl) parent.add("Codes");
        SupportSub sub = new SupportSub(context, parent, item);
        SubMenuWrapper wrapper = new SubMenuWrapper(context, sub);
        Drawable icon = new ColorDrawable();

        // Each setter returns the wrapper itself, so calls can be chained, while the value lands
        // on the wrapped submenu.
        assertSame(wrapper, wrapper.setHeaderTitle("Formats"));
        assertEquals("Formats", sub.getHeaderTitle());
        assertSame(wrapper, wrapper.setHeaderIcon(icon));
        assertSame(icon, sub.getHeaderIcon());
        assertSame(wrapper, wrapper.setIcon(icon));
        assertSame(icon, item.getIcon());
        // clearHeader wipes the title that the earlier setHeaderTitle stored in the submenu.
        wrapper.clearHeader();
        assertEquals(null, sub.getHeaderTitle());

        // The submenu's item comes back wrapped, the same wrapper each time.
        assertNotSame(item, wrapper.getItem());
        assertSame(wrapper.getItem(), wrapper.getItem());
        assertEquals("Codes", wrapper.getItem().getTitle());
        // The item added through the wrapper with id 7 is found both in the submenu and, wrapped,
        // through the wrapper; removing it by id leaves the submenu empty, since it was the only
        // item there.
        wrapper.add(0, 7, 0, "QR");
        assertEquals("QR", sub.findItem(7).getTitle());
        assertEquals("QR", wrapper.findItem(7).getTitle());
        wrapper.removeItem(7);
        assertEquals(0, sub.size());
    }
}
