// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

/**
 * A touch goes to an open child scene first, else to the registered touch areas under it (the
 * last registered first), else to the scene's touch listener.
 */
public class Scene extends Entity {
	private final ArrayList<Entity> mTouchAreas = new ArrayList<Entity>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private Scene mChildScene;
	private Scene mParentScene;
	private boolean mChildSceneModalTouch;

	/** Nothing is drawn here. */
	public void setBackground(Background pBackground) {
	}

	/** Nothing is drawn here. */
	public void setBackgroundEnabled(boolean pEnabled) {
	}

	public void registerTouchArea(Entity pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	/** Not modelled: every event goes to the touch areas under it. */
	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
	}

	/** Not modelled: every event goes to the touch areas under it. */
	public void setTouchAreaBindingOnActionMoveEnabled(boolean pEnabled) {
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener pListener) {
		mOnSceneTouchListener = pListener;
	}

	public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
		pChildScene.mParentScene = this;
		mChildScene = pChildScene;
		mChildSceneModalTouch = pModalTouch;
	}

	public boolean hasChildScene() {
		return mChildScene != null;
	}

	/** Closes this scene where it is open as a child scene. */
	public void back() {
		if (mParentScene != null) {
			mParentScene.mChildScene = null;
			mParentScene = null;
		}
	}

	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (mChildScene != null && (mChildScene.onSceneTouchEvent(pSceneTouchEvent) || mChildSceneModalTouch)) {
			return true;
		}
		float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		for (int i = mTouchAreas.size() - 1; i >= 0; i--) {
			Entity area = mTouchAreas.get(i);
			if (area.contains(x, y)) {
				float[] centre = area.getSceneCenterCoordinates();
				if (area.onAreaTouched(pSceneTouchEvent, x - centre[0] + area.getWidth() / 2, y - centre[1] + area.getHeight() / 2)) {
					return true;
				}
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}
}
