/*
 * Shared base for popup menus. Subclasses supply showing, positioning and adding menus. This class
 * turns list clicks into menu actions, offers static helpers that measure row width and decide
 * icon spacing, and answers the remaining presenter calls with fixed no-op values.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v7.view.menu.MenuAdapter;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.view.menu.MenuView;
import android.support.v7.view.menu.ShowableListMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * Base of a menu shown in a popup list. A click on a list row performs that row's menu item; the
 * presenter calls a popup has no use for do nothing.
 */
public abstract class MenuPopup implements ShowableListMenu, MenuPresenter,
        AdapterView.OnItemClickListener {
    /** Area the popup animates out of; null lets the window choose. */
    public Rect epicenterBounds;

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void addMenu(MenuBuilder menu);

    public abstract void setGravity(int gravity);

    public abstract void setAnchorView(View anchor);

    public abstract void setHorizontalOffset(int x);

    public abstract void setVerticalOffset(int y);

    public abstract void setShowTitle(boolean showTitle);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public Rect getEpicenterBounds() {
        return epicenterBounds;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A title header wraps the menu adapter; the outer adapter still maps the position.
        ListAdapter outer = (ListAdapter) parent.getAdapter();
        // The outer adapter's getItem accounts for the header offset, so position is used on it.
        // The inner adapter must be a MenuAdapter or the cast fails; the item runs with this popup
        // as presenter and flags 0.
        ListAdapter inner = outer instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) outer).getWrappedAdapter() : outer;
        ((MenuAdapter) inner).getAdapterMenu().performItemAction(
                (MenuItem) outer.getItem(position), this, 0);
    }

    /**
     * Widest item view of the adapter, measured without limits, but at most maxAllowedWidth.
     * Without a parent a throwaway FrameLayout stands in for the inflation.
     */
    public static int measureIndividualMenuWidth(ListAdapter adapter, ViewGroup parent,
            Context context, int maxAllowedWidth) {
        if (parent == null) {
            // Inflating item views needs some parent for their layout parameters.
            parent = new FrameLayout(context);
        }
        // An unspecified spec lets each item report its natural width.
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the convert view inflates a fresh view for every item; nothing is
            // recycled.
            View itemView = adapter.getView(i, null, parent);
            itemView.measure(unspecified, unspecified);
            width = Math.max(width, itemView.getMeasuredWidth());
            if (width >= maxAllowedWidth) {
                // Stops at the first item that reaches the cap. For example, with a cap of 300 and
                // widths 120 then 320, it returns 300 after the second item; an empty adapter
                // gives 0.
                return maxAllowedWidth;
            }
        }
        return width;
    }

    /** True when some visible item has an icon, so rows keep room for icons. */
    public static boolean shouldPreserveIconSpacing(MenuBuilder menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items with icons do not count; an empty menu gives false.
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
    }

    @Override
    public MenuView getMenuView(ViewGroup root) {
        // Null, as this popup builds its own list rather than handing out a MenuView.
        return null;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        // Action views are never expanded or collapsed, so both calls report false.
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public int getId() {
        // Id 0 and no saved state, so nothing of the popup carries across instance-state saving.
        return 0;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
    }
}
