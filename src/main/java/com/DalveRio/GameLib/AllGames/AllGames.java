/*
 * Shows a popup listing four downloadable games, each as a list row with an icon and a wrapped
 * description, and opens a game's store page when its description is tapped. onCreateResources
 * loads the four icons into one shared atlas. onCreateScene builds the rows from those regions and
 * records each description label with its store URI in textToUrl. onSceneTouchEvent hit-tests
 * released taps against that vector. Resources must be created before the scene, because every row
 * sprite reads an icon region.
 */
package com.DalveRio.GameLib.AllGames;

import android.content.Intent;
import android.net.Uri;

import com.DalveRio.GameLib.List.AGListItem;
import com.DalveRio.GameLib.List.AlignChangeableText;
import com.DalveRio.GameLib.PopupActivity.PopupActivity;

import java.io.IOException;
import java.util.Vector;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.IGameInterface;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.debug.Debug;

public class AllGames extends PopupActivity implements IOnSceneTouchListener
{
	/*****************************************************************
	 * Generic members
	 *  
	 *****************************************************************/
	
	private boolean isMove = false;
	
	
	/*****************************************************************
	 * Scene specific members
	 *  
	 *****************************************************************/
	private Vector<TextToUrl>    textToUrl;
	
	/**
	 * Scene position of the last ACTION_DOWN; on ACTION_UP it is compared with the release point
	 * to tell a tap from a drag.
	 */
	private float                touchX;
	private float                touchY;

