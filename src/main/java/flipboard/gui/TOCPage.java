/*
 * Shows a base table-of-contents page with a grid of section tiles, a title with section and item
 * counts, an author block and an action bar. Style attributes read in the constructor feed a
 * TileStyle shared by every tile the page creates, and the same TypedArray stays open until
 * onFinishInflate reads the maximum tile size and recycles it. addTiles reuses tiles from a map
 * shared across pages, moving them out of other containers when needed, and records the list in
 * pendingTiles for subclasses. Listeners on AccountState and the user are added on attach and on
 * inflate, and removed on detach.
 */
package flipboard.gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.app.ResourceIds;
import flipboard.app.StyleableAttrs;
import flipboard.contentdrawer.Account;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.User;
import flipboard.gui.actionbar.ActionMenu;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.io.AccountState;
import flipboard.util.AndroidUtil;
import flipboard.util.EventListener;
import flipboard.util.Logger2;
import flipboard.util.StringFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TOCPage extends RelativeContainerView {
	protected TileStyle tileStyle;
	/**
	 * Sections last passed to addTiles; after each addTiles call it holds exactly that list.
	 */
	final List pendingTiles = new ArrayList();
	protected Context context;
	protected TOCPageListener tileListener;
	protected int itemCount;
	protected int sectionCount;
	protected int pageIndex;
	protected boolean editing = false;
	protected ImageView backgroundImage;
	protected TOCPage$TilesContainer tilesContainer; 
	protected TileOverlay overlay;
	protected ThemedTextView titleView;
	View topBar;
	View bottomBar;
	static Logger2 logger = Logger2.create("tileflips");

    private EventListener connectivityListener;

    private EventListener userObserver;

    private TypedArray attributes;


	public TOCPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.attrsTiles);
		tileStyle = new TileStyle();
		tileStyle.titleTextSize = a.getDimensionPixelSize(2, 0);
		tileStyle.textSize = a.getDimensionPixelSize(3, 0);
		tileStyle.padding = a.getDimensionPixelSize(4, 0);
		tileStyle.textColor = a.getColor(5, 0xFFFFFFFF);
		// The typeface is looked up by the name found in the style, so a missing or unknown name
		// leaves it null; TOCCoverPage checks for null before applying it.
		tileStyle.typeface = (Typeface) MainApp.typefaceByName.get(a.getString(9));
		tileStyle.backgroundColor = context.getResources().getColor(R.color.tile_background);
        // Kept because onFinishInflate reads the maximum tile size from it later, then recycles it.
        attributes = a;
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        connectivityListener = new TOCPageStateListener(this);
        // The listener is fed AccountState's last event and data right away, so the page reflects
        // the current state before any new event arrives; only then is it registered.
        connectivityListener.onEvent(AccountState.instance, AccountState.instance.getLastEvent(), AccountState.instance.getLastData());
        AccountState.instance.addListener(connectivityListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (connectivityListener != null)
            AccountState.instance.removeListener(connectivityListener);
        // a page leaves the window when it is dropped or its screen closes
        MainApp.instance.getUser().removeObserver(userObserver);
    }

    /**
     * Must run after onFinishInflate, because it also passes the listener to tilesContainer, whose
     * onClick calls it.
     */
    public final void setTileListener(TOCPageListener tileListener) {
		this.tileListener = tileListener;
		tilesContainer.listener = this.tileListener;
	}

	@Override
	protected void onFinishInflate() {
        bindAuthor(MainApp.instance.getUser());
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            backgroundImage.setOnTouchListener(new TOCPageTouchListener(this));
        }
		// subclasses may already have set up their own tiles container
		if (tilesContainer == null) {
			tilesContainer = (TOCPage$TilesContainer) findViewById(R.id.tiles);
			tilesContainer.setRowCount(3);
			tilesContainer.setTileMargins(new RectF(1.5f, 1.5f, 1.5f, 0));
		}
        // The first two dimensions of the retained attributes give the maximum tile size; after
        // recycle the array must not be read again, so this code depends on onFinishInflate
        // running once.
        int maxWidth = attributes.getDimensionPixelSize(0, 0);
        int maxHeight = attributes.getDimensionPixelSize(1, 0);
        attributes.recycle();
		tilesContainer.setMaxTileSize(maxWidth, maxHeight);		
		titleView = (ThemedTextView) findViewById(R.id.page_title);		
		if (titleView != null) {
			titleView.setText(StringFormat.format(context.getString(R.string.toc_page_count_format), sectionCount, itemCount));
		}

		topBar = findViewById(R.id.header);
		bottomBar = findViewById(R.id.footer);
		// The context is cast to Activity because the menu is inflated with its MenuInflater into
		// an ActionMenu, which the action bar then shows without an overflow button.
		Activity a = (Activity) getContext();
		FLActionBar bar = (FLActionBar) findViewById(R.id.action_bar);
		if (bar != null) {
            bar.setContentPadding((int)getResources().getDimension(R.dimen.action_bar_padding));
            ActionMenu actionMenu = new ActionMenu(a);
		    a.getMenuInflater().inflate(R.menu.toc_menu, actionMenu);

		    MenuItem profileItem = actionMenu.findItemById(R.id.menu_profile);
            profileItem.setShowAsAction(2);

		    MenuItem addItem = actionMenu.findItemById(R.id.menu_add);
            addItem.setShowAsAction(0);

            bar.setMenu(actionMenu);
		    bar.removeOverflowButton();
		}

		// The observer is kept in a field so that onDetachedFromWindow can remove the same
		// instance.
		MainApp.instance.getUser().addObserver(userObserver = new TOCPageUserObserver(this));
		super.onFinishInflate();		
	}

    public final void bindAuthor(User user) {
        // Nothing is bound for users without a flipboard account or on a cover page; otherwise an
        // account with no image falls back to the drawable named avatar_default in the app
        // package.
        if (user.hasNoFlipboardAccount() || this instanceof TOCCoverPage)
            return;
        Account flipboardAccount = user.getAccount("flipboard");
        DownloadImageView avatarView = (DownloadImageView) findViewById(R.id.avatar);
        if (flipboardAccount.image == null) {
            int id = getContext().getResources().getIdentifier("avatar_default", "drawable", MainApp.instance.getContext().getPackageName());
            avatarView.setDefaultImage(id);
        }
        else {
            avatarView.setImage(flipboardAccount.image);
        }
        FLLabelTextView nameView = (FLLabelTextView) findViewById(R.id.account_name);
        nameView.setText(flipboardAccount.name);
        FLLabelTextView idView = (FLLabelTextView) findViewById(R.id.account_screen_name);
        idView.setText(flipboardAccount.screenName);
    }

    protected final void updateCounts(int itemCount) {
        // Keeps the current section count and replaces only the item count.
        setCounts(sectionCount, itemCount);
	}
	
	protected final void setCounts(int sectionCount, int itemCount) {
		this.sectionCount = sectionCount;
		this.itemCount = itemCount;
		if (titleView != null) {
			titleView.setText(StringFormat.format(context.getString(R.string.toc_page_count_format), sectionCount, itemCount));
		}
	}

    @SuppressWarnings("unchecked")
    void addTiles(List list, Map map) {

        List tiles = new ArrayList(list.size());

		for (Section section : (List<Section>) list) {
			// The map holds tiles by section across pages; each entry claimed here is removed, so
			// the entries left afterwards are tiles that no section of this list used.
			SectionTile tile = (SectionTile) map.get(section);

            // New tile: it is put in editing mode if the listener is editing and then added; the
            // other two branches handle a tile already in this container and one still in another
            // page's container.
            if (tile == null) {
                tile = new SectionTile(getContext(), tileStyle, section);
                if (tileListener.isEditing()) {
                    tile.setMode(TileMode.editing, false);
                }
                pendingTiles.add(section);
                tilesContainer.addView(tile);
            } else if (AndroidUtil.hasChild(tilesContainer, tile)) {
                map.remove(tile.section);
            } else {
                // reuse a tile from another page
                ((TOCPage$TilesContainer) tile.getParent()).removeView(tile);
                map.remove(tile.section);
                tilesContainer.addView(tile);
            }

            tiles.add(tile);

			section.setVisible(false);
		}

        TOCPage$TilesContainer container = tilesContainer;
        // Tiles are arranged in list order, and then the overlay is raised so it stays above every
        // tile.
        container.arrangeTiles(tiles);
		tilesContainer.clearDisappearingChildren();
		if (overlay != null) {
			overlay.bringToFront();
		}
		tilesContainer.requestLayout();

		// pendingTiles is replaced by the full list, so the entries added in the loop above do not
		// survive.
		pendingTiles.clear();
		pendingTiles.addAll(list);
	}

	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * Showing adds one overlay through the container's addView, which keeps it last; hiding
	 * removes and drops it, so the next show creates a new one.
	 */
	public final void setOverlayVisible(boolean b) {
		editing = b;
		if (b) {
			if (overlay == null) {
				overlay = new TileOverlay(context, tileStyle);
				tilesContainer.addView(overlay);				
			}	
		}
		else {
			if (overlay != null) {
				tilesContainer.removeView(overlay);
				overlay = null;
			}	
		}
	}

	public final void setOverlayProgress(int progress) {
		// Progress is ignored while no overlay is shown.
		if (overlay != null) {
			overlay.setProgress(progress);
		}
	}

}
