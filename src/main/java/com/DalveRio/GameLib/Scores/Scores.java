/*
 * Shows a screen of 20 scores handed over in the starting intent ("score0" to "score19", plus
 * optional "title" and "index") and returns the user's choice to the caller. AndEngine calls the
 * overridden methods in order: engine options, then resources, then scene, then populate.
 * CAMERA_HEIGHT is adjusted in the first step and read by every later layout step, so that order
 * matters. The scene touch listener polls the two buttons. Close finishes with an empty RESULT_OK
 * intent; clear asks for confirmation and finishes with a "clearScores" extra.
 */
package com.DalveRio.GameLib.Scores;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.DalveRio.GameLib.Button.Button;
import com.DalveRio.GameLib.List.AGList;
import com.DalveRio.GameLib.List.AGListItem;
import com.DalveRio.GameLib.List.AlignChangeableText;

import java.io.IOException;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.debug.Debug;

public class Scores extends BaseGameActivity implements
		IOnSceneTouchListener {
	// ===========================================================
	// Fields
	// ===========================================================

	private Camera mCamera;

	/**
	 * CAMERA_HEIGHT is not final because onCreateEngineOptions rewrites it to match the display's
	 * aspect ratio. The width stays at 800.
	 */
	private int CAMERA_WIDTH = 800;
	private int CAMERA_HEIGHT = 480;

	private Scene mScene;

	private BitmapTextureAtlas mBackgroundTextureAtlas;
	private TextureRegion mBackgroundTextureRegion;

	private BitmapTextureAtlas mButtonTextureAtlas;
	private TextureRegion mCloseUpTextureRegion;
	private TextureRegion mCloseDownTextureRegion;
	private TextureRegion mClearUpTextureRegion;
	private TextureRegion mClearDownTextureRegion;

	private Score scores[];

	private Texture mFontTexture;
	private Font mFont;

	private Texture mTitleFontTexture;
	private Font mTitleFont;

	private Rectangle titleBg;
	private Text title = null;

	private Button closeButton;
	private Button clearButton;
	private Rectangle hider;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Worked example: 480/800 gives 0.6. An 854x480 display gives about 0.562, so the height
		// becomes (int)(800 * 0.562) = 449, which is then made even as 448.
		float myRatio = (float) CAMERA_HEIGHT / CAMERA_WIDTH;
		float theirRatio = (float) dm.heightPixels / dm.widthPixels;

		// This is an exact float comparison; only a display of exactly the same ratio keeps the
		// height at 480.
		if (myRatio != theirRatio) {
			CAMERA_HEIGHT = (int) (CAMERA_WIDTH * theirRatio);
		}

		// Keep the camera height even
		if ((CAMERA_HEIGHT & 1) == 1)
			CAMERA_HEIGHT--;

		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// FillResolutionPolicy stretches the camera over the whole surface. Because the height was
		// matched to the display ratio above, the image is not distorted.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(),
				this.mCamera);
		engineOptions.getRenderOptions().setDithering(true);

		return engineOptions;
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws IOException {
		// Must run before the createFromAsset calls, so that the file names below resolve under
		// gfx/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		mBackgroundTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBackgroundTextureAtlas, this,
						"background.png", 0, 0);

		mBackgroundTextureAtlas.load();

		// The four button images share one atlas at offsets (0,0), (300,0), (0,200) and (300,200).
		// Each image must fit inside a 300x200 cell or it overlaps its neighbour.
		mButtonTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 1024,
				512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mClearUpTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mButtonTextureAtlas, this,
						"clearscores-up.png", 0, 0);
		mClearDownTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mButtonTextureAtlas, this,
						"clearscores-down.png", 300, 0);
		mCloseUpTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mButtonTextureAtlas, this, "close-up.png",
						0, 200);
		mCloseDownTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mButtonTextureAtlas, this,
						"close-down.png", 300, 200);

		mButtonTextureAtlas.load();

		mFontTexture = new BitmapTextureAtlas(getTextureManager(), 512, 512,
				TextureOptions.BILINEAR);
		
		// A 22-point bold white font is used for the list rows; the title uses a 28-point font
		// below. Each font needs its texture and the font itself loaded before any Text is drawn
		// with it.
		mFont = new Font(getFontManager(), mFontTexture, Typeface.create(
				Typeface.DEFAULT, Typeface.BOLD), 22, true, Color.WHITE);
		
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		
		this.mEngine.getFontManager().loadFont(this.mFont);

		mTitleFontTexture = new BitmapTextureAtlas(getTextureManager(), 512,
				512, TextureOptions.BILINEAR);
		mTitleFont = new Font(getFontManager(), mTitleFontTexture, Typeface.create(
				Typeface.DEFAULT, Typeface.BOLD), 28, true, Color.WHITE);
		
		this.mEngine.getTextureManager().loadTexture(this.mTitleFontTexture);
		this.mEngine.getFontManager().loadFont(this.mTitleFont);

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws IOException {

		this.mScene = new Scene();

		// Size 20 matches both loops below; each extra "score0" to "score19" that is present must be
		// in score;date;time form, or fromString fails. A missing one stays an empty score of 0.
		scores = new Score[20];

		// Positions here are centre points with y growing upward, so the background is centred at
		// half the camera size and stretched to fill it.
		Sprite bg = new Sprite(0, 0, mBackgroundTextureRegion,
				mEngine.getVertexBufferObjectManager());
		bg.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		bg.setPosition(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);

		mScene.attachChild(bg);

		// These are provisional bounds; the size and position are recomputed once the title's
		// height is known.
		AGList list = new AGList(0, CAMERA_HEIGHT * 2 / 5, CAMERA_WIDTH,
				CAMERA_HEIGHT * 4 / 5,
				mEngine.getVertexBufferObjectManager());
		list.setColor(0.2f, 0.2f, 0.2f, 0.1f);
		list.setItemSpacing(2);
		mScene.attachChild(list);
		mScene.registerTouchArea(list);

		Intent i = this.getIntent();

		for (int n = 0; n < 20; n++) {
			String tmp = i.getStringExtra("score" + n);
			scores[n] = new Score();
			Debug.d("Score " + n + ": " + tmp);
			if (tmp != null)
				scores[n].fromString(tmp);
		}
		
		// The header row becomes list item 0, so score n ends up at item n+1.
		AGListItem header = new AGListItem(100, 100, 200, 50, mEngine.getVertexBufferObjectManager());
		AlignChangeableText tmpLabel=new AlignChangeableText(0,0,mFont,"Position",HorizontalAlign.LEFT,16,mEngine.getVertexBufferObjectManager());
		header.addText(tmpLabel);
		tmpLabel=new AlignChangeableText(0,0,mFont,"Score",HorizontalAlign.LEFT,16,mEngine.getVertexBufferObjectManager());
		header.addText(tmpLabel);
		tmpLabel=new AlignChangeableText(0,0,mFont,"Date",HorizontalAlign.LEFT,16,mEngine.getVertexBufferObjectManager());
		header.addText(tmpLabel);
		tmpLabel=new AlignChangeableText(0,0,mFont,"Time",HorizontalAlign.LEFT,16,mEngine.getVertexBufferObjectManager());
		header.addText(tmpLabel);
		list.addItem(header);
		
		for (int n = 0; n < 20; n++) {
			AGListItem tmp = new AGListItem(100, 100, 200, 50, mEngine.getVertexBufferObjectManager());
			// Ranks are shown from 1, while the array starts at 0.
			tmpLabel=new AlignChangeableText(0,0,mFont,String.valueOf(n+1),HorizontalAlign.LEFT,16,mEngine.getVertexBufferObjectManager());
			tmp.addText(tmpLabel);
			// A slot with no extra shows 0 with an empty date and time.
			tmpLabel=new AlignChangeableText(0,0,mFont,addCommas(String.valueOf(this.scores[n].score)),HorizontalAlign.LEFT,16,mEngine.getVertexBufferObjectManager());
			tmp.addText(tmpLabel);
			tmpLabel=new AlignChangeableText(0,0,mFont,this.scores[n].date,HorizontalAlign.LEFT,16,mEngine.getVertexBufferObjectManager());
			tmp.addText(tmpLabel);
			tmpLabel=new AlignChangeableText(0,0,mFont,this.scores[n].time,HorizontalAlign.LEFT,16,mEngine.getVertexBufferObjectManager());
			tmp.addText(tmpLabel);
			list.addItem(tmp);
		}

		list.setListItemBgColor(0.2f, 0.2f, 0.2f, 0.0f);
		list.setScrollHandleColor(0.4f, 0.4f, 0.4f, 1f);
		list.setScrollBarColor(0.8f, 0.8f, 0.8f, 1f);
		list.setSelectedColor(1.0f, 1.0f, 1.0f, 0.2f);
		list.setSelectedTextColor(0.0f, 0.0f, 0.0f, 1f);

		titleBg = new Rectangle(CAMERA_WIDTH / 2, CAMERA_HEIGHT, CAMERA_WIDTH,
				10, mEngine.getVertexBufferObjectManager());
		titleBg.setColor(0, 0, 0, 1);

		// The third Text argument caps how many characters the Text can ever hold. It is the title
		// length plus 1, or 11 for the 10-character default.
		String tmpTitle = i.getStringExtra("title");
		if (tmpTitle != null)
			title = new Text(0, 0, mTitleFont,
					tmpTitle, tmpTitle.length()+1,
					mEngine.getVertexBufferObjectManager());
		else
			title = new Text(0, 0, mTitleFont, "Top Scores",
					11,
					mEngine.getVertexBufferObjectManager());
		// The bar is centred on the top edge, so only its lower half shows. That half is title
		// height/2 + 10, which puts its visible bottom exactly at the title's bottom edge
		// (CAMERA_HEIGHT - 10 - title height/2).
		title.setPosition(CAMERA_WIDTH / 2, CAMERA_HEIGHT - 10);
		titleBg.setSize(CAMERA_WIDTH, title.getHeight() + 20);
		mScene.attachChild(titleBg);
		mScene.attachChild(title);
		// The list loses the bar's full height, and its top is moved down by that height. Its
		// bottom edge then works out to CAMERA_HEIGHT/5, for example 96 at height 480, whatever
		// the bar's height is. That is the top of the hider strip below.
		list.setSize(list.getWidth(), list.getHeight() - titleBg.getHeight());
		list.setPosition(CAMERA_WIDTH / 2,
				CAMERA_HEIGHT - titleBg.getHeight() - list.getHeight() / 2);
		list.adjust();

		// "index" is a 0-based score position; the +1 skips the header row. The default of -1
		// leaves nothing selected.
		int index = i.getIntExtra("index", -1);
		if (index != -1) {
			list.selectIndex(index+1);
		}

		// A translucent band covers the bottom fifth, from y = 0 up to CAMERA_HEIGHT/5, behind the
		// two buttons.
		hider = new Rectangle(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 10,
				CAMERA_WIDTH, CAMERA_HEIGHT / 5,
				mEngine.getVertexBufferObjectManager());
		hider.setColor(0, 0, 0, 0.4f);
		mScene.attachChild(hider);

		clearButton = new Button(0, 0, 100, 30,
				mEngine.getVertexBufferObjectManager());
		clearButton.setImages(mClearUpTextureRegion, mClearDownTextureRegion);
		mScene.attachChild(clearButton);

		closeButton = new Button(100, 0, 100, 30,
				mEngine.getVertexBufferObjectManager());
		closeButton.setImages(mCloseUpTextureRegion, mCloseDownTextureRegion);
		mScene.attachChild(closeButton);

		// Both buttons share a y that is 10 below the top of the hider.
		clearButton.setPosition(10 + clearButton.getWidth(), CAMERA_HEIGHT / 5
				- 10);
		closeButton.setPosition(CAMERA_WIDTH - 10 - closeButton.getWidth(),
				clearButton.getY());

		// Runs when the buttons are too tall to keep 10 units clear of the bottom edge. Both are
		// then resized to the hider height minus 20, with the clear button's aspect ratio, and
		// centred on a third and two thirds of the width. Example at 480 high: newHeight 76. A
		// 150x100 button scales by 0.76 to 114 wide. xpos is 800/3 = 266 by integer division,
		// giving x values of 323 and 589.
		if (clearButton.getY() - clearButton.getHeight() < 10) {
			float newHeight = hider.getHeight() - 20;
			float scale = newHeight / clearButton.getHeight();
			float newWidth = scale * clearButton.getWidth();
			clearButton.setSize(newWidth, newHeight);
			closeButton.setSize(newWidth, newHeight);
			float xpos = CAMERA_WIDTH / 3;
			Debug.d("xpos " + xpos + " Camera width " + CAMERA_WIDTH);
			clearButton.setPosition(xpos + clearButton.getWidth() / 2,
					clearButton.getY());
			closeButton.setPosition(xpos * 2 + clearButton.getWidth() / 2, clearButton.getY());

		}

		// Binding keeps a drag that starts on the list going to the list even after the finger
		// leaves its bounds.
		mScene.setTouchAreaBindingOnActionDownEnabled(true);
		mScene.setTouchAreaBindingOnActionMoveEnabled(true);

		// The buttons are not registered as touch areas; they see touches only through
		// onSceneTouchEvent polling isClicked.
		mScene.setOnSceneTouchListener(this);

		pOnCreateSceneCallback.onCreateSceneFinished(mScene);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException {

		// Nothing is added here, but the callback must still be called for the engine to carry on.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pSceneTouchEvent) {

		Debug.d("On Scene Touched");

		if (pSceneTouchEvent.isActionUp()) {
			Debug.d("Up!");
		}

		// The empty result intent lets the caller tell closing apart from clearing, because the
		// "clearScores" extra is absent.
		if (closeButton.isClicked(pSceneTouchEvent)) {
			// Let's close the scene
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			finish();
		} else if (clearButton.isClicked(pSceneTouchEvent)) {
			Debug.d("Clear button clicked");

			// Touch events arrive on the engine's update thread. An AlertDialog must be built on
			// the UI thread, hence runOnUiThread.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog();
				}
			});
		}

		// Every touch is reported as handled, including those that hit neither button.
		return true;
	}

	/**
	 * Inserts thousands separators into a decimal string, keeping a leading minus sign. Strings of
	 * three characters or fewer come back unchanged. For example, "1234567" becomes "1,234,567"
	 * and "-1234" becomes "-1,234".
	 */
	private String addCommas(String in) {

		String result = "";
		if (in.length() > 3) {

			int append = 0;
			if (in.charAt(0) == '-')
				append = 1;

			// Builds the result from the right. append skips the minus sign so that it is re-added
			// only once, at the end.
			for (int i = in.length() - 1; i >= append; i--) {
				result = in.charAt(i) + result;
				// in.length() - i counts the characters already copied. A comma goes in after
				// every third one, except in front of the first digit, so "-123" stays "-123".
				if (((in.length() - i) % 3 == 0) && i != append) {
					result = ',' + result;
				}

			}

			if (append == 1)
				result = '-' + result;
		} else {
			result = in;
		}
		return result;
	}
	

	 /**
	  * Yes finishes with RESULT_OK and "clearScores" set to 1. No, with its null listener, only
	  * dismisses the dialog. This activity clears nothing itself; it only reports the choice in
	  * its result.
	  */
	 private void showDialog() {
		new AlertDialog.Builder(this)
	        .setTitle("Clear Scores")
	        .setMessage("Do you really want to clear all scores?")
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                Intent i = new Intent();
					i.putExtra("clearScores", 1);
					Scores.this.setResult(RESULT_OK, i);
					finish();   
	            }})
	        .setNegativeButton("No", null).show();
	    }

}
