/*
 * Builds an AndEngine screen that shows strings from the launching intent as a scrollable list,
 * with an optional title bar and a contact link drawn by an Android TextView over the render
 * surface. onCreateEngineOptions fixes the camera size first. onCreateResources then loads the
 * background, the close-button images and two fonts, and onCreateScene lays everything out from
 * CAMERA_WIDTH and CAMERA_HEIGHT. Scene touches reach onSceneTouchEvent, which finishes the
 * activity when the close button reports a click.
 */
package com.DalveRio.GameLib.InfoActivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.debug.Debug;

/**
 * InfoActivity is used to display a scrollable list with info data like credits etc.
 * 
 * The content is read from the string extras of the starting intent:
 *  "info0", "info1", ... are shown as list lines until the first missing key,
 *  "title" is shown as a title above the list and
 *  "email" is shown as a clickable contact link.
 *
 */
public class InfoActivity extends BaseGameActivity implements IOnSceneTouchListener{
	/**
	 * Camera size in scene units; the width stays 800, while onCreateEngineOptions may replace the
	 * height to match the screen's aspect ratio, and every layout in onCreateScene is computed
	 * from these two values.
	 */
	protected int CAMERA_WIDTH = 800;
	protected int CAMERA_HEIGHT = 480;
	
	// ===========================================================
	// Fields
	// ===========================================================

	protected Camera mCamera;

	/** The texture atlas used for the background. */
	private BitmapTextureAtlas mBackgroundTextureAtlas;
	/** The base font texture atlas to be used for the fonts. */
	private Texture mFontTexture, mTitleFontTexture;
	/** The texture to display the background. */
	private TextureRegion mBackgroundTextureRegion;
	/**
	 * mFont (bold, 22) draws the list lines and mTitleFont (bold, 28) draws the title; both are
	 * white.
	 */
	protected Font mFont, mTitleFont;
	/** The scene which displays the content. */
	protected Scene mScene;
	/**
	 * hider is the translucent band over the bottom fifth of the camera; titleBg is the black bar
	 * behind the title and is only created when a title extra exists.
	 */
	private Rectangle hider, titleBg;
	private BitmapTextureAtlas mButtonTextureAtlas;
	private TextureRegion mCloseUpTextureRegion;
	private TextureRegion mCloseDownTextureRegion;
	private Button closeButton;
	/**
	 * Platform view layered above the render surface, so the contact address can be made tappable
	 * with Linkify.
	 */
	private TextView text;
	private Text title = null;
	// ===========================================================
	// Constructors
	// ===========================================================

