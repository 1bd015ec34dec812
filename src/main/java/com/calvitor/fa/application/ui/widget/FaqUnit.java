/*
 * Shows one FAQ entry: a question icon with wrapped question text, and an answer icon with wrapped
 * answer text. setContent fills both texts and sizes the unit. layoutSelf places the question
 * beside its icon and sets the answer row's position from the question text.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class FaqUnit extends AbstractWidget {

	private Sprite _questionIcon = new Sprite("ui/setting/setting_q");
	private Sprite _answerIcon = new Sprite("ui/setting/setting_a");
	private PlainText _questionText;
	private PlainText _answerText;
	
	public FaqUnit() {
		
		// A single preference object configures both texts: wrapping at 530 units with a 25-unit
		// line margin.
		DrawPrefference prefference = new DrawPrefference();
		prefference.setLineWrap(true);
		prefference.setWrapedWidth(530);
		prefference.setLineMargin(25);
		
		_questionText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xff2c1d05), prefference);
		_answerText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, false, 0xff917f5a), prefference);

		addChild(_questionIcon);
		addChild(_questionText);
		addChild(_answerIcon);
		addChild(_answerText);
	}
	
	public void setContent(String questionText, String answerText) {
		_questionText.setText(questionText);
		_answerText.setText(answerText);
		
		// Width is fixed at 500 regardless of wrap width or icons. Height sums only the two text
		// heights, for example 45 + 70 = 115, without icon heights or the 5-unit spacing.
		setWidthHeight(500, _questionText.getHeight() + _answerText.getHeight());
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		LayoutUtil.layoutToParent(_questionIcon, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(_questionText, AlignType.LEFT_TOP, _questionIcon, AlignType.RIGHT_TOP, 3, 0);
		
		// The answer icon shares the question icon's x. Its y is the question text's y minus the
		// icon height minus 5; for text at y=100 and a 30-tall icon, that is 65.
		_answerIcon.setPosition(_questionIcon.getX(), _questionText.getY() - _answerIcon.getHeight() - 5);
		// Placed after the answer icon because it is positioned relative to it, 3 units to the
		// icon's right.
		LayoutUtil.layout(_answerText, AlignType.LEFT_TOP, _answerIcon, AlignType.RIGHT_TOP, 3, 0);
		
	}

}
