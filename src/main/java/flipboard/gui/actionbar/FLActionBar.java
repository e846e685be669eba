/*
 * Places children itself instead of stacking them the FrameLayout way. Left views run from the
 * left edge, menu buttons from the right edge, an optional view sits centered between them, and an
 * optional bottom bar runs along the bottom. setMenu adds a button for each item not marked
 * SHOW_AS_ACTION_NEVER. onMeasure sorts enabled items, fills visibleViews right to left and moves
 * candidates that no longer fit into overflowItems. onLayout only reads the lists onMeasure
 * filled, so it relies on a measure pass having run.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import flipboard.app.R;
import flipboard.app.ResourceIds;
import flipboard.contentdrawer.MainApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Action bar that lays out the items of an ActionMenu itself and moves the items
 * that don't fit into an overflow popup.
 */
public class FLActionBar extends FrameLayout {

    /**
     * Cast from the constructor's context, so the bar must be created with an Activity.
     */
    Activity activity;
    protected ImageButton upButton;
    protected ActionMenu menu;
    protected View bottomBar;
    /**
     * Rebuilt on each onMeasure: NEVER items first, then the candidates that did not fit; handed
     * to OverflowPopup.
     */
    List overflowItems;
    boolean showing;
    View centerView;

    /**
     * Enabled items with the ALWAYS bit; they get a button whatever the width.
     */
    private final ArrayList<ActionMenuItem> actionItems = new ArrayList<>();
    /**
     * Enabled items that are neither NEVER nor ALWAYS, shown in order up to the first one that
     * does not fit.
     */
    private final ArrayList<ActionMenuItem> overflowCandidates = new ArrayList<>();
    /**
     * Right-side views in placement order: index 0 goes at the right edge and each later view goes
     * to the left of the one before.
     */
    final List visibleViews = new ArrayList();
    /**
     * Laid out from the left edge in list order and kept across measure passes; the up button sits
     * at index 0.
     */
    final List leftViews = new ArrayList();

    private ImageButton overflowButton;
    private int contentPadding;
    /**
     * Non-null while a popup is open; togglePopup, dismissPopup and OverflowClickListener check it
     * so only one popup exists.
     */
    OverflowPopup overflowPopup;


    public FLActionBar(Context context) {
        this(context, null);
    }

    public FLActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        this.overflowItems = new ArrayList();

        boolean alwaysShowOverflowButton = MainApp.instance.settings.getBoolean("always_show_overflow", false)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        // The overflow button exists if the always_show_overflow setting is on, on API levels 11
        // to 13, or on API 14 and later without a permanent menu key; otherwise the fit check
        // reserves no width for it.
        if (alwaysShowOverflowButton ||
                (Build.VERSION.SDK_INT >= 14 && !ViewConfiguration.get(context).hasPermanentMenuKey())) {
            this.overflowButton = (ImageButton) View.inflate(context, R.layout.actionButton, null);
            this.overflowButton.setImageResource(R.drawable.overflowIcon);
            this.overflowButton.setOnClickListener(new OverflowClickListener(this));
            addView(this.overflowButton);
        }

