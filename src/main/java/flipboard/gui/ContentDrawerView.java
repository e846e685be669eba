/*
 * Builds one page of a drawer navigation stack and turns taps on its rows into navigation. setup
 * binds a list of DrawerItems to an EditableListView through a ContentDrawerAdapter and stores the
 * ContentDrawerViewFlipper and ContentDrawer that each child page reuses. onItemClick leads to
 * openItem, which either pushes a child page for an item with children or acts on the item by its
 * type: it opens a Section through the activity, starts a service login or expands a group.
 * openSection pushes a mode 3 page and requests its contents through the base instance's share
 * call, and onScroll requests further pages through the nextPage key.
 */
package flipboard.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import flipboard.a.Analytics;
import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.b.ApiResponse;
import flipboard.data.Text;
import flipboard.c.DirectoryItem;
import flipboard.c.DrawerItem;
import flipboard.model.FeedSectionItem;
import flipboard.c.FolderItem;
import flipboard.c.SearchResultItem;
import flipboard.model.ServiceInfo;
import flipboard.contentdrawer.Account;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.User;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.util.StringFormat;

import java.util.ArrayList;
import java.util.List;

public class ContentDrawerView extends RelativeLayout
    implements OnScrollListener, android.widget.AdapterView.OnItemClickListener
{

    /**
     * Length in milliseconds shared by the slide-in and slide-out animations, so that pushed pages
     * enter and leave in step.
     */
    private final int animationDuration = 350;
    ContentDrawerAdapter adapter;
    public List items;
    public EditableListView listView;
    public String title;
    public String subtitle;
    public String iconName;
    TextView titleView;
    FLBusyView busyView;
    /**
     * In the shown code, mode 1 shows the avatar, 2 marks the featured folder page and 3 marks
     * pages from openSection, which their child pages inherit; 0 is the default for other child
     * pages.
     */
    public int mode;
    /**
     * The same flipper and drawer are passed down to each page pushed from this one, so all pages
     * of a stack share them.
     */
    ContentDrawerViewFlipper flipper;
    ContentDrawer drawer;
    ServiceInfo section;
    /**
     * Key for the next page of section; onScroll clears it while a page loads, and null stops
     * paging. Being volatile, a value written on any thread is seen by the next scroll event.
     */
    volatile Text nextPage;

    public ContentDrawerView(Context context)
    {
        super(context);
    }

    public ContentDrawerView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public final void setSection(ServiceInfo serviceitem, Text nextPageKey)
    {
        section = serviceitem;
        nextPage = nextPageKey;
        // Paging is wired only when both values are known; onScroll still checks both, since
        // either may become null later.
        if (serviceitem != null && nextPageKey != null)
        {
            listView.setOnScrollListener(this);
        }
    }

    public final void setAvatar(String title, String subtitle, String iconName)
    {
        // Outside mode 1 the call changes nothing, titles included.
        if (mode == 1)
        {
            // A non-null iconName goes to setImage as a string; a null one falls back to the
            // avatar_default drawable, looked up by name in the app's package.
            if (iconName != null)
            {
                ((DownloadImageView)findViewById(R.id.avatar)).setImage(iconName);
            } else
            {
                ((DownloadImageView)findViewById(R.id.avatar)).setImage(getContext().getResources().getIdentifier("avatar_default", "drawable", MainApp.instance.getContext().getPackageName()));
            }
            setTitles(title, subtitle);
        }
    }

    public final void setTitles(String title, String subtitle)
    {
        this.title = title;
        // Each title view is optional in the layout, so a missing one is skipped; only title is
        // kept in its field, not subtitle.
        if (findViewById(R.id.title) != null)
        {
            ((ThemedTextView)findViewById(R.id.title)).setText(title);
        }
        if (findViewById(R.id.subtitle) != null)
        {
            ((ThemedTextView)findViewById(R.id.subtitle)).setText(subtitle);
        }
    }

    /**
     * Must run once after inflation and before any method that touches listView or adapter,
     * because both are looked up or created here.
     */
    public final void setup(String title, String subtitle, String iconName, List list, ContentDrawerViewFlipper contentdrawerviewflipper, int mode, 
            ContentDrawer contentdrawer)
    {
        flipper = contentdrawerviewflipper;
        this.title = title;
        this.subtitle = subtitle;
        this.iconName = iconName;
        this.mode = mode;
        drawer = contentdrawer;
        items = list;
        String packageName = MainApp.instance.getContext().getPackageName();
        // R.id.list is tried first, and R.id.editableList only when the layout has no list.
        listView = (EditableListView)findViewById(R.id.list);
        if (listView == null)
        {
            listView = (EditableListView)findViewById(R.id.editableList);
        }
        titleView = (TextView)findViewById(R.id.emptyText);
        busyView = (FLBusyView)findViewById(R.id.emptyBusyView);
        // The list swaps to emptyView whenever the adapter reports no rows.
        listView.setEmptyView(findViewById(R.id.emptyView));
        adapter = new ContentDrawerAdapter(this, items);
        listView.setAdapter(adapter);
        // A title equal to "Flipboard" is not written, which leaves the layout's own title text in
        // place.
        if (title != null && !title.equals("Flipboard"))
        {
            ((ThemedTextView)findViewById(R.id.title)).setText(title);
        }
        if (subtitle != null && findViewById(R.id.subtitle) != null)
        {
            ((ThemedTextView)findViewById(R.id.subtitle)).setText(subtitle);
        }
        if (mode == 1)
        {
            int identifier;
            if (iconName != null)
            {
                // getIdentifier returns 0 when no drawable has that name, and then iconName itself
                // is given to setImage as a string.
                identifier = getContext().getResources().getIdentifier(iconName, "drawable", packageName);
            } else
            {
                identifier = getContext().getResources().getIdentifier("avatar_default", "drawable", packageName);
            }
            if (identifier != 0)
            {
                ((DownloadImageView)findViewById(R.id.avatar)).setImage(identifier);
            } else
            {
                ((DownloadImageView)findViewById(R.id.avatar)).setImage(iconName);
            }
            // The avatar container is optional; when it is present, a tap on it goes to an
            // AvatarClickListener for this page.
            ViewGroup group = (ViewGroup)findViewById(R.id.avatarContainer);
            if (group != null)
            {
                group.setOnClickListener(new AvatarClickListener(this));
            }
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        ContentDrawerAdapter contentdraweradapter = (ContentDrawerAdapter)adapterview.getAdapter();
        // Row taps always animate the new page, select no row and leave the drawer as it is.
        openItem(contentdraweradapter.getItemAt(i), view.getContext(), true, 0, false);
    }

    /**
     * The context is cast to ContentDrawerActivity without a check. Each tap, on a leaf or a
     * folder, bumps the activity's tap count first.
     */
    public final void openItem(DrawerItem item, Context context, boolean animate, int selection, boolean openDrawer)
    {
        ContentDrawerActivity activity = (ContentDrawerActivity)context;
        activity.incrementTapCount();
        // Any item with a non-null child list is pushed as a new page, whatever its type.
        if (item.getItems() != null)
        {
            ContentDrawerView contentdrawerview = (ContentDrawerView)View.inflate(context, R.layout.content_drawer_list_sub, null);
            ((FLActionBar)contentdrawerview.findViewById(R.id.action_bar)).setUpButtonVisible(true, true);
            int subMode;
            // Child pages of a mode 3 page stay in mode 3 and others start in mode 0, but a type 3
            // folder with id featured overrides either to mode 2; for example, tapping that folder
            // on a mode 0 page gives subMode 2.
            if (mode == 3)
            {
                subMode = 3;
            } else
            {
                subMode = 0;
            }
            if (item.getType() == 3 && ((FolderItem)item).id != null && ((FolderItem)item).id.equals("featured"))
            {
                subMode = 2;
            }
            contentdrawerview.setup(item.getTitle(), item.getSubtitle(), null, item.getItems(), flipper, subMode, drawer);
            if (item.getType() == 3)
            {
                FolderItem folder = (FolderItem)item;
                // Only the favorites folder gets the edit button, relabelled and paired with a
                // ListItemListener for editing rows, and its page is then posted a null message
                // with busy off.
                if (folder.id != null && ContentDrawerActivity.favoritesSectionId.equals(folder.id))
                {
                    Button button = (Button)contentdrawerview.findViewById(R.id.edit_button);
                    if (button != null)
                    {
                        button.setVisibility(View.VISIBLE);
                        button.setText(getContext().getString(R.string.favoritesButtonLabel));
                        button.setOnClickListener(new ButtonClickListener(this, contentdrawerview, button));
                        contentdrawerview.listView.setEditListener(new ListItemListener(this, contentdrawerview));
                    }
                    contentdrawerview.postMessage(null, false);
                }
            }
            // selection is a row to select in the new page. 0 leaves the list at its top.
            if (selection != 0)
            {
                contentdrawerview.listView.setSelection(selection);
            }
            flipper.addView(contentdrawerview);
            // Without animate, the flipper reuses whatever animations were last set on it.
            if (animate)
            {
                flipper.setInAnimation(createSlideInAnimation());
                flipper.setOutAnimation(createSlideOutAnimation());
            }
            flipper.showNext();
            // openDrawer also opens the drawer after the page is pushed.
            if (openDrawer)
            {
                drawer.animateOpen();
            }
        } else
        {
            // Leaf items act by type, and any type not listed here is ignored.
            switch (item.getType())
            {
            default:
                return;

            case 0:
                // the featured folder's entry naming the guide's language switches it
                if (mode == 2)
                {
                    context.startActivity(new android.content.Intent(context, flipboard.activities.SwitchContentGuideActivity.class).putExtra("featured_switcher", true));
                }
                return;

            case 5:
            {
                ServiceInfo serviceitem = (ServiceInfo)item;
                // A service the user already has an account for opens its section directly with no
                // page key, so that page shows the follow button.
                if (MainApp.instance.getUser().getAccount(serviceitem.id.toString()) != null)
                {
                    activity.onAccountSelected(serviceitem);
                    openSection(serviceitem, serviceitem.title, null);
                    return;
                }
                // Without an account, the flipboard service shows the in-drawer login page, while
                // every other service goes through startServiceLogin.
                if (serviceitem.id.toString().equals("flipboard"))
                {
                    View view = View.inflate(getContext(), R.layout.content_drawer_login, null);
                    ((FLActionBar)view.findViewById(R.id.action_bar)).setUpButtonVisible(true, true);
                    showView((ContentDrawerView)view);
                    return;
                } else
                {
                    activity.startServiceLogin(serviceitem);
                    return;
                }
            }

            case 4:
            {
                Section feedSection = toSection(item);
                activity.openSection(feedSection);
                return;
            }

            case 8:
            {
                DirectoryItem entry = (DirectoryItem)item;
                // A feed entry opens like a feed section, and a folder entry with a page key opens
                // as a drawer page for its service; any other entry does nothing.
                if (entry.type.equals("feed"))
                {
                    Section feedSection = toSection(item);
                    activity.openSection(feedSection);
                    return;
                }
                if (entry.type.equals("folder") && entry.pageKey != null)
                {
                    openSection(MainApp.instance.getOrCreateService(entry.service), entry.title, entry.pageKey);
                }
                return;
            }

            case 7:
            {
                SearchResultItem result = (SearchResultItem)item;
                Section resultSection = toSection(item);
                // Analytics payload describing which search result was picked; it is logged before
                // the section opens.
                ApiResponse apiresponse = new ApiResponse();
                apiresponse.put("service", result.service);
                apiresponse.put("category", result.category);
                apiresponse.put("sectionIdentifier", resultSection.getSectionId());
                apiresponse.put("categoryList", result.categoryList);
                apiresponse.put("categoryTitle", result.categoryTitle);
                apiresponse.put("weight", result.weight);
                Analytics.logEvent("Search Item Selected", apiresponse);
                activity.openSection(resultSection);
                return;
            }

            case 9:
            {
                ItemGroup group = (ItemGroup)item;
                // Only a collapsed group reacts. The group is removed from its parent's children,
                // and its items from index 5 on are appended at the end; a group of 8 items adds
                // items 5, 6 and 7, while a group of 5 or fewer adds none but is still removed.
                if (group.collapsed)
                {
                    group.collapsed = false;
                    group.parent.children.remove(group);
                    for (int k = 5; k < group.items.size(); k++)
                    {
                        group.parent.children.add((DrawerItem)group.items.get(k));
                    }

                    ((ContentDrawerAdapter)listView.getAdapter()).notifyDataSetChanged();
                }
                return;
            }
            }
        }
    }

    /**
     * The title falls back from sectionTitle to this page's title. The follow button appears
     * only when no page key is given.
     */
    public final ContentDrawerView createSectionView(ServiceInfo serviceitem, Text sectionTitle, Text pageKey)
    {
        ContentDrawerView contentdrawerview = (ContentDrawerView)View.inflate(getContext(), R.layout.content_drawer_list_sub, null);
        ((FLActionBar)contentdrawerview.findViewById(R.id.action_bar)).setUpButtonVisible(true, true);
        String pageTitle;
        if (sectionTitle != null)
        {
            pageTitle = sectionTitle.toString();
        } else
        if (title != null)
        {
            pageTitle = title.toString();
        } else
        {
            pageTitle = null;
        }
        // The new page starts in mode 3 with an empty list and shows the loading message with the
        // busy flag set.
        contentdrawerview.setup(pageTitle, null, null, new ArrayList(), flipper, 3, drawer);
        contentdrawerview.showMessageResource(R.string.loadingMessage, true);
        if (pageKey == null)
        {
            Button button = (Button)contentdrawerview.findViewById(R.id.edit_button);
            if (button != null)
            {
                button.setVisibility(View.VISIBLE);
                button.setText(getContext().getString(R.string.followButtonLabel));
                // FollowClickListener is given this page and the service, not the new page.
                button.setOnClickListener(new FollowClickListener(this, serviceitem));
            }
        }
        return contentdrawerview;
    }

    public final void fetchSection(ContentDrawerView contentdrawerview, ServiceInfo serviceitem, Text pageKey)
    {
        User user = MainApp.instance.getUser();
        // The share call's result goes to a FollowCallback that holds this page, the new page and
        // the service.
        MainApp.instance.getBaseInstance().share(user, serviceitem, pageKey, new FollowCallback(this, contentdrawerview, serviceitem));
    }

    public final void openSection(ServiceInfo serviceitem, Text sectionTitle, Text pageKey)
    {
        // The page is shown before the fetch starts, so its loading message is visible while the
        // request runs.
        ContentDrawerView contentdrawerview = createSectionView(serviceitem, sectionTitle, pageKey);
        showView(contentdrawerview);
        fetchSection(contentdrawerview, serviceitem, pageKey);
    }

    private Animation createSlideInAnimation()
    {
        // The page slides from one full parent width on the right to 0
        // in 350 ms.
        TranslateAnimation translateanimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        translateanimation.setDuration(animationDuration);
        return translateanimation;
    }

    private void showView(ContentDrawerView contentdrawerview)
    {
        flipper.addView(contentdrawerview);
        // Unlike openItem, this always sets fresh slide animations before showing the page.
        flipper.setInAnimation(createSlideInAnimation());
        flipper.setOutAnimation(createSlideOutAnimation());
        flipper.showNext();
    }

    private Animation createSlideOutAnimation()
    {
        // The outgoing page moves from 0 to one full parent width to the left over the same 350 ms
        // as the incoming page.
        TranslateAnimation translateanimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        translateanimation.setDuration(animationDuration);
        return translateanimation;
    }

    // Loads the next page once the last visible row reaches the end of the list
    @Override
    public void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // For example a first visible row of 10 with 8 visible loads the next page for a total of
        // up to 18, while a total of 0 never does.
        if (section == null || nextPage == null)
        {
            return;
        }
        boolean atEnd;
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
        {
            atEnd = true;
        } else
        {
            atEnd = false;
        }
        if (!atEnd)
        {
            return;
        }
        // The key is copied and the field cleared before the request, so scroll events during the
        // load do not ask for the same page again; paging stays off until nextPage is set again.
        Text nextPageKey = nextPage;
        nextPage = null;
        ContentDrawerAdapter contentdraweradapter = adapter;
        // A loading row is shown through the adapter, which is handed to NextPageCallback along
        // with the key.
        contentdraweradapter.showLoading();
        MainApp.instance.getBaseInstance().share(MainApp.instance.getUser(), section, nextPageKey, new NextPageCallback(this, contentdraweradapter, nextPageKey));
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
    }

    public static boolean canFollow(DrawerItem item)
    {
        boolean followable = false;
        String key = getItemKey(item);
        // Items with no key, such as folders and non-feed directory entries, are never followable;
        // a keyed item is followable when the user has no section under that key or has one that
        // is not saved.
        if (key != null)
        {
            Section existing = MainApp.instance.getUser().getSection(key);
            if (existing == null || !existing.isSaved())
            {
                followable = true;
            }
        }
        return followable;
    }

    final void removeItem(View view, DrawerItem item)
    {
        // The row fades out over 400 ms and is hidden, and its tag is cleared.
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(400L);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
        view.setTag(null);
        // Only items that map to a Section show the removal toast and post a RemoveSectionTask
        // through postToUi; all other items are only hidden.
        Section removed = toSection(item);
        if (removed != null)
        {
            Toaster.show((FlipboardActivity)view.getContext(), view.getContext().getResources().getString(R.string.sectionRemovedMessage));
            MainApp.instance.postToUi(new RemoveSectionTask(this, removed));
        }
    }

    final void confirmDelete(ContentDrawerAdapter contentdraweradapter, DrawerItem item)
    {
        String key = getItemKey(item);
        if (key != null)
        {
            // The section is removed and the list refreshed at once; the dialog follows only when
            // the same key also names one of the user's accounts.
            MainApp.instance.getUser().removeSectionById(key);
            contentdraweradapter.notifyDataSetChanged();
            Account account = MainApp.instance.getUser().getAccount(key);
            if (account != null)
            {
                // The message fills the deleteDialogMessage format with the title of the account's
                // service, and the cancel listener receives the key.
                AlertDialog.Builder builder = new AlertBuilder(getContext()).setTitle(getContext().getString(R.string.deleteDialogTitle))
                        .setMessage(StringFormat.format(getContext().getString(R.string.deleteDialogMessage),
                        MainApp.instance.getOrCreateService(Text.valueOf(account.service)).title));
                builder.setPositiveButton(R.string.deleteDialogPositive, new ConfirmDeleteListener(this));
                builder.setNegativeButton(R.string.deleteDialogNegative, new CancelDeleteListener(this, key));
                ((FlipboardActivity)getContext()).showAlert(builder);
            }
        }
    }

    /**
     * Maps item types 4, 8 and 7 to their remote ids; a DirectoryItem whose type is folder or null
     * gives null, as does any other item type.
     */
    private static String getItemKey(DrawerItem item)
    {
        if (item != null)
        {
            if (item.getType() == 4)
            {
                return String.valueOf(((FeedSectionItem)item).remoteId);
            }
            if (item.getType() == 8)
            {
                if (((DirectoryItem)item).type != null && ((DirectoryItem)item).type.equals("feed"))
                {
                    return ((DirectoryItem)item).remoteId.toString();
                }
            } else
            if (item.getType() == 7)
            {
                return ((SearchResultItem)item).remoteId.toString();
            }
        }
        return null;
    }

    /**
     * Follows the same mapping as getItemKey but builds a Section, and returns null for a null
     * item and for types other than 4, 7 and feed entries of type 8.
     */
    public static Section toSection(DrawerItem item)
    {
        if (item == null)
        {
            return null;
        }
        if (item.getType() == 4)
        {
            return new Section((FeedSectionItem)item);
        }
        if (item.getType() == 8 && ((DirectoryItem)item).type.equals("feed"))
        {
            return new Section((DirectoryItem)item);
        }
        if (item.getType() == 7)
        {
            return new Section((SearchResultItem)item);
        } else
        {
            return null;
        }
    }

    final void setListAdapter(ListAdapter listadapter)
    {
        // Adapters are swapped only when they differ, so setting the current adapter again does
        // not reset the list.
        if (listView.getAdapter() != listadapter)
        {
            listView.setAdapter(listadapter);
        }
    }

    final void restoreAdapter()
    {
        // Puts back the page's own adapter after setListAdapter has installed another one.
        if (listView.getAdapter() != adapter)
        {
            listView.setAdapter(adapter);
        }
    }

    final void showMessageResource(int resId, boolean busy)
    {
        Resources resources = getResources();
        // The string is formatted with Boolean.TRUE and Boolean.FALSE as arguments and then posted
        // with the busy flag.
        postMessage(resources.getString(resId, new Object[] {
            Boolean.TRUE, Boolean.FALSE
        }), busy);
    }

    private void postMessage(String message, boolean busy)
    {
        // The message is applied by a ShowMessageTask handed to runOnMainThread rather than set on
        // the views here.
        MainApp.instance.runOnMainThread(new ShowMessageTask(this, message, busy));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        super.onTouchEvent(motionevent);
        // Every touch is reported as handled, so touch sequences that reach the page end here
        // instead of going back to its parents.
        return true;
    }

    static void trackEvent(String event)
    {
        MainApp.instance.trackEvent(event);
    }

    final void logout()
    {
        Analytics.logEvent("logout", null, 0L, "flipboard", null, null);
        // Closing first runs ContentDrawer's flush of queued sections while the user still has a
        // uid, before MainApp.logout runs.
        drawer.animateClose();
        MainApp.instance.logout((FlipboardActivity)getContext());
    }

    public final ListView getListView()
    {
        return listView;
    }

    public final ContentDrawerAdapter getAdapter()
    {
        return adapter;
    }

    public final String getTitle()
    {
        return title;
    }

    public final int getMode()
    {
        return mode;
    }

}
