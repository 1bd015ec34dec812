/*
 * Builds the full-screen friends screen: a stretched background, a back button and a four-tab view
 * for the friend list, recommendations, search and requests, each tab wrapping its own vertical
 * scroll view. The constructor also registers the button label texts in the shared text pool under
 * the static keys, each label once in an active style and once in a gray style under a
 * "disable"-suffixed key. Tab switches, focus changes and exit send messages to HUB._handler so
 * the name input is shown over the search tab's background only while that tab is current and the
 * window has focus. onEnter chooses the first tab: one requested through setShowWhichTab, used
 * once, else the request tab when new requests are flagged, else the friend list. A static pool
 * supplies FriendUnit widgets.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.FaHandler;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.FriendUnit;
import com.calvitor.fa.application.ui.widget.FriendsRecommendTab;
import com.calvitor.fa.application.ui.widget.FriendsRequestTab;
import com.calvitor.fa.application.ui.widget.FriendsSearchTab;
import com.calvitor.fa.application.ui.widget.FriendsTab;
import com.calvitor.fa.application.ui.widget.HorizontalUpTabView;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.ScrollBarViewWithVisibleCheck;
import com.calvitor.fa.application.ui.widget.SpliceBackground;
import com.calvitor.fa.application.ui.widget.TabView;
import com.calvitor.fa.application.util.WidgetPool;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TabButton;
import com.calvitor.fa.ui.TextBgTabButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.HBoxLayout;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

public class FriendsWindow extends Window implements BaseButton.ClickListener
{
    /**
     * Tag strings that identify each tab unit; the same values go to addTab, getTabUnitByTag and
     * showSelectTab and are compared with getCurrentTab, so they must stay distinct.
     */
    public static final String FRIENDS_TAB = "FriendsTab";
    public static final String RECOMMEND_TAB = "RecommendTab";
    public static final String SEARCH_TAB = "SearchTab";
    public static final String REQUEST_TAB = "RequestTab";
    
    private TabView _tabView;
    private Sprite _bg;
    private BitmapButton _closeButton;

    /**
     * Resolved from resources when the class is first initialized, so HUB.activity must already be
     * set by then.
     */
    public static final String ADD_FRIEND_KEY = 
            HUB.activity.getResources().getString(R.string.button_text_addfriend);
    /**
     * Suffixing the label gives a separate pool key for the same text, which the constructor
     * registers in the gray style.
     */
    public static final String ADD_FRIEND_DISABLE_KEY = 
            ADD_FRIEND_KEY + "disable";
    public static final String MESSAGE_KEY = 
            HUB.activity.getResources().getString(R.string.button_text_message);
    public static final String MESSAGE_DISABLE_KEY = 
            MESSAGE_KEY + "disable";
    public static final String ACCEPT_KEY = 
            HUB.activity.getResources().getString(R.string.button_text_accept);
    public static final String REFUSE_KEY = 
            HUB.activity.getResources().getString(R.string.button_text_refuse);
    
    /**
     * Tag of the tab to open on the next onEnter; null means the tab is chosen from the request
     * flag.
     */
    private String _showWhichTab = null;
    
    public FriendsWindow(String name)
    {
        super(name);
        
        FontStyle orangeStyle = new FontStyle("arial_0", 20, true, 0xFFEB6100);
        FontStyle grayStyle = new FontStyle("arial_0", 20, true, 0xFF7B7B7B);
        FontStyle redStyle = new FontStyle("arial_0", 20, true, 0xFF860606);
        
        // For the active entries the pool key and the displayed text are the same resource string.
        FontManager.getInstance().getTextPool().addContant(
                ADD_FRIEND_KEY, 
                orangeStyle, 
                ADD_FRIEND_KEY);
        FontManager.getInstance().getTextPool().addContant(
                MESSAGE_KEY, 
                orangeStyle, 
                MESSAGE_KEY);
        
        // Gray variants reuse the plain label text as content but keep it under the suffixed key,
        // so both looks can coexist.
        FontManager.getInstance().getTextPool().addContant(
                ADD_FRIEND_DISABLE_KEY, 
                grayStyle, 
                ADD_FRIEND_KEY);
        FontManager.getInstance().getTextPool().addContant(
                MESSAGE_DISABLE_KEY, 
                grayStyle, 
                MESSAGE_KEY);
        
        FontManager.getInstance().getTextPool().addContant(
                ACCEPT_KEY, 
                orangeStyle, 
                ACCEPT_KEY);
        FontManager.getInstance().getTextPool().addContant(
                REFUSE_KEY, 
                redStyle, 
                REFUSE_KEY);
     
        // Sized to the parent in layoutSelf, and the close button is placed against it there.
        _bg = new Sprite("ui/common/common_bg");
        
        _closeButton = genBackButton();
        _closeButton.setClickListener(this);
        
        // Its measured size is copied onto _tabView further down, so the tab view's bounds follow
        // this background.
        SpliceBackground tabBackground = new SpliceBackground(
                "ui/friend/friends_top", 
                "ui/friend/friends_down", 
                "ui/friend/friends_l", 
                "ui/friend/friends_r", 
                "ui/common/room_bg_white", 
                660, 395, 778, 431, 
                "TopButtomSplice");
        tabBackground.setOffset(1);
        _tabView = new HorizontalUpTabView(tabBackground, 0, -13, 25, -12, 5);

        TabButton friendTabButton = genFriendsTabButton();
        TabButton recommendTabButton = genRecommendTabButton();
        TabButton searchTabButton = genSearchTabButton();
        TabButton requestButton = genRequestTabButton();
        
        // Each TabUnit is an inner instance of _tabView that pairs a tag, a tab button and a
        // content widget. The search tab's scroll view is shorter (235 against 320).
        TabView.TabUnit tabFriends = _tabView.new TabUnit(FRIENDS_TAB)
                .setButton(friendTabButton)
                .setContent(new FriendsTab(genFriendsScrollView(680, 320)));
        
        TabView.TabUnit tabRecommend = _tabView.new TabUnit(RECOMMEND_TAB)
                .setButton(recommendTabButton)
                .setContent(new FriendsRecommendTab(genFriendsScrollView(680, 320)));
        
        TabView.TabUnit tabSearch = _tabView.new TabUnit(SEARCH_TAB)
                .setButton(searchTabButton)
                .setContent(new FriendsSearchTab(genFriendsScrollView(680, 235)));
        
        TabView.TabUnit tabRequest = _tabView.new TabUnit(REQUEST_TAB)
                .setButton(requestButton)
                .setContent(new FriendsRequestTab(genFriendsScrollView(680, 320)));
        
        // Tabs are added in this order.
        _tabView.addTab(tabFriends);
        _tabView.addTab(tabRecommend);
        _tabView.addTab(tabSearch);
        _tabView.addTab(tabRequest);
        
        _tabView.setTabChangeListener(new TabView.TabChangeListener()
        {
            @Override
            public void onTabChange(String tagName)
            {
                // message 4 shows the search input over the given area, message 2 hides it
                if (tagName.equals(SEARCH_TAB))
                {
                    // The cast holds because SEARCH_TAB's content is set to a FriendsSearchTab
                    // above; the rectangle places the input over the search background.
                    HUB._handler.obtainMessage(
                            4,
                            ((FriendsSearchTab)_tabView.getTabUnitByTag(SEARCH_TAB).getContent()).getSearchBgRectangle()).sendToTarget();
                } else
                {
                    // Any other tab hides the input, so it never stays over the friend, recommend
                    // or request lists.
                    HUB._handler.sendEmptyMessage(FaHandler.MSG_HIDE_NAME_INPUT_DIALOG);
                }
            }
        });
        
        _tabView.setWidthHeight(tabBackground.getWidth(), tabBackground.getHeight());

        addChild(_bg);
        addChild(_closeButton);
        addChild(_tabView);
    }
    
    /**
     * Creates a scroll view of the given size that flicks in the automatic direction, stops at its
     * bounds and shows a vertical bar with its background hidden; items go into an HBoxLayout
     * container.
     */
    private ScrollBarViewWithVisibleCheck genFriendsScrollView(int width, int height)
    {
        ScrollParam scrollViewParam = new ScrollParam(ScrollView.FlickableDirection.Auto, ScrollView.BoundsBehavior.StopAtBounds, 1400);
        ScrollBarViewWithVisibleCheck scrollBarView = new ScrollBarViewWithVisibleCheck(scrollViewParam, ScrollBarView.ScrollBarType.vertical, 1);

        HBoxLayout containerLayout = new HBoxLayout(1, 0, 0, -5);
        scrollBarView.setContainer(containerLayout);
        scrollBarView.setWidthHeight(width, height);
        scrollBarView.getVerticalBar().hideBackground();
        return scrollBarView;
    }

    /**
     * Returning true marks the back key as handled after going back to the previous scene, same as
     * the close button.
     */
    @Override
    protected boolean onKeyBack()
    {
        CommonUIBar.returnToLastScene();
        return true;
    }
    
    /**
     * Must be called before the window is entered, because the value is read and cleared in
     * onEnter.
     */
    public void setShowWhichTab(String tabName)
    {
        _showWhichTab = tabName;
    }
    
    /**
     * Re-shows the search input when focus comes back, since onLostFocuse hides it while the
     * search tab stays selected.
     */
    @Override
    protected void onGotFocuse()
    {
        super.onGotFocuse();
        if (SEARCH_TAB.equals(_tabView.getCurrentTab()))
        {
            HUB._handler.obtainMessage(
                    4,
                    ((FriendsSearchTab)_tabView.getTabUnitByTag(SEARCH_TAB).getContent()).getSearchBgRectangle()).sendToTarget();
        }
    }
    
    @Override
    protected void onLostFocuse()
    {
        super.onLostFocuse();
        if (SEARCH_TAB.equals(_tabView.getCurrentTab()))
        {
            HUB._handler.sendEmptyMessage(FaHandler.MSG_HIDE_NAME_INPUT_DIALOG);
        }
    }
    
    /**
     * Example: setShowWhichTab(SEARCH_TAB) then entering opens Search; the next entry with no call
     * opens Requests if the new-request flag is on, otherwise Friends.
     */
    @Override
    protected void onEnter()
    {
        super.onEnter();
        if (_showWhichTab != null)
        {
            _tabView.showSelectTab(_showWhichTab);
            // Cleared so later entries fall back to the automatic choice.
            _showWhichTab = null;
        } else
        {
            FriendsManager friendsManager = ClientDataManager.getInstance().getFriendsManager();
            if (friendsManager.isNewRequestFlagOn())
            {
                _tabView.showSelectTab(REQUEST_TAB);
            } else
            {
                _tabView.showSelectTab(FRIENDS_TAB);
            }
        }
    }
    
    @Override
    protected void onExit()
    {
        super.onExit();
        // Hidden on exit whatever tab is current, so the input cannot outlive the window.
        HUB._handler.sendEmptyMessage(FaHandler.MSG_HIDE_NAME_INPUT_DIALOG);
    }
    
    /**
     * All four tab buttons share the same first image path and differ only in the other two.
     */
    private TabButton genFriendsTabButton()
    {
        TextBgTabButton button = new TextBgTabButton(
                "ui/friend/friends_b", 
                "ui/friend/friends_a", 
                "ui/friend/friends_c");
        return button;
    }
    
    private TabButton genRecommendTabButton()
    {
        TextBgTabButton button = new TextBgTabButton(
                "ui/friend/friends_b", 
                "ui/friend/recommend_a", 
                "ui/friend/recommend_c");
        return button;
    }
    
    private TabButton genSearchTabButton()
    {
        TextBgTabButton button = new TextBgTabButton(
                "ui/friend/friends_b", 
                "ui/friend/search_a", 
                "ui/friend/search_c");
        return button;
    }
    
    private TabButton genRequestTabButton()
    {
        TextBgTabButton button = new TextBgTabButton(
                "ui/friend/friends_b", 
                "ui/friend/request_a", 
                "ui/friend/request_c");
        return button;
    }
    
    /**
     * Reads getParent() sizes, so layout must only run while the window is attached to a parent.
     */
    @Override
    protected void layoutSelf()
    {
        super.layoutSelf();
        float parentWidth = getParent().getWidth();
        float parentHeight = getParent().getHeight();

        _bg.setWidthHeight(parentWidth, parentHeight);
        LayoutUtil.layoutToParent(_bg, AlignType.CENTER, AlignType.CENTER);
        
        LayoutUtil.layoutToParent(_tabView, AlignType.CENTER, AlignType.CENTER, 0, -24);
        
        // Pins the close button to the background's top-right corner, shifted by the given
        // offsets.
        LayoutUtil.layout(_closeButton, AlignType.RIGHT_TOP, _bg, AlignType.RIGHT_TOP, -10, 0);
    }

    /**
     * Only the close button is handled; clicks from other widgets are ignored.
     */
    @Override
    public void onButtonClick(AbstractWidget button)
    {
        if (button == _closeButton)
        {
            CommonUIBar.returnToLastScene();
        }
    }
    
    /**
     * Static, so one pool is shared by every FriendsWindow instance; createInstance makes a new
     * FriendUnit when the pool needs one.
     */
    public static WidgetPool<FriendUnit> friendUnitPool = new WidgetPool<FriendUnit>()
    {
        @Override
        public FriendUnit createInstance()
        {
            return new FriendUnit();
        }
    };
}
