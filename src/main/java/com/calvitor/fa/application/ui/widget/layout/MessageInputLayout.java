/*
 * Creates, once per instance, a full-size RelativeLayout of native text fields for name, email,
 * password, confirmation, room chat and message reply. The layout is added to a parent through a
 * LayoutFactory. fillUpInParent must run first, because it builds every field that the area
 * setters and getters read afterwards. Each area setter places one field by absolute pixel margins
 * and sets its text size. The reply field reports its current length into a static counter on
 * MessageManager after every edit.
 */
package com.calvitor.fa.application.ui.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.game.catapult2.R;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MessageManager;

public class MessageInputLayout
{
    /**
     * Character caps enforced by InputFilter.LengthFilter; typed or pasted text beyond a cap is
     * cut off at the cap.
     */
    private final static int MAX_NAME_LENGTH     = 10;
    private final static int MAX_PASSWORD_LENGTH = 6;
    private final static int MAX_CHAT_LENGTH = 40;

    private EditText         _nameInput;
    private EditText         _emailInput;
    private EditText         _passwordInput;
    private EditText         _confirmPasswordInput;
    private RelativeLayout   _root;

    private EditText roomMsgEdit;

    private EditText messageReplyInput;

    /**
     * Returns a fresh, empty instance on each call; nothing is shared between instances, so each
     * one needs its own fillUpInParent.
     */
    public static MessageInputLayout getLayout()
    {
        return new MessageInputLayout();
    }

    public RelativeLayout fillUpInParent(Context context, RelativeLayout parent, LayoutFactory factory)
    {
        // Repeat calls return the existing root unchanged. The parent and factory passed on later
        // calls are ignored, so the root stays in its first parent.
        if (_root != null) return _root;

        // create RelativeLayout
        _root = new RelativeLayout(context);
        _root.setId(R.id.input_root);

        // add root to parent
        LayoutSize ls = LayoutSize.getFullSize();
        // The root is added through the factory, so its RelativeLayout params come from the
        // LayoutSize.
        factory.addChild(parent, _root, ls);

        // create name input
        _nameInput = new EditText(context);

        _nameInput.setTextColor(Color.BLACK);
        // A color of 0 is fully transparent, so only the text shows over the views behind it.
        _nameInput.setBackgroundColor(0);
        _nameInput.setPadding(0, 0, 0, 0);
        _nameInput.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        _nameInput.setGravity(Gravity.CENTER_VERTICAL);
        _nameInput.setId(R.id.name_input);
        _nameInput.setEnabled(true);
        _nameInput.setSingleLine(true);

        // limit input length
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(MAX_NAME_LENGTH);
        // The filter array replaces the field's filters, and longer input is cut to 10 characters.
        _nameInput.setFilters(filterArray);

        _root.addView(_nameInput);

        // create email input
        _emailInput = new EditText(context);

        _emailInput.setTextColor(0xff2c1d05);
        _emailInput.setBackgroundColor(0);
        _emailInput.setPadding(0, 0, 0, 0);
        _emailInput.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        _emailInput.setGravity(Gravity.CENTER_VERTICAL);
        _emailInput.setId(R.id.email_input);
        _emailInput.setEnabled(true);
        _emailInput.setSingleLine(true);
        // Combines the plain text class with the email variation so the keyboard can offer an
        // email layout; no length cap is set on this field.
        _emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        _root.addView(_emailInput);

        // create password input
        _passwordInput = new EditText(context);

        _passwordInput.setTextColor(0xff2c1d05);
        _passwordInput.setBackgroundColor(0);
        _passwordInput.setPadding(0, 0, 0, 0);
        _passwordInput.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        _passwordInput.setGravity(Gravity.CENTER_VERTICAL);
        _passwordInput.setId(R.id.password_input);
        _passwordInput.setEnabled(true);
        _passwordInput.setSingleLine(true);
        // The password variation masks the typed characters.
        _passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // limit input length
        filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH);
        _passwordInput.setFilters(filterArray);
        _root.addView(_passwordInput);

        // create confirm password input
        _confirmPasswordInput = new EditText(context);

