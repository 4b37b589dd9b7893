/*
 * Adapts a SupportMenu to the framework Menu interface by forwarding every call to wrappedMenu.
 * Items coming back pass through wrapMenuItem, which builds one framework wrapper per support item
 * and keeps it in itemWrappers. Submenus pass through wrapSubMenu. removeItem, removeGroup and
 * clear drop the matching wrappers from the map before the wrapped menu drops its items, so
 * removed items are no longer held as keys. Group, shortcut and visibility calls go through
 * unchanged.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.internal.view.SupportMenu;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.internal.view.SupportSubMenu;
import android.support.v7.view.menu.MenuWrapperFactory;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;
import java.util.HashMap;
import java.util.Map;

/**
 * Exposes a SupportMenu through the framework Menu interface. Calls are forwarded to the wrapped
 * menu; items come back through wrapMenuItem and submenus as SubMenuWrapper.
 */
public class MenuWrapper implements android.view.Menu {
	/**
	 * Passed to MenuWrapperFactory and SubMenuWrapper for every wrapper built here.
	 */
	public final Context context;
	public final SupportMenu wrappedMenu;
	/** One wrapper per support item, so the same item always gives the same object. */
	public final Map<MenuItem, MenuItem> itemWrappers = new HashMap<>();

	public MenuWrapper(Context context, SupportMenu wrappedMenu) {
		this.context = context;
		this.wrappedMenu = wrappedMenu;
	}

	/** Support items get a framework wrapper; other items and null are returned as they are. */
	public final MenuItem wrapMenuItem(MenuItem item) {
		// instanceof is false for null, so a null from findItem or getItem comes back as null and
		// nothing is stored.
		if (!(item instanceof SupportMenuItem)) {
			return item;
		}
		// The support item is the key: the first lookup builds the wrapper, and later lookups,
		// such as getItem after add, return that same object.
		MenuItem wrapper = itemWrappers.get(item);
		if (wrapper == null) {
			wrapper = MenuWrapperFactory.wrapSupportMenuItem(context, (SupportMenuItem) item);
			itemWrappers.put(item, wrapper);
		}
		return wrapper;
	}

	public final SubMenu wrapSubMenu(SubMenu subMenu) {
		// A new SubMenuWrapper is built on each call and submenus are not kept in itemWrappers, so
		// two calls for one submenu give two different objects.
		return subMenu instanceof SupportSubMenu
				? new SubMenuWrapper(context, (SupportSubMenu) subMenu) : subMenu;
	}

	@Override
	public MenuItem add(CharSequence title) {
		// Every add overload wraps the item the wrapped menu created, so findItem or getItem later
		// returns the same wrapper.
		return wrapMenuItem(wrappedMenu.add(title));
	}

	@Override
	public MenuItem add(int titleRes) {
		return wrapMenuItem(wrappedMenu.add(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		return wrapMenuItem(wrappedMenu.add(groupId, itemId, order, title));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return wrapMenuItem(wrappedMenu.add(groupId, itemId, order, titleRes));
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		return wrapSubMenu(wrappedMenu.addSubMenu(title));
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		return wrapSubMenu(wrappedMenu.addSubMenu(titleRes));
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		return wrapSubMenu(wrappedMenu.addSubMenu(groupId, itemId, order, title));
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		return wrapSubMenu(wrappedMenu.addSubMenu(groupId, itemId, order, titleRes));
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
			Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
		// The wrapped menu fills its own items; they are swapped for wrappers afterwards.
		int count = wrappedMenu.addIntentOptions(groupId, itemId, order, caller, specifics,
				intent, flags, outSpecificItems);
		// A null array means only the count is returned; otherwise each slot, empty ones included,
		// goes through wrapMenuItem, and null slots stay null.
		if (outSpecificItems != null) {
			for (int i = 0; i < outSpecificItems.length; i++) {
				outSpecificItems[i] = wrapMenuItem(outSpecificItems[i]);
			}
		}
		return count;
	}

	@Override
	public void removeItem(int id) {
		// Each cached wrapper reporting this id leaves the map, together with its support item
		// key.
		itemWrappers.values().removeIf(wrapper -> wrapper.getItemId() == id);
		wrappedMenu.removeItem(id);
	}

	@Override
	public void removeGroup(int groupId) {
		// Matches on the group id instead, so every wrapper of the group leaves the map.
		itemWrappers.values().removeIf(wrapper -> wrapper.getGroupId() == groupId);
		wrappedMenu.removeGroup(groupId);
	}

	@Override
	public void clear() {
		// Emptying the map alongside the menu means no wrapper of a cleared item is handed out
		// again.
		itemWrappers.clear();
		wrappedMenu.clear();
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
		wrappedMenu.setGroupCheckable(group, checkable, exclusive);
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		wrappedMenu.setGroupVisible(group, visible);
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		wrappedMenu.setGroupEnabled(group, enabled);
	}

	@Override
	public void setGroupDividerEnabled(boolean enabled) {
		wrappedMenu.setGroupDividerEnabled(enabled);
	}

	@Override
	public boolean hasVisibleItems() {
		return wrappedMenu.hasVisibleItems();
	}

	@Override
	public MenuItem findItem(int id) {
		// Returns the cached wrapper, building one on first sight, or null when the wrapped menu
		// has no such item.
		return wrapMenuItem(wrappedMenu.findItem(id));
	}

	@Override
	public int size() {
		return wrappedMenu.size();
	}

	@Override
	public MenuItem getItem(int index) {
		return wrapMenuItem(wrappedMenu.getItem(index));
	}

	@Override
	public void close() {
		wrappedMenu.close();
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return wrappedMenu.performShortcut(keyCode, event, flags);
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return wrappedMenu.isShortcutKey(keyCode, event);
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		return wrappedMenu.performIdentifierAction(id, flags);
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
		wrappedMenu.setQwertyMode(isQwerty);
	}
}