        // Example: a spacing of 8px and an edge margin of 16px give the rightmost view a right
        // padding of 24px.
        setContentPadding((int) getResources().getDimension(R.dimen.actionItemSpacing)
                + (int) getResources().getDimension(R.dimen.actionBarEdgeMargin));
    }


    public final void setContentPadding(int i) {
        this.contentPadding = i;
    }

    public final void togglePopup() {
        // Opens an unanchored popup only when overflow has items and none is open; any other case
        // goes to dismissPopup, which does nothing if no popup is open.
        if (this.overflowItems.size() > 0 && this.overflowPopup == null) {
            this.overflowPopup = new OverflowPopup(this.activity, this, null, this.overflowItems);
            this.overflowPopup.show();
        } else {
            dismissPopup();
        }
    }

    public final boolean dismissPopup() {
        if (this.overflowPopup != null) {
            this.overflowPopup.dismiss();
            this.overflowPopup = null;
            return true;
        }
        return false;
    }

    public final void removeOverflowButton() {
        if (this.overflowButton != null) {
            removeView(this.overflowButton);
            this.overflowButton = null;
        }
    }

    public final List getOverflowItems() {
        return this.overflowItems;
    }

    public final View setBottomBarVisible(boolean visible, boolean activeColor) {
        if (visible) {
            if (this.bottomBar == null) {
                // Inflating with this as the root attaches the bar as a child. Later calls only
                // recolor it, while hiding removes it so the next show inflates a new one.
                View.inflate(getContext(), R.layout.bottomBar, this);
                this.bottomBar = findViewById(R.id.bottomBar);
            }
            if (activeColor) {
                this.bottomBar.setBackgroundColor(getResources().getColor(R.color.bottomBarColorActive));
            } else {
                this.bottomBar.setBackgroundColor(getResources().getColor(R.color.bottomBarColor));
            }
        } else {
            if (this.bottomBar != null) {
                removeView(this.bottomBar);
            }
            this.bottomBar = null;
        }
        return this.bottomBar;
    }

    public final View setUpButtonVisible(boolean visible, boolean activeColor) {
        if (visible) {
            if (this.upButton == null) {
                this.upButton = (ImageButton) View.inflate(getContext(), R.layout.upButton, null);
                // Index 0 puts the up button at the far left; its click listener is replaced on
                // every visible call.
                this.leftViews.add(0, this.upButton);
                addView(this.upButton);
            }
            if (activeColor) {
                this.upButton.setImageResource(R.drawable.upIconActive);
            } else {
                this.upButton.setImageResource(R.drawable.upIcon);
            }
            this.upButton.setOnClickListener(new UpButtonClickListener(this));
        } else {
            if (this.upButton != null) {
                this.leftViews.remove(this.upButton);
                removeView(this.upButton);
            }
            this.upButton = null;
        }
        return this.upButton;
    }

    public final void setOverflowIconActive(boolean activeColor) {
        if (this.overflowButton != null) {
            this.overflowButton.setImageResource(activeColor ? R.drawable.overflowIconActive : R.drawable.overflowIcon);
        }
    }

    /**
     * LayoutParams here is FrameLayout's, which extends MarginLayoutParams; onMeasure and onLayout
     * cast children's params to that type.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT; item buttons added without params get these.
        return new LayoutParams(-2, -2);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = 0;
        // Every per-pass list is cleared here except leftViews, which persists.
        this.centerView = null;
        this.actionItems.clear();
        this.overflowCandidates.clear();
        this.visibleViews.clear();
        this.overflowItems.clear();

        if (this.menu != null) {
            for (int i = 0; i < this.menu.size(); ++i) {
                ActionMenuItem item = this.menu.getItemAt(i);
                // Disabled items join no list, so they appear neither in the bar nor in overflow.
                if (item.enabled) {
                    // NEVER (0) is compared exactly and ALWAYS is tested as a bit, so combined
                    // flags still count: ALWAYS|WITH_TEXT is 2|4 = 6, and 6 & 2 == 2. Anything
                    // else, such as IF_ROOM, becomes a candidate.
                    if (item.showAsAction == MenuItem.SHOW_AS_ACTION_NEVER) {
                        this.overflowItems.add(item);
                    } else if ((item.showAsAction & MenuItem.SHOW_AS_ACTION_ALWAYS) == MenuItem.SHOW_AS_ACTION_ALWAYS) {
                        this.actionItems.add(item);
                    } else {
                        this.overflowCandidates.add(item);
                    }
                } else if (item.actionButton != null) {    //disabled, hide its button
                    item.actionButton.setVisibility(View.GONE);
                }
            }
        }

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // The last child with gravity CENTER becomes centerView, and gravity LEFT children
                // join leftViews once each; the up button is already in leftViews and the bottom
                // bar is placed separately.
                if (child != this.upButton && child != this.bottomBar) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
                    if (lp.gravity == Gravity.CENTER) {
                        this.centerView = child;
                    }
                    if (lp.gravity == Gravity.LEFT && !this.leftViews.contains(child)) {
                        this.leftViews.add(child);
                    }
                }
            }
        }
        // Sums the left padding plus each left view's width and margins; maxHeight tracks the
        // tallest of them.
        int titleWidth = getPaddingLeft();
        MarginLayoutParams titleLp;
        if (this.leftViews.size() > 0) {
            for (Object left : this.leftViews) {
                View view = (View) left;
                titleLp = (MarginLayoutParams) view.getLayoutParams();
                measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0);
                titleWidth = view.getMeasuredWidth() + titleLp.leftMargin + titleLp.rightMargin + titleWidth;
                maxHeight = Math.max(maxHeight, view.getMeasuredHeight() + titleLp.topMargin + titleLp.bottomMargin);
            }
        }

        int innerWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        View contentPaddingView = null;
        // The rightmost view gets contentPadding on its right. This is chosen before candidates
        // are fitted, so only NEVER items count toward using the overflow button here.
        if (this.overflowButton != null && this.overflowItems.size() > 0) {
            contentPaddingView = this.overflowButton;
        } else if (this.actionItems.size() > 0) {
            contentPaddingView = this.actionItems.get(0).ensureActionButton();
        }

        if (contentPaddingView != null) {
            contentPaddingView.setPadding(contentPaddingView.getPaddingLeft(),
                    contentPaddingView.getPaddingTop(),
                    this.contentPadding,
                    contentPaddingView.getPaddingBottom());
        }

        // The last always-shown button is the leftmost of that group, so the item spacing goes on
        // its left margin.
        if (this.actionItems.size() > 0) {
            ((MarginLayoutParams) this.actionItems.get(this.actionItems.size() - 1).ensureActionButton().getLayoutParams()).leftMargin = (int) getResources().getDimension(R.dimen.actionItemSpacing);
        }

        int childWidth = 0;

        // Always-shown buttons are measured and listed first, so they take the right edge whatever
        // the room, and their widths seed childWidth.
        for (ActionMenuItem actionItem : this.actionItems) {
            ActionMenuItem item = actionItem;
            View itemView = item.ensureActionButton();
            itemView.setVisibility(View.VISIBLE);
            measureChildWithMargins(itemView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            childWidth += itemView.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, itemView.getMeasuredHeight());
            this.visibleViews.add(itemView);
        }

        int actionWidth;
        //measure the overflow button, we might need it.
        if (this.overflowButton != null && (this.overflowCandidates.size() > 1 || this.overflowItems.size() > 0)) {
            // Measured now so its width is known for the fit check; it is shown at the end only if
            // overflow items remain.
            this.overflowButton.setVisibility(View.VISIBLE);
            measureChildWithMargins(this.overflowButton, widthMeasureSpec, 0, heightMeasureSpec, 0);
            this.overflowButton.setVisibility(View.GONE);
            actionWidth = this.overflowButton.getMeasuredWidth();
        } else if (this.overflowCandidates.size() == 1) { //one overflow candidate, measure it
            ActionMenuItem item = this.overflowCandidates.get(0);
            View itemView = item.ensureActionButton();
            itemView.setVisibility(View.VISIBLE);
            measureChildWithMargins(itemView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            actionWidth = itemView.getMeasuredWidth();
        }
        int availableWidth;
        if (this.centerView != null) {
            View centerView = this.centerView;
            titleLp = (MarginLayoutParams) centerView.getLayoutParams();
            // Mode 0 is UNSPECIFIED, so the view takes its natural width. Example: inner width
            // 400, titleWidth 60 and a 150-wide center view leave 190 for candidates; negative
            // results clamp to 0.
            centerView.measure(MeasureSpec.makeMeasureSpec(0, 0), heightMeasureSpec);
            int titleHeight = centerView.getMeasuredHeight() + titleLp.topMargin;
            maxHeight = Math.max(maxHeight, titleLp.bottomMargin + titleHeight);
            availableWidth = Math.max(0, (innerWidth - titleWidth) - centerView.getMeasuredWidth());
        } else {
            availableWidth = innerWidth - titleWidth;
        }
        boolean isOverflow = false;

        // Once one candidate misses, every later one goes to overflow too.
        for (ActionMenuItem overflowCandidate : this.overflowCandidates) {
            ActionMenuItem item = overflowCandidate;
            View itemView = item.ensureActionButton();

            //once we hit a single overflow item, put the rest in overflow too.
            if (isOverflow) {
                itemView.setVisibility(View.GONE);
                this.overflowItems.add(item);
                continue;
            }
            itemView.setVisibility(View.VISIBLE);
            measureChildWithMargins(itemView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            childWidth = itemView.getMeasuredWidth() + childWidth;
            maxHeight = Math.max(maxHeight, itemView.getMeasuredHeight());
            // With an overflow button its width is reserved as well. Example: 300 available, 100
            // of always-shown buttons, a 48-wide overflow button and 80-wide candidates: the first
            // gives 180 + 48 = 228 and shows, the second gives 260 + 48 = 308 and overflows.
            if (this.overflowButton != null && this.overflowButton.getMeasuredWidth() + childWidth > availableWidth) {
                itemView.setVisibility(View.GONE);
                this.overflowItems.add(item);
                isOverflow = true;
                continue;
            } else if (childWidth > availableWidth) {
                itemView.setVisibility(View.GONE);
                this.overflowItems.add(item);
                isOverflow = true;
                continue;
            }
            this.visibleViews.add(itemView);
        }

        //still have overflow items
        if (this.overflowButton != null && this.overflowItems.size() > 0) {
            // Index 0 places it at the right edge, right of the always-shown buttons.
            this.visibleViews.add(0, this.overflowButton);
            this.overflowButton.setVisibility(View.VISIBLE);
        }

        //bottom content
        if (this.bottomBar != null && this.bottomBar.getVisibility() != View.GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) this.bottomBar.getLayoutParams();
            // Measured with the top row's height as used space, then stacked under it.
            measureChildWithMargins(this.bottomBar, widthMeasureSpec, 0, heightMeasureSpec, maxHeight);
            maxHeight += this.bottomBar.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int totalHeight = maxHeight + (getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), maxWidth),
                Math.max(getSuggestedMinimumHeight(), totalHeight));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        int rPadding;
        // bottom becomes the inner bottom edge and top is reused to hold the left padding; the bar
        // sits bottom-left, and its height and margins leave innerHeight.
        if (this.bottomBar != null && this.bottomBar.getVisibility() != View.GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) this.bottomBar.getLayoutParams();
            rPadding = this.bottomBar.getMeasuredWidth();
            int bHeight = this.bottomBar.getMeasuredHeight();
            bottom -= top + getPaddingBottom();
            top = getPaddingLeft();
            this.bottomBar.layout(lp.leftMargin + top, bottom - bHeight - lp.bottomMargin, (top + lp.leftMargin) + rPadding, bottom - lp.bottomMargin);
            innerHeight -= lp.topMargin + lp.bottomMargin + bHeight;
        }

        //left-aligned content
        rPadding = getPaddingLeft();
        int topPadding = getPaddingTop();

        MarginLayoutParams lp;
        int width;
        int height;
        // rPadding moves rightwards past each visible left view's width and margins, and ends as
        // the left edge free for the center view.
        if (this.leftViews.size() > 0) {
            for (Object leftView : this.leftViews) {
                View view = (View) leftView;
                if (view.getVisibility() != View.GONE) {
                    lp = (MarginLayoutParams) view.getLayoutParams();
                    width = view.getMeasuredWidth();
                    height = view.getMeasuredHeight();
                    // Vertically centered: with innerHeight 56, top padding 0 and a 48-high view,
                    // the top is 28 - 24 = 4.
                    view.layout(lp.leftMargin + rPadding, (innerHeight / 2 + topPadding) - (height / 2), (lp.leftMargin + rPadding) + width, (innerHeight / 2 + topPadding) - (height / 2) + height);
                    rPadding = (lp.leftMargin + width) + lp.rightMargin + rPadding;
                }
            }
        }

        // right action buttons
        int centerPadding = right - left - getPaddingRight();
        // centerPadding starts at the right inner edge and moves left past each view's width and
        // margins.
        for (int i = 0; i < this.visibleViews.size(); ++i) {
            View childView = (View) this.visibleViews.get(i);
            lp = (MarginLayoutParams) childView.getLayoutParams();
            width = childView.getMeasuredWidth();
            height = childView.getMeasuredHeight();
            childView.layout((centerPadding - lp.rightMargin) - width, (innerHeight / 2 + topPadding) - (height / 2), centerPadding - lp.rightMargin, (innerHeight / 2 + topPadding) - (height / 2) + height);
            centerPadding -= (lp.leftMargin + width) + lp.rightMargin;
        }

        if (this.centerView != null) {
            int center = (((right - left) - getPaddingLeft()) - getPaddingRight()) / 2;
            int leftSpace = rPadding;
            int rightSpace = centerPadding;
            int leftMargin = center - leftSpace;
            int rightMargin = rightSpace - center;
            // center is half the inner width, counted without the left padding. The view is placed
            // only when both sides of center are clear. Example: leftSpace 60, rightSpace 300,
            // center 200, width 120: the right edge is min(300, 260) = 260 and the left edge is
            // max(60, 140) = 140.
            if (Math.max(0, Math.min(leftMargin, rightMargin)) > 0) {
                View centerView = this.centerView;
                centerView.getLayoutParams();
                width = centerView.getMeasuredWidth();
                height = centerView.getMeasuredHeight();
                center = Math.min(rightSpace, (width / 2) + center);
                centerView.layout(Math.max(leftSpace, center - width),
                        (innerHeight / 2 + topPadding) - (height / 2),
                        center,
                        ((innerHeight / 2 + topPadding) - (height / 2)) + height);
            }
        }
    }


    public final void setMenu(ActionMenu menu) {
        // Only on the first call with flipsterEnabled is overflowMenu inflated into the menu, each
        // entry arriving through ActionMenu.add. The resource must hold the three ids used, since
        // findItemById returns null for a missing one.
        if (this.menu == null) {
            MainApp app = MainApp.instance;
            if (app.flipsterEnabled) {
                MenuInflater menuInflater = ((Activity) getContext()).getMenuInflater();
                menuInflater.inflate(R.menu.overflowMenu, menu);
                menu.findItemById(R.id.optionMenuFirst).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                menu.findItemById(R.id.optionMenuThird).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                // Without auto-show the second entry is disabled, which keeps it out of both bar
                // and overflow.
                if (app.flipsterAutoShow) {
                    menu.findItemById(R.id.optionMenuSecond).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                } else {
                    menu.findItemById(R.id.optionMenuSecond).setEnabledFlag(false);
                }
            }
        }

        this.menu = menu;
        // Each item not marked NEVER gets its button built, bound to an ItemClickListener and
        // added as a child; addView throws IllegalStateException for a button that already has a
        // parent.
        for (int i = 0; i < menu.size(); ++i) {
            ActionMenuItem item = menu.getItemAt(i);
            if (item.showAsAction != MenuItem.SHOW_AS_ACTION_NEVER) {
                item.ensureActionButton().setOnClickListener(new ItemClickListener(this, item));
                addView(item.ensureActionButton());
            }
        }
    }

    public ActionMenu getMenu() {
        return this.menu;
    }

    public final boolean isShowing() {
        return this.showing;
    }

}
