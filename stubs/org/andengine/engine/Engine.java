// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * While started, posts a frame every FRAME_MILLIS on the Android main looper; each frame updates
 * the registered handlers and the scene with the time elapsed since the last one.
 */
public class Engine {
	private static final long FRAME_MILLIS = 20;

	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final ArrayList<TimerHandler> mUpdateHandlers = new ArrayList<TimerHandler>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mLastFrameMillis;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float seconds = (now - mLastFrameMillis) / 1000f;
			mLastFrameMillis = now;
			for (TimerHandler handler : new ArrayList<TimerHandler>(mUpdateHandlers)) {
				handler.onUpdate(seconds);
			}
			if (mScene != null) {
				mScene.onUpdate(seconds);
			}
			if (mRunning) {
				mHandler.postDelayed(this, FRAME_MILLIS);
			}
		}
	};

	public Engine(EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastFrameMillis = SystemClock.uptimeMillis();
			mHandler.postDelayed(mFrame, FRAME_MILLIS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
	}

	public void registerUpdateHandler(TimerHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(TimerHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	public void setScene(Scene pScene) { mScene = pScene; }
	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }
	public SoundManager getSoundManager() { return mSoundManager; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

	/** Hands a touch on the render view to the scene in camera coordinates (x right, y up). */
	public boolean onTouch(View pView, MotionEvent pEvent) {
		if (mScene == null || pView.getWidth() == 0 || pView.getHeight() == 0) {
			return false;
		}
		float x = pEvent.getX() * mCamera.getWidth() / pView.getWidth();
		float y = mCamera.getHeight() - pEvent.getY() * mCamera.getHeight() / pView.getHeight();
		return mScene.onSceneTouchEvent(new TouchEvent(pEvent.getActionMasked(), x, y));
	}
}
