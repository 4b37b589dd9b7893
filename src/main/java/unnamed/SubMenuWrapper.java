package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.internal.view.SupportSubMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Adapts a support-library SupportSubMenu to the platform SubMenu interface by forwarding each
 * call to the wrapped instance. Setters return this wrapper so chained calls stay on the platform
 * type. getItem passes the header item through the inherited wrapMenuItem.
 */
public class SubMenuWrapper extends MenuWrapper implements SubMenu {
	public final SupportSubMenu wrappedSubMenu;

	public SubMenuWrapper(Context context, SupportSubMenu wrappedSubMenu) {
		// The same submenu goes to MenuWrapper for the inherited Menu methods. The field keeps the
		// SupportSubMenu type for submenu-only calls.
		super(context, wrappedSubMenu);
		this.wrappedSubMenu = wrappedSubMenu;
	}

	@Override
	public void clearHeader() {
		wrappedSubMenu.clearHeader();
	}

	@Override
	public MenuItem getItem() {
		return wrapMenuItem(wrappedSubMenu.getItem());
	}

	@Override
	public SubMenu setHeaderIcon(int iconRes) {
		wrappedSubMenu.setHeaderIcon(iconRes);
		// Returns this, not the delegate, so callers keep the wrapper.
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(int titleRes) {
		wrappedSubMenu.setHeaderTitle(titleRes);
		return this;
	}

	@Override
	public SubMenu setHeaderView(View view) {
		wrappedSubMenu.setHeaderView(view);
		return this;
	}

	@Override
	public SubMenu setIcon(int iconRes) {
		wrappedSubMenu.setIcon(iconRes);
		return this;
	}

	@Override
	public SubMenu setHeaderIcon(Drawable icon) {
		wrappedSubMenu.setHeaderIcon(icon);
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(CharSequence title) {
		wrappedSubMenu.setHeaderTitle(title);
		return this;
	}

	@Override
	public SubMenu setIcon(Drawable icon) {
		wrappedSubMenu.setIcon(icon);
		return this;
	}
}
