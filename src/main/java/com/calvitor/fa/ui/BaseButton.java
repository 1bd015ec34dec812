package com.calvitor.fa.ui;

/**
 * A widget that reports clicks: a release inside after a down on it. A button that takes no touch
 * shows its DISABLED state.
 */
public class BaseButton extends AbstractWidget {

	public static interface ClickListener {
		public void onButtonClick(AbstractWidget button);
	}

	/**
	 * The usual button behaviour: pressed while the finger is down inside, a click on release
	 * inside.
	 */
	public static class ButtonTouchListener extends BaseTouchListener {

		public ButtonTouchListener(BaseButton button) {
			super(button);
		}

		private BaseButton button() {
			return (BaseButton) eventSource;
		}

		@Override
		public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget) {
			BaseButton b = button();
			b.isTouchDown = true;
			b.switchState(WidgetState.PRESSED);
			return true;
		}

		@Override
		public boolean onTouchMoveEnter(WidgetTouchEvent event, AbstractWidget widget) {
			if (button().isTouchDown) {
				button().switchState(WidgetState.PRESSED);
			}
			return true;
		}

		@Override
		public boolean onTouchMoveOut(WidgetTouchEvent event, AbstractWidget widget) {
			button().switchState(WidgetState.DEFAULT);
			return true;
		}

		@Override
		public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget widget) {
			BaseButton b = button();
			if (b.isTouchDown) {
				b.isTouchDown = false;
				b.switchState(WidgetState.DEFAULT);
				if (b.listener != null) {
					b.listener.onButtonClick(b);
				}
			}
			return true;
		}

		@Override
		public boolean onTouchUpOutside(WidgetTouchEvent event, AbstractWidget widget) {
			return onTouchCancle(event, widget);
		}

		@Override
		public boolean onTouchCancle(WidgetTouchEvent event, AbstractWidget widget) {
			button().isTouchDown = false;
			button().switchState(WidgetState.DEFAULT);
			return true;
		}
	}

	protected boolean isTouchDown;
	protected long touchDownTime;
	protected ClickListener listener;

	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

	/** Disabling shows DISABLED; enabling leaves DISABLED for DEFAULT. */
	@Override
	public void isTouchable(boolean touchable) {
		super.isTouchable(touchable);
		if (!touchable) {
			switchState(WidgetState.DISABLED);
		} else if (state == WidgetState.DISABLED) {
			switchState(WidgetState.DEFAULT);
		}
	}
}