	public InfoActivity() {
		
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onSetContentView() {
		// The frame layout stacks its children, so the TextView added after the render surface is
		// drawn on top of it.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);

		/* Now create & add layouts. */
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.RIGHT);
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		
		// Initialize TextView
		text = new TextView(this); 
		text.setPadding(20, 10, 10, 10);
		text.setTextColor(Color.parseColor("#FFFFFF"));
		text.setLinksClickable(true);
		final FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
		frameLayout.addView(text, textViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
 		float myRatio = 0.6f;
 		// Example: a 1280x720 screen gives 0.5625, so the height becomes (int)(800*0.5625)=450; an
 		// 854x480 screen gives 449 after truncation, which the odd check below lowers to 448.
 		float theirRatio = (float)dm.heightPixels / (float)dm.widthPixels;
 		// Adjust the camera height to the screen ratio if it differs from 5:3
 		if (myRatio != theirRatio)
 			CAMERA_HEIGHT = (int)(CAMERA_WIDTH * theirRatio);

 		// Make the height even by subtracting 1 if it is odd
 		if ((CAMERA_HEIGHT & 1) == 1)
 			CAMERA_HEIGHT -= 1;
 		
		// Layout below places entities by their centers, with y growing upward, so CAMERA_HEIGHT
		// is the top edge of the view.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// The fill policy stretches the camera over the whole screen in fixed landscape.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), this.mCamera);
		engineOptions.getRenderOptions().setDithering(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(final OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException {
		// Every asset name below is resolved under the gfx/ folder of the assets.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		this.mBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBackgroundTextureAtlas, this, "background.png", 0, 0);
		this.mBackgroundTextureAtlas.load();

		this.mButtonTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Both button images share one atlas at x offsets 0 and 300 on row 200, so each image must
		// fit its slot without overlapping the other.
		this.mCloseUpTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mButtonTextureAtlas, this, "close-up.png", 0, 200);
		this.mCloseDownTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mButtonTextureAtlas, this, "close-down.png", 300, 200);
		this.mButtonTextureAtlas.load();

		
		this.mFontTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		this.mFont = new Font(this.getFontManager(), this.mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 22, true, Color.WHITE);
		// Fonts and their textures are loaded here so the Text entities built in onCreateScene can
		// draw with them.
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);
		
		this.mTitleFontTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		this.mTitleFont = new Font(this.getFontManager(), this.mTitleFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 28, true, Color.WHITE);
		this.mEngine.getTextureManager().loadTexture(this.mTitleFontTexture);
		this.mEngine.getFontManager().loadFont(this.mTitleFont);

		
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(final OnCreateSceneCallback pOnCreateSceneCallback) throws IOException {
		this.mScene = new Scene();
		this.mScene.setBackground(new Background(100f, 100f, 100f));

		// The background is stretched to the camera size and centered, so it fills the view
		// whatever height was chosen.
		final Sprite bg = new Sprite(0, 0, this.mBackgroundTextureRegion, this.mEngine.getVertexBufferObjectManager());
		bg.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		bg.setPosition(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
		this.mScene.attachChild(bg);
		
		// With a height of 480 the list is 800x384 and, after the setPosition below, is centered
		// at y=288, so its bottom edge sits at 96, leaving the bottom fifth for the band and close
		// button.
		final AGList list = new AGList(CAMERA_WIDTH / 2, CAMERA_HEIGHT * 2 / 5, 
				CAMERA_WIDTH, CAMERA_HEIGHT * 4 / 5, this.mEngine.getVertexBufferObjectManager());
		list.setColor(0.2f, 0.2f, 0.2f, 0.1f);
		list.setItemSpacing(0);
		list.setPosition(CAMERA_WIDTH / 2, CAMERA_HEIGHT - list.getHeight() / 2);
		this.mScene.attachChild(list);
		
		// Registering the list as a touch area lets it receive scene touches for scrolling.
		this.mScene.registerTouchArea(list);
		
		// Retrieve parameters passed through the intent (info lines, title and email)
		final Intent intent = this.getIntent(); 
		
		// Reads "info0" through "info49"; the loop stops at the first missing key, so a gap ends
		// the list and keys past 49 are ignored.
		for(int i = 0; i < 50; i++){
			String str = intent.getStringExtra("info" + Integer.toString(i));
			if(str == null) break;
			final AGListItem listItem = new AGListItem(100, 100, 200, 50, mEngine.getVertexBufferObjectManager());
			// A capacity of str.length()+1 leaves room for every character of the line.
			final AlignChangeableText label = new AlignChangeableText(0, 0, this.mFont, str, HorizontalAlign.LEFT, str.length() + 1, mEngine.getVertexBufferObjectManager());
			listItem.addText(label);
			list.addItem(listItem);
		}
		
		
		final String title = intent.getStringExtra("title");
		if(title != null){
			// The bar is centered on the top edge, so only its lower half is visible; its height
			// is reset once the title's height is known.
			titleBg = new Rectangle(CAMERA_WIDTH / 2, CAMERA_HEIGHT, CAMERA_WIDTH, 10, mEngine.getVertexBufferObjectManager());
			titleBg.setColor(0, 0, 0, 1);
			this.title = new Text(0, 0, mTitleFont, title, title.length() + 1, mEngine.getVertexBufferObjectManager());
			this.title.setPosition(CAMERA_WIDTH / 2, CAMERA_HEIGHT - 10);
			titleBg.setSize(CAMERA_WIDTH, this.title.getHeight() + 20);
			mScene.attachChild(titleBg);
			mScene.attachChild(this.title);
			// Adjust list to fit to the screen with this title
			list.setSize(list.getWidth(), list.getHeight() - titleBg.getHeight());
			list.setPosition(CAMERA_WIDTH / 2, CAMERA_HEIGHT - titleBg.getHeight() - list.getHeight() / 2);
		}
		
		final String email = intent.getStringExtra("email");
		if(email != null){
			
			// The TextView is an Android view, so its text and links are set through runOnUiThread
			// rather than directly from scene creation.
			runOnUiThread(new Runnable() {
                @Override
                public void run() 
                {
                 text.setText("Contact: " + email);
                 text.setLinkTextColor(0xffffffff); // White links
                 // Linkify.ALL turns the address, and any other recognized pattern, into tappable
                 // links.
                 Linkify.addLinks(text, Linkify.ALL);
                }
               });
		}
		
		// Adjust list
		list.setListItemBgColor(0.2f, 0.2f, 0.2f, 0.0f);
		list.setScrollHandleColor(0.4f, 0.4f, 0.4f, 1f);
		list.setScrollBarColor(0.8f, 0.8f, 0.8f, 1f);
		list.setSelectedColor(0.8f, 0.8f, 0.4f, 1f);
        // adjust runs after every item and color is set.
        list.adjust();

		// Band centered at a tenth of the height with a fifth of the height, covering the area
		// under the list; the second setColor replaces the first, leaving black at 40% alpha.
		hider = new Rectangle(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 10, CAMERA_WIDTH, CAMERA_HEIGHT / 5, mEngine.getVertexBufferObjectManager());
		hider.setColor(0, 0.46f, 0.2f);
		hider.setColor(0, 0, 0, 0.4f);
		mScene.attachChild(hider);

		this.closeButton = new Button(100, 0, 100, 30, mEngine.getVertexBufferObjectManager());
		this.closeButton.setImages(this.mCloseUpTextureRegion, this.mCloseDownTextureRegion);
		this.mScene.attachChild(this.closeButton);
		// With height 480 and its 100x30 size, the button is centered at (110, 86).
		this.closeButton.setPosition(10 + this.closeButton.getWidth(), CAMERA_HEIGHT / 5 - 10);
		
        // Example: a camera height of 200 puts the button at y=30, and 30-30 is under 10, so it is
        // resized to the band height 40 minus 20, that is 20 high and about 66.7 wide, and moved
        // just right of center at x of about 433.3; at height 480, 86-30=56 and nothing changes.
        if (this.closeButton.getY() - this.closeButton.getHeight() < 10) {
        	// Adjust button to fit to the screen
        	float board = 10;
        	float buttonHeight = hider.getHeight() - board * 2;
        	float buttonWidth = buttonHeight / closeButton.getHeight() * closeButton.getWidth();
        	this.closeButton.setSize(buttonWidth, buttonHeight);
        	float xpos = CAMERA_WIDTH / 2;
        	Debug.d("xpos " + xpos + " Camera width " + CAMERA_WIDTH);
        	this.closeButton.setPosition(xpos + closeButton.getWidth() / 2, closeButton.getY());
        }

		// Binding on down and move keeps later events going to the touched area, such as the list,
		// even after the finger leaves it.
		this.mScene.setTouchAreaBindingOnActionDownEnabled(true);
		this.mScene.setTouchAreaBindingOnActionMoveEnabled(true);

		this.mScene.setOnSceneTouchListener(this);

		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}

	@Override
	public void onPopulateScene(final Scene pScene, final OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException {
		// Nothing more is added; the scene is complete after onCreateScene.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Every scene touch is offered to the close button, and a click ends the activity; returning
	 * true marks the event as handled.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene scene,final TouchEvent sceneTouchEvent)
	{	if(closeButton.isClicked(sceneTouchEvent))
			finish();
		
		return true;
	}

	
}
