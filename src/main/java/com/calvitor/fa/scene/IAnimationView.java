package com.calvitor.fa.scene;

public interface IAnimationView {
	/**
	 * Hide this view.
	 */
	public void hide();

	/**
	 * Show this view.
	 */
	public void show();

	/**
	 * Whether this view is hidden.
	 * 
	 * @return
	 */
	public boolean isHidden();

	/**
	 * Whether this view is shown.
	 * 
	 * @return
	 */
	public boolean isShown();

	/**
	 * Whether this view in animation.
	 * 
	 * @return
	 */
	public boolean isInAnim();

	/**
	 * Add a anim listener.
	 * 
	 * @param listener
	 */
	public void addAnimationListener(IViewAnimListener listener);

	public AnimStyle getAnimStyle();

	public void setAnimStyle(AnimStyle style);

	/**
	 * SceneView sends each event to every listener in the order they were added.
	 */
	public static interface IViewAnimListener {
		public void onShowAnimationStart(IAnimationView view);

		public void onShowAnimationEnd(IAnimationView view);

		public void onHideAnimationEnd(IAnimationView view);

		public void onHideAnimationStart(IAnimationView view);
	}

	/**
	 * A base listener implementation which do nothing.
	 * 
	 */
	public class BaseViewAnimListener implements IViewAnimListener {

		@Override
		public void onShowAnimationStart(IAnimationView view) {
		}

		@Override
		public void onHideAnimationStart(IAnimationView view) {
		}

		@Override
		public void onShowAnimationEnd(IAnimationView view) {
		}

		@Override
		public void onHideAnimationEnd(IAnimationView view) {
		}
	}

	/**
	 * IN_SHOW and IN_HIDE are the transient states; isInAnim is true only for them.
	 */
	public enum ViewState {
		/**
		 * View is in show animation.
		 */
		STATE_IN_SHOW,
		/**
		 * View is in hide animation.
		 */
		STATE_IN_HIDE,
		/**
		 * View is shown.
		 */
		STATE_SHOWN,
		/**
		 * View is hidden.
		 */
		STATE_HIDDEN
	};

	public static enum ViewAnimEvent {
		HIDE_START, SHOW_START, HIDE_END, SHOW_END
	};

	public static enum AnimTriggerType{
		Sequence,
		Parallel
	}
	
	/**
	 * In SceneView only Immediately ends its animation on its own. Other styles depend on an
	 * overriding playShowAnimation/playHideAnimation to emit the end event.
	 */
	public static enum AnimStyle{
		Immediately,
		JumpOut,
		Flash,
		SlideIn
	}
}
