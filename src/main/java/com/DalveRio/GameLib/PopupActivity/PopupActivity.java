/*
 * Builds a landscape popup screen on AndEngine: a full-screen background, a scrollable list, a
 * dark strip along the bottom holding a close button (and an optional clear button), plus a native
 * TextView laid over the GL surface. The engine callbacks run in order: onCreateEngineOptions
 * fixes the camera size, onCreateResources loads the textures and fonts, and onCreateScene builds
 * the scene from them and registers this class as its touch listener. CAMERA_WIDTH and
 * CAMERA_HEIGHT are shared by every layout step, so they must be final before the scene is built.
 * setTitle and showClearButton only work once mScene and closeButton exist.
 */
package com.DalveRio.GameLib.PopupActivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.DalveRio.GameLib.Button.Button;
import com.DalveRio.GameLib.List.AGList;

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
import org.andengine.util.debug.Debug;

public class PopupActivity extends BaseGameActivity implements IOnSceneTouchListener {
   protected int CAMERA_WIDTH = 800;
   /**
    * Default height gives a 480/800 = 0.6 aspect; onCreateEngineOptions replaces it to match the
    * display.
    */
   protected int CAMERA_HEIGHT = 480;
   /**
    * Stays null until onCreateScene stores the launching Intent.
    */
   protected Intent intent;

   // All the protected parts are available in OptionsActivity for further customization
   protected Scene mScene;
   protected Font mFont;
   protected Font mTitleFont;
   private Camera mCamera;
   private BitmapTextureAtlas mBackgroundTextureAtlas;
   private TextureRegion mBackgroundTextureRegion;
   private BitmapTextureAtlas mButtonTextureAtlas;
   private TextureRegion mCloseUpTextureRegion;
   private TextureRegion mCloseDownTextureRegion;
   private TextureRegion mClearUpTextureRegion;
   private TextureRegion mClearDownTextureRegion;
   protected Texture mFontTexture;
   protected Button closeButton;
   protected Button clearButton;

   /**
    * Stays null until setTitle runs.
    */
   protected Text title = null;
   protected TextView text;
   protected AGList list;
   protected Texture mTitleFontTexture;
   protected Rectangle hider;
   /**
    * Null until setTitle; subclasses read its height to start their layout below the title bar.
    */
   protected Rectangle titleBg;

   @Override
   protected void onSetContentView() {  
      // Both children fill or hug the top-right of one FrameLayout, so the TextView is drawn on
      // top of the game surface.
      final FrameLayout frameLayout = new FrameLayout(this);
      final FrameLayout.LayoutParams frameLayoutLayoutParams = 
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

      // The render surface is created and bound to the engine here rather than by the base
      // activity, so that the layout above can be used.
      this.mRenderSurfaceView = new RenderSurfaceView(this);
      mRenderSurfaceView.setRenderer(mEngine, this);

      final FrameLayout.LayoutParams surfaceViewLayoutParams = 
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
      frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

      this.text = new TextView(this);
      this.text.setPadding(20, 10, 10, 10);
      this.text.setTextColor(Color.parseColor("#FFFFFF"));
      this.text.setLinksClickable(true);

      final FrameLayout.LayoutParams adViewLayoutParams = 
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
      // Added after the surface view, so it sits above it in z-order; with WRAP_CONTENT it takes
      // only the space its text needs.
      frameLayout.addView(this.text, adViewLayoutParams);

      this.setContentView(frameLayout, frameLayoutLayoutParams);
   }

   @Override
   public EngineOptions onCreateEngineOptions() {
      // Determine if we need to change our camera size at all
      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      float myRatio = 0.6f;
      // Display aspect as height over width; with a 1920x1080 landscape display this is 0.5625.
      float theirRatio = (float)metrics.heightPixels / (float)metrics.widthPixels;
      
      // Exact float compare, so nearly any display other than exactly 0.6 is resized: width stays
      // 800 and height follows, e.g. 800 × 0.5625 = 450.
      if (myRatio != theirRatio) {
         CAMERA_HEIGHT = (int)(CAMERA_WIDTH * theirRatio);
      }
      
      mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
      // FillResolutionPolicy stretches the camera over the whole surface, so matching the camera's
      // aspect to the display's above avoids distortion.
      final EngineOptions mEngineOptions = new EngineOptions(true, 
            ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), mCamera);
      
