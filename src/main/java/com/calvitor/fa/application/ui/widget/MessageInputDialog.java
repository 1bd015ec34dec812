/*
 * Wraps native Android EditText fields inside an overlay that sits over the game view, so the game
 * can collect a name, an email and password, a password confirmation, a room message or a message
 * reply. The constructor hands the activity's root and game views to the shared
 * MessageInputLayout, then finds the overlay root and its six fields. Each show method makes the
 * root visible and shows only the fields for one purpose; the others are set to INVISIBLE, so they
 * keep their layout space. The set...InputArea methods pass screen rectangles on to the layout,
 * hide dismisses the overlay, and the getters return the field text as strings.
 */
package com.calvitor.fa.application.ui.widget;

import android.view.View;
import android.widget.EditText;

import com.game.catapult2.R;
import com.calvitor.fa.FAClientActivity;
import com.calvitor.fa.application.ui.widget.layout.MessageInputLayout;
import com.calvitor.fa.base.HUB;

public class MessageInputDialog {
	
	private EditText _nameInput;
	private EditText _emailInput;
	private EditText _passwordInput;
	private EditText _confirmPasswordInput;
	private EditText roomMsgEditText;
	private EditText messageReplyEditText;
	private View _dialog;
	
	/**
	 * Assigned before the constructor body runs, so fillUpInParent below already has the layout.
	 */
	private MessageInputLayout _messageInputLayout = MessageInputLayout.getLayout();

	public MessageInputDialog(FAClientActivity activity){
		_messageInputLayout.fillUpInParent(activity, activity.getRootView(), activity.getGameLayout());
		// input_root is looked up through the activity only after fillUpInParent, and the six
		// fields are then searched for under that root.
		_dialog = activity.findViewById(R.id.input_root);
		_nameInput = (EditText) _dialog.findViewById(R.id.name_input);
		_emailInput = (EditText) _dialog.findViewById(R.id.email_input);
		_passwordInput = (EditText) _dialog.findViewById(R.id.password_input);
		_confirmPasswordInput = (EditText) _dialog.findViewById(R.id.confirm_password_input);
        roomMsgEditText = (EditText) _dialog.findViewById(R.id.room_msg);
        messageReplyEditText = (EditText) _dialog.findViewById(R.id.reply_msg);
	}
	
	/**
	 * Each area setter passes its rectangle unchanged to the matching setter on
	 * MessageInputLayout.
	 */
	public void setNameInputArea(int x, int y, int width, int height)
	{
		_messageInputLayout.setNameInputArea(x, y, width, height);
	}
	
	public void setEmailInputArea(int x, int y, int width, int height)
	{
		_messageInputLayout.setEmailInputArea(x, y, width, height);
	}
	
	public void setPasswordInputArea(int x, int y, int width, int height)
	{
		_messageInputLayout.setPasswordInputArea(x, y, width, height);
	}
	
	public void setConfirmPassordInputArea(int x, int y, int width, int height)
	{
		_messageInputLayout.setConfirmPasswordInputArea(x, y, width, height);
	}

    public void setRoomMsgInputArea(int x, int y, int width, int height) {
        _messageInputLayout.setRoomMsgInputArea(x, y, width, height);
    }

    public void setMessageReplyInputArea(int x, int y, int width, int height) {
        _messageInputLayout.setMessageReplyInputArea(x, y, width, height);
    }

    /**
     * Setting text does not reveal the field; showRoomMsgInput does that.
     */
    public void setRoomMsgText(String msg) {
        roomMsgEditText.setText(msg);
    }

    public void setMessageReplyText(String msg) {
        messageReplyEditText.setText(msg);
    }
	
	/**
	 * Leaves any earlier room message text in place.
	 */
	public void showRoomMsgInput(){
		_dialog.setVisibility(View.VISIBLE);
        roomMsgEditText.setVisibility(View.VISIBLE);
		_nameInput.setVisibility(View.INVISIBLE);
		_emailInput.setVisibility(View.INVISIBLE);
		_passwordInput.setVisibility(View.INVISIBLE);
		_confirmPasswordInput.setVisibility(View.INVISIBLE);
        messageReplyEditText.setVisibility(View.INVISIBLE);
	}

