// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

/** A scene whose children are its menu items; a release over an item clicks it. */
public class MenuScene extends Scene {
	public interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
	}

	private IOnMenuItemClickListener mOnMenuItemClickListener;

	public MenuScene(Camera pCamera) {
	}

	public void addMenuItem(IMenuItem pMenuItem) {
		attachChild((Entity) pMenuItem);
	}

	/** There are no animations here: the items stay where they are put. */
	public void buildAnimations() {
	}

	/** The items keep no pressed state here, so there is nothing to reset. */
	public void reset() {
	}

	public void setOnMenuItemClickListener(IOnMenuItemClickListener pListener) {
		mOnMenuItemClickListener = pListener;
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionUp() && mOnMenuItemClickListener != null) {
			for (int i = 0; i < getChildCount(); i++) {
				Entity item = getChildByIndex(i);
				if (item.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
					float[] centre = item.getSceneCenterCoordinates();
					return mOnMenuItemClickListener.onMenuItemClicked(this, (IMenuItem) item,
							pSceneTouchEvent.getX() - centre[0] + item.getWidth() / 2, pSceneTouchEvent.getY() - centre[1] + item.getHeight() / 2);
				}
			}
		}
		return false;
	}
}