      mEngineOptions.getRenderOptions().setDithering(true);
      return mEngineOptions;
   }


   @Override
   public void onCreateResources(
         org.andengine.ui.IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
               throws IOException {

      // Load background textures
      BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
      // Asset paths below are relative to the "gfx/" base set on the previous line.
      mBackgroundTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackgroundTextureAtlas, this, "background.png", 0, 0);
      mBackgroundTextureAtlas.load();
      
      Debug.d("Popup Activity onCreateResources maybe?");

      // Load close button textures
      mButtonTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      // All four button images share one 1024x512 atlas at fixed offsets (0,0), (300,0), (0,200)
      // and (300,200), so each image must fit its cell or regions will overlap.
      mCloseUpTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mButtonTextureAtlas, this, "close-up.png", 0, 0);
      mCloseDownTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mButtonTextureAtlas, this, "close-down.png", 300, 0);
      mClearUpTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mButtonTextureAtlas, this, "clear-up.png", 0, 200);
      mClearDownTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mButtonTextureAtlas, this, "clear-down.png", 300, 200);
      mButtonTextureAtlas.load();

      // Load font

      mFontTexture = new BitmapTextureAtlas(getTextureManager(),512, 512, TextureOptions.BILINEAR);
      // 22-point bold white for body text; the title font below is 28-point.
      mFont = new Font(getFontManager(), mFontTexture,Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 22, true, Color.WHITE);
      mEngine.getTextureManager().loadTexture(mFontTexture);
      mEngine.getFontManager().loadFont(mFont);
      
      // Completion is not signalled here; the overriding onCreateResources shown calls this first,
      // loads its own font, then calls onCreateResourcesFinished.
      mTitleFontTexture = new BitmapTextureAtlas(getTextureManager(),512, 512, TextureOptions.BILINEAR);
      mTitleFont = new Font(getFontManager(), mTitleFontTexture,Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 28, true, Color.WHITE);
      mEngine.getTextureManager().loadTexture(mTitleFontTexture);
      mEngine.getFontManager().loadFont(mTitleFont);
   }

   @Override
   public void onCreateScene(
         org.andengine.ui.IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
               throws IOException {
      mScene = new Scene();

      mScene.setBackground(new Background(100f, 100f, 100f));
     
      // Positions in this scene are centres with y growing upward: a sprite of camera size centred
      // at (W/2, H/2) covers the whole screen.
      final Sprite bg = new Sprite(0, 0, mBackgroundTextureRegion, this.mEngine.getVertexBufferObjectManager());
      bg.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
      bg.setPosition(CAMERA_WIDTH/2, CAMERA_HEIGHT/2);
      
      mScene.attachChild(bg);
      
      // Create the list that we will put our items into
      
      list = new AGList(0, CAMERA_HEIGHT*2/5, CAMERA_WIDTH, CAMERA_HEIGHT*4/5, mEngine.getVertexBufferObjectManager());
      // Alpha 0.1 keeps the list nearly transparent so the background shows through.
      list.setColor(0.2f, 0.2f, 0.2f, 0.1f);
      list.setItemSpacing(0);
      
      mScene.attachChild(list);
      // Registering the list as a touch area lets it receive touches for scrolling.
      mScene.registerTouchArea(list);
      
      // Fetched here so that subclasses reading intent after super.onCreateScene find it set.
      intent = getIntent();
      
      // Centred at H/10 with height H/5, the hider covers the bottom fifth of the screen; for H =
      // 480 that is y 0 to 96.
      hider = new Rectangle(CAMERA_WIDTH/2, CAMERA_HEIGHT/10, CAMERA_WIDTH, CAMERA_HEIGHT/5, mEngine.getVertexBufferObjectManager());
      hider.setColor(0, 0.46f, 0.2f);
      // This call sets the colour that is shown, black at 40% opacity.
      hider.setColor(0, 0, 0, 0.4f);
      mScene.attachChild(hider);
      
      // Create the close buttons and add them the the scene for applying textures and position later
      closeButton = new Button(100, 0, 100, 30, mEngine.getVertexBufferObjectManager());
      closeButton.setImages(mCloseUpTextureRegion, mCloseDownTextureRegion);
      mScene.attachChild(closeButton);
      
      clearButton = new Button(100, 0, 100, 30, mEngine.getVertexBufferObjectManager());
      clearButton.setImages(mClearUpTextureRegion, mClearDownTextureRegion);
      clearButton.setVisible(false);
      mScene.attachChild(clearButton);
      
      // Resize and layout the close button
      closeButton.setPosition(10 + closeButton.getWidth(), CAMERA_HEIGHT/5 - 10);
      // Checks whether the button reaches down into the 10-unit bottom margin. With H = 480 and
      // the constructor height of 30, y = 86 and 86 − 30 = 56, so no resize happens; the branch
      // runs only when the strip is too short.
      if (closeButton.getY() - closeButton.getHeight() < 10) {
         float desiredHeight = hider.getHeight() - 20; 
            
         // Scaling width by the same factor keeps the button's aspect ratio while fitting it 10
         // units inside the strip top and bottom.
         float scale = desiredHeight/closeButton.getHeight();
         float desiredWidth = scale*closeButton.getWidth();
            
         closeButton.setSize(desiredWidth, desiredHeight);
         float xpos = CAMERA_WIDTH/2;
         Debug.d("xpos " + xpos + " Camera width " + CAMERA_WIDTH);
         // Moves the button right of centre by half its width; showClearButton later shifts it
         // back left.
         closeButton.setPosition(xpos + closeButton.getWidth()/2, closeButton.getY());
      }
      
      // We have to enable these because the bottom layer on the screen (the list)
      // doesn't have any of these set (and it has to because it scrolls)
      // That means no topmost layer will ever receive any of these events, so we
      // have to enable them here, or the events will never on end up on our scene :p
      mScene.setTouchAreaBindingOnActionDownEnabled(true);
      mScene.setTouchAreaBindingOnActionMoveEnabled(true);
      mScene.setOnSceneTouchListener(this);

      // Subclasses that add children call this themselves after super.onCreateScene.
      pOnCreateSceneCallback.onCreateSceneFinished(mScene);
   }

   @Override
   public void onPopulateScene(Scene pScene,
         org.andengine.ui.IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback)
               throws IOException {
      pOnPopulateSceneCallback.onPopulateSceneFinished();
   }
   
   // Event Methods
   @Override
   public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
      Debug.d("PopupActivity is clicked!");
      
      // Every touch reaches here because the scene listener was set in onCreateScene; only a
      // close-button hit ends the activity, and all touches are reported as consumed.
      if (closeButton.isClicked(pSceneTouchEvent)) {
         finish();
      }
      
      return true;
   }
   
   /**
    * Must run after onCreateScene, since it copies closeButton's current size and position.
    */
   public void showClearButton() {
      clearButton.setSize(closeButton.getWidth(), closeButton.getHeight());
      // The clear button first takes the close button's exact spot, then the pair is split
      // symmetrically around it.
      clearButton.setPosition(closeButton);
      // Shift the two buttons over to center them
      closeButton.setPosition(closeButton.getX() - closeButton.getWidth()/2 - 20,
                              closeButton.getY() );
      // Example: both at x = 400 with width 100 gives close at 330 and clear at 470, leaving a
      // 40-unit gap between their edges; calling again would push them another 70 apart each.
      clearButton.setPosition(clearButton.getX() + clearButton.getWidth()/2 + 20,
                              clearButton.getY());
      
      clearButton.setVisible(true);
   }
   
   public void setTitle(String desiredTitle) {
      // Needs mScene, so it only works after onCreateScene; each call adds a new bar and text to
      // the scene.
      titleBg = new Rectangle(CAMERA_WIDTH/2, CAMERA_HEIGHT, CAMERA_WIDTH, 10, mEngine.getVertexBufferObjectManager());
      titleBg.setColor(0, 0, 0, 1f);
      
      // The Text is sized to hold the title plus one character, so this text object cannot later
      // show a longer string.
      title = new Text(0, 0, mTitleFont, desiredTitle, desiredTitle.length() + 1, mEngine.getVertexBufferObjectManager());
      title.setPosition(CAMERA_WIDTH/2, CAMERA_HEIGHT - 10);
     
      // The background will be a little more than the size of the text
      titleBg.setSize(CAMERA_WIDTH, title.getHeight() + 20);
      
      mScene.attachChild(titleBg);
      mScene.attachChild(title);
      
      Debug.d("Title bg " + titleBg);
      Debug.d("List " + list);
      if (list != null) {
         // Puts the list's top edge flush under the title bar by placing its centre half its
         // height below that bar.
         list.setPosition(CAMERA_WIDTH/2, CAMERA_HEIGHT - titleBg.getHeight() - list.getHeight()/2);
      }
      
   }
}
