/*
 * Builds the section's action bar header. The constructor inflates the header menu into an
 * ActionMenu and sets each item's show-as-action mode. onFinishInflate then finds the title view,
 * and bindSection styles the title, background, bars and icons for a section and a highlighted
 * flag. updateActionButton reads the owning SectionView's section and finished flag to enable or
 * remove the cc item's button, so sectionView must be set before bindSection or updateActionButton
 * runs.
 */
package flipboard.gui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuInflater;

import flipboard.app.R;
import flipboard.app.ResourceIds;
import flipboard.contentdrawer.Section;
import flipboard.gui.actionbar.ActionMenu;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.gui.actionbar.FLActionBar;

class SectionView$Header extends FLActionBar {
    /**
     * Picks between the two icon variants in bindSection and updateActionButton; it is stored so a
     * later updateActionButton call on its own uses the same choice.
     */
    boolean highlighted;
    SectionView sectionView;
    ThemedTextView titleView;

    public SectionView$Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so this header can only be inflated inside an Activity.
        MenuInflater menuInflater = ((Activity) getContext()).getMenuInflater();
        ActionMenu actionMenu = new ActionMenu(getContext());
        menuInflater.inflate(ResourceIds.sectionHeaderMenu, actionMenu);
        actionMenu.findItemById(R.id.ce).setShowAsAction(2);
        actionMenu.findItemById(R.id.cc).setShowAsAction(2);
        actionMenu.findItemById(R.id.cf).setShowAsAction(0);
        actionMenu.findItemById(R.id.cd).setShowAsAction(0);
        setMenu(actionMenu);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // titleView stays null until inflation finishes, so bindSection must not run before this.
        this.titleView = (ThemedTextView) findViewById(R.id.aM);
    }

    final void bindSection(Section section, int titleColor, int linkColor, boolean hideBackground, boolean hideBottomBar, boolean highlighted) {
        this.highlighted = highlighted;
        this.titleView.setText(section.getTitleFor(getContext()));
        this.titleView.setTextColor(titleColor);
        // A radius of 0.01 with a 2-pixel downward offset draws a sharp shadow in linkColor under
        // the title.
        this.titleView.setShadowLayer(0.01f, 0.0f, 2.0f, linkColor);
        // Only ever sets a background; when false, the existing background is left as it was.
        if (hideBackground) {
            setBackgroundResource(R.drawable.au);
        }
        setBottomBarVisible(!hideBottomBar, highlighted);
        setUpButtonVisible(true, highlighted);
        setOverflowIconActive(highlighted);
        ActionMenuItem item = this.menu.findItemById(R.id.ce);
        int iconRes = highlighted ? R.drawable.af : R.drawable.ae;
        item.setIconRes(iconRes);
        // Sets the icon both on the item and on its action button, so the two stay in step.
        item.ensureActionButton().setImageResource(iconRes);
        // Runs after highlighted is stored, so the cc button gets the icon for the same state.
        updateActionButton();
    }

    final void updateActionButton() {
        ActionMenuItem item = this.menu.findItemById(R.id.cc);
        // The button is shown only for a remote section that is not finished; otherwise the item
        // is disabled and its button removed.
        if (!this.sectionView.section.isRemote() || this.sectionView.finished) {
            item.setEnabledFlag(false);
            item.removeActionButton();
            return;
        }
        item.setEnabledFlag(true);
        item.ensureActionButton().setImageResource(this.highlighted ? R.drawable.b : R.drawable.a);
    }

    @Override
    public boolean isOpaque() {
        return false;
    }
}
