/*
 * Holds the state of one menu entry and, when first needed, builds the ImageButton that
 * FLActionBar places in the bar. Most setters store a value and return this for chaining, and
 * FLActionBar reads fields such as enabled, showAsAction and actionButton directly.
 * ensureActionButton picks the layout from the checkable flag at the moment it runs and copies the
 * icon in once. Checkable and the icon therefore have to be set before the button is first built,
 * or after removeActionButton drops it. setVisible is ignored, isVisible is always true, and the
 * provider and expansion methods throw.
 */
package flipboard.gui.actionbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import flipboard.app.R;
import flipboard.gui.FLToggleImageButton;

public final class ActionMenuItem implements MenuItem {

    int groupId;
    int itemId;
    int order;
    CharSequence title;

    Context context;
    Drawable icon;
    char alphabeticShortcut;
    char numericShortcut;
    ImageButton actionButton;
    int iconRes;
    boolean checkable;
    boolean checked;
    Intent intent;
    /**
     * Defaults to SHOW_AS_ACTION_IF_ROOM, so a new item is a candidate that FLActionBar shows only
     * when it fits.
     */
    int showAsAction = SHOW_AS_ACTION_IF_ROOM;
    /**
     * FLActionBar leaves disabled items out of both the bar and the overflow list and hides any
     * button they already have.
     */
    boolean enabled = true;
    private MenuItem.OnMenuItemClickListener clickListener;