	/**
	 * The 512x128 atlas holds all four icons side by side at x = 0, 100, 200 and 300. Each of the
	 * first three icons must be at most 100 px wide to avoid overlapping its neighbour, and every
	 * icon must be at most 128 px tall.
	 */
	private BitmapTextureAtlas   mGamesTextureAtlas;
	private TextureRegion        fortressCrackersRegion;
	private TextureRegion        gorillaThrillaRegion;
	private TextureRegion        sum21Region;
	private TextureRegion        triTowersRegion;

	
	
	
	/*****************************************************************
	 * Engine Callbacks
	 *  
	 *****************************************************************/

	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws IOException {
		
		// The parent's resources are created before the icons are added.
		super.onCreateResources(pOnCreateResourcesCallback);	
		mGamesTextureAtlas = new BitmapTextureAtlas( getTextureManager(), 512, 128, TextureOptions.BILINEAR);
		Debug.d("In the right onCreateResources maybe?");
		fortressCrackersRegion  = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGamesTextureAtlas, this, "fortresscrackers.png", 0, 0);
		gorillaThrillaRegion    = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGamesTextureAtlas, this, "gorillathrilla.png", 100, 0);
		sum21Region             = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGamesTextureAtlas, this, "sum21.png", 200, 0);
        triTowersRegion         = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGamesTextureAtlas, this, "tritowers.png", 300, 0);
		
		
		// Loading comes after all four regions are placed, so the uploaded texture contains every
		// icon.
		mGamesTextureAtlas.load();
		
		// Tells the engine that resource creation is done; without this call, scene creation never
		// starts.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
		
		
	}
	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws IOException {
		
		
		// The code below uses list, titleBg, mFont and mScene, which it expects to be ready once
		// the parent call returns.
		super.onCreateScene(pOnCreateSceneCallback);
	
		
		// Recreated on each scene creation, so entries from an earlier build are not kept.
		textToUrl = new Vector<TextToUrl>();
		
		setTitle("Download Other Games");
		Sprite             icon;
		AGListItem         listItem;
		AlignChangeableText label;
		String             str;
		
		
		// These null checks only log; construction continues, so a null region or manager fails at
		// the Sprite constructor instead.
		if (triTowersRegion == null)
		{
			Debug.d("Tri towers region is null");
		}
		
		if (mEngine.getVertexBufferObjectManager() == null)
		{
			Debug.d("Engine is null");
		}
		
		icon     = new Sprite(0f, 0f, triTowersRegion, mEngine.getVertexBufferObjectManager());
		// Each row is 200x90 with auto width turned off, so getWidth() stays 200 and gives a fixed
		// wrap width below.
		listItem = new AGListItem( 0, 0, 200, 90, mEngine.getVertexBufferObjectManager());
		listItem.setAutoWidth(false);
		
		
		// Positions are centre-based, so placing the sprite at half its size puts its corner at
		// the row's origin.
		icon.setPosition(icon.getWidth()/2,icon.getHeight()/2);
		listItem.addImage(icon);
		
		str = "The object of TriTowers is to clear three towers of cards by selecting them sequentially.  Bonus points will be awarded after each tower is cleared.";
		// The character capacity is one more than the original length, and the wrapped text set
		// later must fit in it.
		label = new AlignChangeableText( 0, 0, mFont, str, HorizontalAlign.LEFT, str.length()+1, mEngine.getVertexBufferObjectManager());
		label.setPosition(label.getWidth()/2,label.getHeight()/2);
	    listItem.addText(label);
		 
		// The wrap width is 200 minus the icon width; for a 64 px icon, 200 - 64 = 136 px is
		// available.
		list.addItem( listItem);
		// Wrap the text to the space left beside the icon
		label.setText(AlignChangeableText.getNormalizedText(mFont, label.getText().toString(), listItem.getWidth()-icon.getWidth()));
		Debug.d("Label width " + label.getWidth());
		// After wrapping, the label height changes, so it is re-centred vertically using the new
		// height, while x is fixed at 80.
		label.setPosition(80f,label.getHeight()/2);
		// Pairs this label with its store URI so the touch handler can find the link for a tapped
		// label.
		TextToUrl newTTU = new TextToUrl();
		newTTU.text = label;
		newTTU.url  = "market://details?id=com.ValmeNex.TriTowersFree";
		textToUrl.add(newTTU);
		
		icon     = new Sprite(0f, 0f, fortressCrackersRegion, mEngine.getVertexBufferObjectManager());
		listItem = new AGListItem( 0, 0, 200, 90, mEngine.getVertexBufferObjectManager());
		listItem.setAutoWidth(false);
		
		
		icon.setPosition(icon.getWidth()/2,icon.getHeight()/2);
		listItem.addImage(icon);
		
		str = "Fortress Crackers is a game which consists of three rounds where the object is to clear all of the tiles from the playfield.  This games also features a wild card to keep your run going";
		label = new AlignChangeableText( 0, 0, mFont, str, 
				HorizontalAlign.LEFT, str.length()+1, mEngine.getVertexBufferObjectManager());
		label.setPosition(label.getWidth()/2,label.getHeight()/2);
	    listItem.addText(label);
		 
		list.addItem( listItem);
		label.setText(AlignChangeableText.getNormalizedText(mFont, label.getText().toString(), listItem.getWidth()-icon.getWidth()));
		label.setPosition(80f,label.getHeight()/2);
		newTTU = new TextToUrl();
		newTTU.text = label;
		newTTU.url  = "market://details?id=com.ValmeNex.FortressCrackersFree";
		textToUrl.add(newTTU);
		
		
		icon     = new Sprite(0f, 0f, gorillaThrillaRegion, mEngine.getVertexBufferObjectManager());
		listItem = new AGListItem( 0, 0, 200, 90, mEngine.getVertexBufferObjectManager());
		listItem.setAutoWidth(false);
		
		
		icon.setPosition(icon.getWidth()/2,icon.getHeight()/2);
		listItem.addImage(icon);
		
		str = "The goal of Gorilla Thrilla is to clear the barrels from the field using matches and sequential numbers.";
		// The initial x of 80 is overwritten by the setPosition calls that follow, just as for the
		// first two rows.
		label = new AlignChangeableText( 80, 0, mFont, str, 
				HorizontalAlign.LEFT, str.length()+1, mEngine.getVertexBufferObjectManager());
		label.setPosition(label.getWidth()/2,label.getHeight()/2);
	    listItem.addText(label);
		 
		list.addItem( listItem);
		label.setText(AlignChangeableText.getNormalizedText(mFont, label.getText().toString(), listItem.getWidth()-icon.getWidth()));
		label.setPosition(80f,label.getHeight()/2);
		newTTU = new TextToUrl();
		newTTU.text = label;
		newTTU.url  = "market://details?id=com.ValmeNex.GorillaThrillaFree";
		textToUrl.add(newTTU);
		
		
		icon     = new Sprite(0f, 0f, sum21Region, mEngine.getVertexBufferObjectManager());
		listItem = new AGListItem( 0, 0, 200, 90, mEngine.getVertexBufferObjectManager());
		listItem.setAutoWidth(false);
		
		
		icon.setPosition(icon.getWidth()/2,icon.getHeight()/2);
		listItem.addImage(icon);
		
		str = "Sum21 is a variation on solitare, which you have to place cards in columns which add up to 21 without going over.  There are 5 columns and the sum of the columns is taken to get your final score.";
		label = new AlignChangeableText( 80, 0, mFont, str, 
				HorizontalAlign.LEFT, str.length()+1, mEngine.getVertexBufferObjectManager());
		label.setPosition(label.getWidth()/2,label.getHeight()/2);
	    listItem.addText(label);
		 
		list.addItem( listItem);
		label.setText(AlignChangeableText.getNormalizedText(mFont, label.getText().toString(), listItem.getWidth()-icon.getWidth()));
		label.setPosition(80f,label.getHeight()/2);
		newTTU = new TextToUrl();
		newTTU.text = label;
		newTTU.url  = "market://details?id=com.ValmeNex.Sum21";
		textToUrl.add(newTTU);
		
		// The zero alpha makes row backgrounds invisible.
		list.setListItemBgColor( 0.2f, 0.2f, 0.2f, 0.0f);
		list.setScrollHandleColor( 0.4f, 0.4f, 0.4f, 1.0f);
		list.setScrollBarColor( 0.8f, 0.8f, 0.8f, 1.0f);
		list.setSelectedColor( 0.8f, 0.8f, 0.4f, 1.0f);
		
		list.setItemSpacing(20);
		// Shrinks the list by the title bar height. Then y = CAMERA_HEIGHT - title - half the list
		// height puts the list's top edge right under the title. For example, with an 800 px
		// camera, a 60 px title and a 700 px list, the height becomes 640 and y = 800 - 60 - 320 =
		// 420, so the top edge is at 740.
		list.setSize(list.getWidth(), list.getHeight() - titleBg.getHeight());
		list.setPosition( CAMERA_WIDTH/2, CAMERA_HEIGHT - titleBg.getHeight() - list.getHeight()/2); 
		list.adjust();
        
		// Hands the finished scene back to the engine.
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}
	
    /**
     * Links one description label with the URI opened when that label is tapped.
     */
    class TextToUrl {
    	public AlignChangeableText text;
    	public String              url;
    }
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent touch)
	{
		// The close button is checked first; when it reports a click, the activity ends with
		// RESULT_OK and an empty intent, and the event gets no other handling.
		if (this.closeButton.isClicked(touch))
		{
			Intent intent = new Intent();
			this.setResult(RESULT_OK, intent);
			
			finish();
		}
		else {
			
			if( touch.isActionMove())
			{
				this.isMove = true;
				Debug.v("action move " + touch.getX() + " " + touch.getY());
			}
			else if( touch.isActionDown())
			{
				Debug.v("Setting isMove to false");
				// The press position is saved for the tap test on release.
				touchX = touch.getX();
				touchY = touch.getY();
				Debug.v(" Initial " + touchX + " " + touchY);
			}
			else if( touch.isActionUp())
			{
				// Only treat it as a tap when the finger barely moved since going down
				if( Math.abs(touchX - touch.getX()) < 3 && Math.abs(touchY - touch.getY()) < 3)
				{	
					Debug.v("is up and no move");
					Debug.d("Starting search for url");
					
					// The search is linear in list order; the first label containing the point
					// wins, and break ensures only one activity starts.
					for (int i =0; i<textToUrl.size(); i++)
					{
						if (textToUrl.get(i).text.contains(touch.getX(), touch.getY()) && touch.isActionUp() )
						{
							// ACTION_VIEW hands the market: URI to whichever app handles it.
							Uri address = Uri.parse(textToUrl.get(i).url);
							Intent openlink = new Intent( Intent.ACTION_VIEW, address);
							startActivity(openlink);
							break;
						}
					}
					
				}
			}
			
			
		}
		// Every event is reported as handled, whatever branch ran.
		return true;
		
	}

}