        _confirmPasswordInput.setTextColor(0xff2c1d05);
        _confirmPasswordInput.setBackgroundColor(0);
        _confirmPasswordInput.setPadding(0, 0, 0, 0);
        _confirmPasswordInput.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        _confirmPasswordInput.setGravity(Gravity.CENTER_VERTICAL);
        _confirmPasswordInput.setId(R.id.confirm_password_input);
        _confirmPasswordInput.setEnabled(true);
        _confirmPasswordInput.setSingleLine(true);
        _confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Shares the password's filter array, so the confirmation is also capped at six
        // characters.
        _confirmPasswordInput.setFilters(filterArray);
        _root.addView(_confirmPasswordInput);
        
        
        roomMsgEdit = new EditText(context);
        roomMsgEdit.setId(R.id.room_msg);
        roomMsgEdit.setTextColor(0xff2c1d05);
        roomMsgEdit.setBackgroundColor(0);
        roomMsgEdit.setPadding(0, 0, 0, 0);
        roomMsgEdit.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        roomMsgEdit.setGravity(Gravity.CENTER_VERTICAL);
        roomMsgEdit.setTextSize(20);
        // Overrides the color set a few lines above, so the chat field shows white text.
        roomMsgEdit.setTextColor(0xffffffff);
        roomMsgEdit.setEnabled(true);
        roomMsgEdit.setSingleLine(true);
        // Resets the typeface to plain, replacing the bold style set earlier. The size of 20 is
        // later replaced by 18 in setRoomMsgInputArea.
        roomMsgEdit.setTypeface(android.graphics.Typeface.DEFAULT);
        // 输入框限制
        InputFilter[] filterArray1 = new InputFilter[1];
        filterArray1[0] = new InputFilter.LengthFilter(MAX_CHAT_LENGTH);
        roomMsgEdit.setFilters(filterArray1);
        _root.addView(roomMsgEdit);
        
        
        messageReplyInput = new EditText(context);

        messageReplyInput.setId(R.id.reply_msg);
        messageReplyInput.setTextColor(0xff2c1d05);
        messageReplyInput.setBackgroundColor(0);
        messageReplyInput.setPadding(0, 0, 0, 0);
        messageReplyInput.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Top gravity and multi-line mode let reply text start at the top and wrap downward.
        messageReplyInput.setGravity(Gravity.TOP);
        messageReplyInput.setEnabled(true);
        messageReplyInput.setSingleLine(false);
        messageReplyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				ClientDataManager.getInstance().getMessageManager();
				// Stores the reply's current length in a static field after every change,
				// including deletions, so other code can read the count without holding this
				// field.
				MessageManager.msgTextCount=s.length();
			}
		});

        // limit input length
        InputFilter[] replyFilterArray = new InputFilter[1];
        // Caps the reply at 100 characters, so the stored count stays between 0 and 100.
        replyFilterArray[0] = new InputFilter.LengthFilter(100);
        messageReplyInput.setFilters(replyFilterArray);
        _root.addView(messageReplyInput);
        
        return _root;
    }

    /**
     * Requires fillUpInParent to have run, since the field is null before that. Values are in
     * pixels and place the field by left and top margins inside the root.
     */
    public void setNameInputArea(int l, int t, int w, int h)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

        params.leftMargin = l;
        params.topMargin = t;
        params.width = w;
        params.height = h;

        _nameInput.setLayoutParams(params);

        // Text size follows the box height. With h = 50 the size is 50 / 2.5 = 20 in sp, the
        // default unit of setTextSize, so taller boxes get larger text.
        _nameInput.setTextSize((float) h / 2.5f);

    }

    public void setEmailInputArea(int l, int t, int w, int h)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

        params.leftMargin = l;
        params.topMargin = t;
        params.width = w;
        params.height = h;

        _emailInput.setLayoutParams(params);

        // Uses the same height-based sizing as the name field, as do the two password fields.
        _emailInput.setTextSize((float) h / 2.5f);
    }

    public void setPasswordInputArea(int l, int t, int w, int h)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

        params.leftMargin = l;
        params.topMargin = t;
        params.width = w;
        params.height = h;

        _passwordInput.setLayoutParams(params);

        _passwordInput.setTextSize((float) h / 2.5f);
    }

    public void setConfirmPasswordInputArea(int l, int t, int w, int h)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

        params.leftMargin = l;
        params.topMargin = t;
        params.width = w;
        params.height = h;

        _confirmPasswordInput.setLayoutParams(params);

        _confirmPasswordInput.setTextSize((float) h / 2.5f);
    }

    public void setRoomMsgInputArea(int l, int t, int w, int h)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

        params.leftMargin = l;
        params.topMargin = t;
        params.width = w;
        params.height = h;

        roomMsgEdit.setLayoutParams(params);

        // Uses a fixed size whatever h is, unlike the account fields, which scale with their
        // height.
        roomMsgEdit.setTextSize(18f);
    }
    
    public void setMessageReplyInputArea(int l, int t, int w, int h)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

        params.leftMargin = l;
        params.topMargin = t;
        params.width = w;
        params.height = h;

        messageReplyInput.setLayoutParams(params);

        // Uses a fixed 16 sp whatever the box height; because the field is multi-line, h decides
        // how many lines are visible.
        messageReplyInput.setTextSize(16f);
    }

    /**
     * Each getter returns null until fillUpInParent has run.
     */
    public EditText getNameInput()
    {
        return _nameInput;
    }

    public EditText getEmailInput()
    {
        return _emailInput;
    }

    public EditText getPasswordInput()
    {
        return _passwordInput;
    }

    public EditText getConfirmPasswordInput()
    {
        return _confirmPasswordInput;
    }

    public EditText getMessageReplyInput()
    {
        return messageReplyInput;
    }
}
