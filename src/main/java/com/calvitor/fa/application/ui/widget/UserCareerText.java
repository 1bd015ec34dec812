/*
 * Displays a player's name, level, win count, PTS and GS, each as a localized title label followed
 * by a value label, with every label taken from the shared text pool. The constructor stores a
 * layout style. That style sets the font size, hides the GS pair in the profile style, and later
 * picks the arrangement in layoutSelf. Values arrive through setUserInfo, either read from the
 * UserInfo singleton or passed as arguments, so the same widget can show the local user or another
 * player.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class UserCareerText extends AbstractWidget {

    /**
     * These are the two style values the constructor accepts; both the constructor and layoutSelf
     * test them with ==, so any other value gets font size 0 and no positioning at all.
     */
    public static final int LAYOUT_STYLE_PROFILE = 1;
    public static final int LAYOUT_STYLE_FRIEND_DETAIL = 2;

    /**
     * Kept so layoutSelf, which runs after construction, picks the arrangement that matches what
     * the constructor prepared.
     */
    private int _layoutStyle;

    private PlainText _nameTitle;
    private PlainText _name;
    private PlainText _levelTitle;
    private PlainText _level;
    private PlainText _careerTitle;
    private PlainText _career;
    private PlainText _PTSTitle;
    private PlainText _PTS;
    private PlainText _gsTitle;
    private PlainText _gs;

    public UserCareerText(int styleType) {
        _layoutStyle = styleType;

        // The profile style uses size 20 and the friend detail style 22; the 0 remains only when
        // the style is not recognized.
        int fontSize = 0;
        if (styleType == LAYOUT_STYLE_PROFILE) {
            fontSize = 20;
        } else if (styleType == LAYOUT_STYLE_FRIEND_DETAIL) {
            fontSize = 22;
        }

        // Every title label shares one text color and every value label shares another, so titles
        // and values appear in two distinct tones; each call takes a separate PlainText from the
        // pool.
        _nameTitle = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", fontSize, false, 0xFF8B7C61));
        _name = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", fontSize, false, 0xFF2C1D05));
        _levelTitle = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", fontSize, false, 0xFF8B7C61));
        _level = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", fontSize, false, 0xFF2C1D05));
        _careerTitle = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", fontSize, false, 0xFF8B7C61));
        _career = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", fontSize, false, 0xFF2C1D05));
        _PTSTitle = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", fontSize, false, 0xFF8B7C61));
        _PTS = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", fontSize, false, 0xFF2C1D05));
        _gsTitle = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", fontSize, false, 0xFF8B7C61));
        _gs = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", fontSize, false, 0xFF2C1D05));

        // Titles come from string resources with a colon appended, so they follow the device
        // language; PTS is the only fixed text.
        _nameTitle.setText(HUB.activity.getResources().getString(R.string.name) + ":");
        _levelTitle.setText(HUB.activity.getResources().getString(R.string.level) + ":");
        _careerTitle.setText(HUB.activity.getResources().getString(R.string.career) + ":");
        _PTSTitle.setText("PTS:");
        _gsTitle.setText(HUB.activity.getResources().getString(R.string.gs) + ":");

        // The profile arrangement has no place for GS, so this pair is hidden; it is still added
        // as a child and still receives text in setUserInfo.
        if (styleType == LAYOUT_STYLE_PROFILE) {
            _gsTitle.setVisible(false);
            _gs.setVisible(false);
        }

        addChild(_nameTitle);
        addChild(_name);
        addChild(_levelTitle);
        addChild(_level);
        addChild(_careerTitle);
        addChild(_career);
        addChild(_PTSTitle);
        addChild(_PTS);
        addChild(_gsTitle);
        addChild(_gs);

    }

    /**
     * Reads the local user's fields from the UserInfo singleton; the PVP win count is what fills
     * the career label.
     */
    public void setUserInfo() {
        UserInfo info = UserInfo.getInstance();
        setUserInfo(info.getName(), info.getLevel(), info.getPVPWin(), info.getBattleScore(), info.getGS());
    }

    /**
     * Numbers become text by string concatenation: for example, win 12 shows as "12 " followed by
     * the localized win word, and level 7 shows as "7".
     */
    public void setUserInfo(String name, int level, int win, int PTS, int Gs) {
        _name.setText(name);
        _level.setText("" + level);
        _career.setText(win + " " + HUB.activity.getResources().getString(R.string.win));
        _PTS.setText(PTS + "");
        _gs.setText("" + Gs);
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        // In the profile style, titles stack down the left edge from the top-left corner. The
        // name, level and career values stack in a second column that starts 10 to the right of
        // the name title. PTS shares the career row, with its title starting 155 from the career
        // title's left edge. Each call anchors to a label placed on an earlier line, so this order
        // must be kept.
        if (_layoutStyle == LAYOUT_STYLE_PROFILE) {

            LayoutUtil.layoutToParent(_nameTitle, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
            LayoutUtil.layout(_name, AlignType.LEFT_BOTTOM, _nameTitle, AlignType.RIGHT_BOTTOM, 10, 0);

            LayoutUtil.layout(_levelTitle, AlignType.LEFT_TOP, _nameTitle, AlignType.LEFT_BOTTOM, 0, -10);
            LayoutUtil.layout(_level, AlignType.LEFT_TOP, _name, AlignType.LEFT_BOTTOM, 0, -10);

            LayoutUtil.layout(_careerTitle, AlignType.LEFT_TOP, _levelTitle, AlignType.LEFT_BOTTOM, 0, -10);
            LayoutUtil.layout(_career, AlignType.LEFT_TOP, _level, AlignType.LEFT_BOTTOM, 0, -10);

            LayoutUtil.layout(_PTSTitle, AlignType.LEFT_BOTTOM, _careerTitle, AlignType.LEFT_BOTTOM, 155, 0);
            LayoutUtil.layout(_PTS, AlignType.LEFT_BOTTOM, _PTSTitle, AlignType.RIGHT_BOTTOM, 10, 0);
        } else if (_layoutStyle == LAYOUT_STYLE_FRIEND_DETAIL) {
            LayoutUtil.layoutToParent(_nameTitle, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
            LayoutUtil.layout(_name, AlignType.LEFT_BOTTOM, _nameTitle, AlignType.RIGHT_BOTTOM, 10, 0);

            LayoutUtil.layout(_levelTitle, AlignType.LEFT_TOP, _nameTitle, AlignType.LEFT_BOTTOM, 0, -10);
            LayoutUtil.layout(_level, AlignType.LEFT_BOTTOM, _levelTitle, AlignType.RIGHT_BOTTOM, 10, 0);

            LayoutUtil.layout(_PTSTitle, AlignType.LEFT_TOP, _levelTitle, AlignType.LEFT_BOTTOM, 0, -10);
            LayoutUtil.layout(_PTS, AlignType.LEFT_BOTTOM, _PTSTitle, AlignType.RIGHT_BOTTOM, 10, 0);

            LayoutUtil.layout(_gsTitle, AlignType.LEFT_TOP, _PTSTitle, AlignType.LEFT_BOTTOM, 0, -10);
            LayoutUtil.layout(_gs, AlignType.LEFT_BOTTOM, _gsTitle, AlignType.RIGHT_BOTTOM, 10, 0);

            LayoutUtil.layout(_careerTitle, AlignType.LEFT_TOP, _gsTitle, AlignType.LEFT_BOTTOM, 0, -10);
            LayoutUtil.layout(_career, AlignType.LEFT_BOTTOM, _careerTitle, AlignType.RIGHT_BOTTOM, 10, 0);
        }

    }
}