    public void showMessageReplyInput() {
        _dialog.setVisibility(View.VISIBLE);
        messageReplyEditText.setVisibility(View.VISIBLE);
        roomMsgEditText.setVisibility(View.INVISIBLE);
        _nameInput.setVisibility(View.INVISIBLE);
        _emailInput.setVisibility(View.INVISIBLE);
        _passwordInput.setVisibility(View.INVISIBLE);
        _confirmPasswordInput.setVisibility(View.INVISIBLE);
    }
	
	public void showNameInput(){
		 _dialog.setVisibility(View.VISIBLE);
		_nameInput.setVisibility(View.VISIBLE);
        // Only the name field gets an explicit text size: 20 in the default unit of
        // EditText.setTextSize(float), which is scaled pixels.
        _nameInput.setTextSize(20);
		_emailInput.setVisibility(View.INVISIBLE);
		_passwordInput.setVisibility(View.INVISIBLE);
		_confirmPasswordInput.setVisibility(View.INVISIBLE);
        roomMsgEditText.setVisibility(View.INVISIBLE);
        messageReplyEditText.setVisibility(View.INVISIBLE);
	}
	
	public void showAccountInput(){
		 _dialog.setVisibility(View.VISIBLE);
		_nameInput.setVisibility(View.INVISIBLE);
		_emailInput.setVisibility(View.VISIBLE);
		_passwordInput.setVisibility(View.VISIBLE);
		_confirmPasswordInput.setVisibility(View.INVISIBLE);
        roomMsgEditText.setVisibility(View.INVISIBLE);
        messageReplyEditText.setVisibility(View.INVISIBLE);
		// The account modes clear email and password each time they open, while the name, room and
		// reply modes keep earlier text.
		_emailInput.setText("");
		_passwordInput.setText("");
	}
	
	public void showAccountConfirmInput(){
		 _dialog.setVisibility(View.VISIBLE);
		_nameInput.setVisibility(View.INVISIBLE);
		_emailInput.setVisibility(View.VISIBLE);
		_passwordInput.setVisibility(View.VISIBLE);
		_confirmPasswordInput.setVisibility(View.VISIBLE);
        roomMsgEditText.setVisibility(View.INVISIBLE);
        messageReplyEditText.setVisibility(View.INVISIBLE);
		_emailInput.setText("");
		_passwordInput.setText("");
		// The confirmation field is cleared as well, because this mode shows it.
		_confirmPasswordInput.setText("");
	}
	
	public void hide(){
		// The check means a second hide call does nothing, so the activity is asked to hide system
		// UI only once per showing; GONE also takes the whole overlay out of layout.
		if(_dialog.getVisibility()== View.VISIBLE){
			_dialog.setVisibility(View.GONE);
			HUB.activity.hideSystemUI();
		}
	}
	
	public void setName(String name){
		_nameInput.setText(name);
	}

	public String getName() {
		String name = _nameInput.getText().toString();

		return name;
	}
    public String getRoomMsg() {
        return roomMsgEditText.getText().toString();
    }
	
	public String getEmail(){
		String email = _emailInput.getText().toString();
		
		return email;
	}
	
	public String getPassword(){
		String password = _passwordInput.getText().toString();
		
		return password;
	}
	
	public String getConfirmPassword(){
		String confirmPassword = _confirmPasswordInput.getText().toString();
		
		return confirmPassword;
	}

    public String getMessageReply() {
        String messageReply = messageReplyEditText.getText().toString();
        // Only the reply is trimmed, so typing " hi " gives " hi " from getName but "hi" here.
        return messageReply.trim();
    }

	public MessageInputLayout getMessageInputLayout() {
		return _messageInputLayout;
	}

	public EditText getNameInput() {
		return _nameInput;
	}

	public EditText getEmailInput() {
		return _emailInput;
	}

	public EditText getPasswordInput() {
		return _passwordInput;
	}

    public EditText getMessageReplyInput() {
        return messageReplyEditText;
    }
}
