/*
 * Shows a MenuBuilder's items as a single-level dropdown tied to an anchor view and opens submenus
 * as separate MenuPopupHelper popups. tryShow attaches the popup to the anchor, registers layout
 * and attach listeners, measures the width once and shows the list. onDismiss removes those
 * registrations and sets dismissed, which is never cleared, so each instance can be shown only
 * once. The constructor registers it as the menu's presenter, so menu changes reach updateMenuView
 * and closes reach onCloseMenu. The anchor, gravity and title settings must be applied before
 * show.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewCompat;
import android.support.v7.view.menu.MenuAdapter;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.view.menu.SubMenuBuilder;
import android.support.v7.widget.MenuPopupWindow;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class StandardMenuPopup extends MenuPopup implements PopupWindow.OnDismissListener,
        AdapterView.OnItemClickListener, MenuPresenter, View.OnKeyListener {
    /**
     * Acts only while showing on a non-modal popup: it dismisses when the anchor is gone or
     * hidden, and otherwise shows the popup again to recompute its size and position.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (isShowing() && !popup.isModal()) {
                final View anchor = shownAnchor;
                if (anchor == null || !anchor.isShown()) {
                    dismiss();
                } else {
                    // Recompute window size and position
                    popup.show();
                }
            }
        }
    };
    /**
     * When the anchor detaches, removes the layout listener, using the view's current observer if
     * the stored one is no longer alive, and then removes itself.
     */
    public final View.OnAttachStateChangeListener attachStateListener =
            new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }
        @Override
        public void onViewDetachedFromWindow(View v) {
            if (treeObserver != null) {
                if (!treeObserver.isAlive()) {
                    treeObserver = v.getViewTreeObserver();
                }
                treeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
            }
            v.removeOnAttachStateChangeListener(this);
        }
    };
    public static final int itemLayout = R.layout.abc_popup_menu_item_layout;
    public final Context context;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    public final MenuBuilder menu;
    public final MenuAdapter adapter;
    public final boolean overflowOnly;
    public final MenuPopupWindow popup;
    public final int popupMaxWidth;
    /**
     * Null means no layout listener is registered; tryShow adds the listener only when this is
     * null, and onDismiss sets it back to null.
     */
    public ViewTreeObserver treeObserver;
    /**
     * The anchor as it was at show time; cleanup uses it, so a later setAnchorView does not change
     * which view the listeners are removed from.
     */
    public View shownAnchor;
    public MenuPresenter.Callback callback;
    public View anchor;
    public boolean dismissed;
    public boolean showTitle;
    public int popupWidth;
    public PopupWindow.OnDismissListener dismissListener;
    /**
     * Caches popupWidth between shows; updateMenuView clears it so the next show measures again.
     */
    public boolean measured;
    public int gravity = Gravity.NO_GRAVITY;

    public StandardMenuPopup(Context context, MenuBuilder menu,
            View anchor, int popupStyleAttr, int popupStyleRes, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.overflowOnly = overflowOnly;
        this.adapter = new MenuAdapter(menu, LayoutInflater.from(context), overflowOnly, itemLayout);
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;

        final Resources res = context.getResources();
        // The larger of half the screen width and the dialog-width dimension: for example, with a
        // screen 1080 px wide and a dimension of 320, this gives max(540, 320) = 540.
        popupMaxWidth = Math.max(res.getDisplayMetrics().widthPixels / 2,
                res.getDimensionPixelSize(
                        R.dimen.abc_config_prefDialogWidth));

        this.anchor = anchor;
        popup = new MenuPopupWindow(context, null, popupStyleAttr, popupStyleRes);
        menu.addMenuPresenter(this, context);
    }

    @Override
    public boolean isShowing() {
        return !dismissed && popup.isShowing();
    }

    @Override
    public void show() {
        // tryShow returns false only when the popup was already dismissed or has no anchor.
        if (!tryShow()) {
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
    }

    public final boolean tryShow() {
        // Returning early avoids registering the listeners twice.
        if (isShowing()) {
            return true;
        }

        if (dismissed || anchor == null) {
            return false;
        }

        shownAnchor = anchor;
        popup.setOnDismissListener(this);
        popup.setOnItemClickListener(this);
        popup.setModal(true);

        View anchor = shownAnchor;
        // The observer is always refreshed from the anchor, but the listener is added only when
        // none was registered before.
        final boolean addGlobalListener = treeObserver == null;
        treeObserver = anchor.getViewTreeObserver(); // Refresh to latest
        if (addGlobalListener) {
            treeObserver.addOnGlobalLayoutListener(globalLayoutListener);
        }
        anchor.addOnAttachStateChangeListener(attachStateListener);
        popup.setAnchorView(anchor);
        popup.setDropDownGravity(gravity);

        if (!measured) {
            popupWidth = measureIndividualMenuWidth(adapter, null, context, popupMaxWidth);
            measured = true;
        }

        popup.setContentWidth(popupWidth);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.setEpicenterBounds(getEpicenterBounds());
        // The popup is shown first so its list view exists; the header is then added with no
        // adapter set, and the adapter is set before showing again.
        popup.show();
        ListView listView = popup.getListView();
        listView.setOnKeyListener(this);

        if (showTitle && menu.getHeaderTitle() != null) {
            FrameLayout titleItemView = (FrameLayout)
                    LayoutInflater.from(context).inflate(
                            R.layout.abc_popup_menu_header_item_layout, listView, false);
            TextView titleView = titleItemView.findViewById(android.R.id.title);
            if (titleView != null) {
                titleView.setText(menu.getHeaderTitle());
            }
            titleItemView.setEnabled(false);
            // The third argument, false, makes the disabled header row impossible to select.
            listView.addHeaderView(titleItemView, null, false);
        }
        popup.setAdapter(adapter);
        popup.show();
        return true;
    }

    @Override
    public void dismiss() {
        // popup.dismiss triggers onDismiss through the listener set in tryShow.
        if (isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Marks the popup dismissed and closes the menu, then removes the listeners; the outside
        // listener is told last, after cleanup is done.
        dismissed = true;
        menu.close();

        if (treeObserver != null) {
            if (!treeObserver.isAlive()) {
                treeObserver = shownAnchor.getViewTreeObserver();
            }
            treeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
            treeObserver = null;
        }
        shownAnchor.removeOnAttachStateChangeListener(attachStateListener);

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void updateMenuView(boolean cleared) {
        // Only clears the cache, so a new width takes effect at the next measurement.
        measured = false;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCallback(Callback cb) {
        callback = cb;
    }

    @Override
    public ListView getListView() {
        return popup.getListView();
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // Hands the dismiss listener to the submenu popup and closes this menu, then shows the
        // submenu at the same offsets. If the absolute horizontal gravity is RIGHT, the x offset
        // is moved by the anchor's width: an offset of 10 with a 200 px anchor gives 210, and
        // otherwise it stays 10.
        if (subMenu.hasVisibleItems()) {
            MenuPopupHelper subPopup = new MenuPopupHelper(context, subMenu, shownAnchor,
                    overflowOnly, popupStyleAttr, popupStyleRes);
            subPopup.setPresenterCallback(callback);
            subPopup.setForceShowIcon(MenuPopup.shouldPreserveIconSpacing(subMenu));
            // Hand the dismiss listener over to the submenu popup and stop notifying it from here.
            subPopup.setOnDismissListener(dismissListener);
            dismissListener = null;

            // Close this whole popup when the submenu is opened for modal handling
            menu.close(false);

            int xOffset = popup.getHorizontalOffset();
            int yOffset = popup.getVerticalOffset();
            if (subPopup.tryShow(
                    (Gravity.getAbsoluteGravity(gravity,
                    ViewCompat.getLayoutDirection(anchor)) & Gravity.HORIZONTAL_GRAVITY_MASK)
                    == Gravity.RIGHT ? xOffset + anchor.getWidth() : xOffset,
                    yOffset)) {
                if (callback != null) {
                    callback.onOpenSubMenu(subMenu);
                }
                return true;
            }
        }
        // Reached when the submenu has no visible items or its popup could not be shown.
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Compares by identity, so only this exact menu instance dismisses the popup.
        if (menu != this.menu) {
            // Ignore close events for other menus.
            return;
        }

        dismiss();

        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of the MENU key dismisses; every other key is passed on.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Sets the view the popup is anchored to.
     *
     * @param anchor the view for which the popup should be anchored.
     */
    @Override
    public void setAnchorView(View anchor) {
        // Read only by tryShow, so changing it while the popup is showing leaves the current
        // anchor and its listeners in place.
        this.anchor = anchor;
    }

    @Override
    public void setForceShowIcon(boolean forceShow) {
        adapter.setForceShowIcon(forceShow);
    }

    @Override
    public void setGravity(int gravity) {
        // Read at show time and again by onSubMenuSelected when it places the submenu.
        this.gravity = gravity;
    }

    @Override
    public void setHorizontalOffset(int x) {
        // Goes straight to the popup, and onSubMenuSelected reads it back for the submenu's
        // position.
        popup.setHorizontalOffset(x);
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public void setShowTitle(boolean showTitle) {
        // Takes effect only at show time, and only when the menu has a header title.
        this.showTitle = showTitle;
    }

    @Override
    public void setVerticalOffset(int y) {
        popup.setVerticalOffset(y);
    }

    /**
     * Does nothing; this popup shows only the menu given to the constructor.
     */
    @Override
    public void addMenu(MenuBuilder menu) {

    }
}