    public ActionMenuItem(Context context, int groupId, int itemId, int order, CharSequence title) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
        this.context = context;
    }

    /**
     * Returns false when no listener is set; otherwise it returns whatever the listener returns.
     */
    public final boolean invokeClickListener() {
        return this.clickListener != null && this.clickListener.onMenuItemClick(this);
    }

    @Override
    public final int getItemId() {
        return this.itemId;
    }

    @Override
    public final int getGroupId() {
        return this.groupId;
    }

    @Override
    public final int getOrder() {
        return this.order;
    }

    @Override
    public final MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public final MenuItem setTitle(int i) {
        this.title = this.context.getString(i);
        return this;
    }

    @Override
    public final CharSequence getTitle() {
        return this.title;
    }

    /**
     * No separate condensed title is kept, and setTitleCondensed ignores its argument.
     */
    @Override
    public final CharSequence getTitleCondensed() {
        return this.title;
    }

    @Override
    public final MenuItem setTitleCondensed(CharSequence charSequence) {
        return this;
    }

    @Override
    public final MenuItem setIcon(Drawable drawable) {
        this.icon = drawable;
        return this;
    }

    @Override
    public final MenuItem setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public final ActionMenuItem setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * A drawable set directly wins over the resource id, and a drawable loaded from the id is
     * cached. After setIcon with one id and a getIcon call, a later setIcon with another id still
     * yields the first drawable. With no drawable and an id of 0 the result is null.
     */
    @Override
    public final Drawable getIcon() {
        if (this.icon == null && this.iconRes != 0) {
            this.icon = this.context.getResources().getDrawable(this.iconRes);
        }
        return this.icon;
    }

    @Override
    public final MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public final Intent getIntent() {
        return this.intent;
    }

    @Override
    public final MenuItem setShortcut(char numericShortcut, char alphabeticShortcut) {
        this.numericShortcut = numericShortcut;
        this.alphabeticShortcut = alphabeticShortcut;
        return this;
    }

    @Override
    public final MenuItem setNumericShortcut(char numericShortcut) {
        this.numericShortcut = numericShortcut;
        return this;
    }

    @Override
    public final char getNumericShortcut() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final MenuItem setAlphabeticShortcut(char alphabeticShortcut) {
        this.alphabeticShortcut = alphabeticShortcut;
        return this;
    }

    @Override
    public final char getAlphabeticShortcut() {
        return this.alphabeticShortcut;
    }

    @Override
    public final MenuItem setCheckable(boolean checked) {
        // Sets the checkable flag, not the checked state.
        this.checkable = checked;
        return this;
    }

    public final ActionMenuItem makeCheckable() {
        this.checkable = true;
        return this;
    }

    @Override
    public final boolean isCheckable() {
        return this.checkable;
    }

    @Override
    public final MenuItem setChecked(boolean checked) {
        return this.updateChecked(checked);
    }

    public final ActionMenuItem updateChecked(boolean checked) {
        // Ignored unless the item is checkable. Otherwise it creates the button if needed and
        // casts it to FLToggleImageButton, so a button supplied through setActionView must be of
        // that type or the cast throws ClassCastException.
        if (this.checkable) {
            this.checked = checked;
            ((FLToggleImageButton) ensureActionButton()).setChecked(checked);
        }
        return this;
    }

    @Override
    public final boolean isChecked() {
        return this.checked;
    }

    @Override
    public final MenuItem setVisible(boolean visible) {
        return this;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public final ActionMenuItem setEnabledFlag(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final boolean hasSubMenu() {
        return false;
    }

    @Override
    public final SubMenu getSubMenu() {
        return null;
    }

    @Override
    public final MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public final ActionMenuItem setClickListener(MenuItem.OnMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public final ContextMenu.ContextMenuInfo getMenuInfo() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void setShowAsAction(int showAs) {
        this.showAsAction = showAs;
    }

    @Override
    public final MenuItem setShowAsActionFlags(int showAs) {
        this.showAsAction = showAs;
        return this;
    }

    @Override
    public final MenuItem setActionView(View actionView) {
        // The view must be an ImageButton or the cast throws. Unlike ensureActionButton, this sets
        // no id, icon or long-click listener.
        this.actionButton = (ImageButton) actionView;
        return this;
    }

    /**
     * Builds the button only when none exists: the layout comes from the current checkable flag,
     * the image from getIcon, the view id from itemId, and a long-click listener is bound to this
     * item. Later icon or checkable changes do not reach a button that already exists.
     */
    public final ImageButton ensureActionButton() {
        if (this.actionButton == null) {
            ImageButton view;
            if (this.checkable) {
                view = (ImageButton) View.inflate(this.context, R.layout.checkableActionButton, null);
            } else {
                view = (ImageButton) View.inflate(this.context, R.layout.actionButton, null);
            }
            view.setImageDrawable(getIcon());
            this.actionButton = view;
            this.actionButton.setId(this.itemId);
            this.actionButton.setOnLongClickListener(new LongClickListener(this));
        }
        return this.actionButton;
    }


    @Override
    public final MenuItem setActionView(int layoutResId) {
        // Inflates without a parent and keeps the root as the button, so the layout's root must be
        // an ImageButton.
        this.actionButton = (ImageButton) View.inflate(this.context, layoutResId, null);
        return this;
    }

    @Override
    public final View getActionView() {
        // Never null: the default button is built when none is set.
        return ensureActionButton();
    }

    @Override
    public final MenuItem setActionProvider(ActionProvider actionProvider) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final ActionProvider getActionProvider() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final boolean expandActionView() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final boolean collapseActionView() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final boolean isActionViewExpanded() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener actionExpandListener) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final void removeActionButton() {
        // Detaches the button and forgets it so the next ensureActionButton builds a fresh one; a
        // button with no parent is kept as it is.
        if (this.actionButton != null && this.actionButton.getParent() != null) {
            ((ViewGroup) this.actionButton.getParent()).removeView(this.actionButton);
            this.actionButton = null;
        }
    }

    /**
     * A button shows only its icon; with showTitle its title goes with it as the button's
     * description, which accessibility reads out and a long press shows.
     */
    public final ActionMenuItem setShowTitle(boolean showTitle) {
        // Builds the button if needed; passing false clears a description set earlier.
        ensureActionButton().setContentDescription(showTitle ? this.title : null);
        return this;
    }
}
