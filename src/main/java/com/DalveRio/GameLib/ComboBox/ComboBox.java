/*
 * A drop-down selector built from engine entities: a Text showing the current choice over a
 * rectangle with a cap sprite at each end, plus a hidden Text per added item. setFont must be
 * called before addTextItem, which creates the current Text on first use and resizes the rectangle
 * and caps to fit. popup toggles the opened flag, stacking the item texts downward under a second
 * rectangle when opening and restoring the single current text when closing. handleTouch copies
 * the touched item's text into the current text while open, then toggles.
 */
package com.DalveRio.GameLib.ComboBox;

import android.content.Context;
import android.util.Log;

import java.util.Vector;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

public class ComboBox extends Entity {
    private Text currentItem = null;
    private Vector<Text> items = new Vector<Text>();
    private boolean opened = false;
    private Rectangle currentRect, popupRect;
    private VertexBufferObjectManager mVertexBufferObjectManager;
    private Context mContext;
    private Font mFont;
    private String mName;
    private TextureRegion mLeftRegion, mRightRegion;
    private BitmapTextureAtlas mCircleAtlas;
    private Sprite leftCircle;
    private Sprite rightCircle;
    public ComboBox(Engine mEngine, BaseGameActivity bgae) {
    	
        mVertexBufferObjectManager = mEngine.getVertexBufferObjectManager();
        mContext = bgae.getApplicationContext();
        currentRect = new Rectangle(0.0f, 0.0f, 10, 10, mVertexBufferObjectManager);
        currentRect.setColor(0.4f, 0.4f, 0.4f);
        currentRect.setVisible(false);
        this.attachChild(currentRect);
        popupRect = new Rectangle(0.0f, 0.0f, 10, 10, mVertexBufferObjectManager);
        popupRect.setColor(.4f, .4f, .4f);
        popupRect.setVisible(false);
        this.attachChild(popupRect);
        // Both cap images share one atlas, placed side by side at x 0 and 55, and load() uploads
        // it before the cap sprites are drawn.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        mCircleAtlas = new BitmapTextureAtlas(bgae.getTextureManager(), 1024, 512,  
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mLeftRegion = 
                BitmapTextureAtlasTextureRegionFactory.createFromAsset(  
                mCircleAtlas, mContext, "comboleft.png", 0, 0);
        mRightRegion =
                BitmapTextureAtlasTextureRegionFactory.createFromAsset(  
                mCircleAtlas, mContext, "comboright.png", 55, 0);
        mCircleAtlas.load();
        // Caps start at the origin; addTextItem sizes and places them once the rectangle's size is
        // known.
        leftCircle = new Sprite(0.0f, 0.0f, mLeftRegion, mVertexBufferObjectManager);
        rightCircle = new Sprite(0.0f, 0.0f, mRightRegion, mVertexBufferObjectManager);
        this.attachChild(leftCircle);
        this.attachChild(rightCircle);
    }

    public void setFont(Font font) {
    	mFont = font;
    }

    public void setBgColor(float r, float g, float b, float alpha) {
        currentRect.setColor(r, g, b, alpha);
        popupRect.setColor(r, g, b, alpha);
    }
    public void setCurrentColor(float r, float g, float b, float alpha) {
        currentRect.setColor(r, g, b, alpha);
    }
    public void setPopupColor(float r, float g, float b, float alpha) {
        popupRect.setColor(r, g, b, alpha);
    }

    /**
     * Without a font, the text is logged and dropped, and nothing is added.
     */
    public void addTextItem(String txt) { 
        if (mFont == null) {
            Log.e("ComboBox", "We have no font captain!");
            return;
        }
        if (currentItem == null) {
            // The first item also becomes the shown text, with room for 16 characters. Pressing it
            // opens the popup when there are items, and the touch is always consumed.
            currentItem = new Text(0.0f, 0.0f, mFont, txt, 16, mVertexBufferObjectManager) {
            	@Override
            	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pX, final float pY) {
            		if(pSceneTouchEvent.isActionDown()) {
            			Debug.d("AreaTouched");
            			if (!items.isEmpty()) {
            				popup();
            			}
            		}
            		return true;
            	}
            };
            // Positions here are centres, so half the width puts the text's left edge at the
            // entity's origin.
            currentItem.setPosition(currentItem.getWidth() / 2, 0.0f);
            this.currentRect.setSize(currentItem.getWidth(), currentItem.getHeight());
            this.currentRect.setPosition(this.currentRect.getWidth() / 2, 0.0f);
            currentRect.setVisible(true);
            this.attachChild(currentItem);
        }
        // Every item, the first included, gets its own hidden Text, shown only while the popup is
        // open.
        Text currText = new Text(0.0f, 0.0f, mFont, txt, 16, mVertexBufferObjectManager);
        this.attachChild(currText);
        currText.setVisible(false);
        items.add(currText);
        if (items.size() == 0) {
            this.currentItem.setText(txt);
        }
        // The rectangle grows to the widest and tallest item plus 4 units.
        if (currText.getWidth() > this.currentRect.getWidth()) {
            this.currentRect.setWidth(currText.getWidth() + 4);
        }
        if (currText.getHeight() > currentRect.getHeight()) {
            this.currentRect.setHeight(currText.getHeight() + 4);
        }
        // Caps are scaled from the cap image to 3/4 of the height ratio. For a 40-high rect and an
        // 80x50 cap: 40/80*3/4 = 0.375, so the width becomes 18.75.
        float size = currentRect.getHeight()/mRightRegion.getHeight();
        size = (3.0f*size)/4;
        // The right cap sits just past the rectangle's right edge, and the left cap, equally wide,
        // ends at the origin.
        rightCircle.setHeight(currentRect.getHeight());
        rightCircle.setWidth(mRightRegion.getWidth() * size);
        rightCircle.setPosition(currentRect.getWidth()+(rightCircle.getWidth()/2),0);
        leftCircle.setHeight(currentRect.getHeight());
        leftCircle.setWidth(rightCircle.getWidth());
        leftCircle.setPosition(-leftCircle.getWidth()/2,0);
        // The rectangle is re-centred because its width may have changed.
        currentRect.setPosition(currentRect.getWidth()/2,0);
    }
    /**
     * Toggles open and closed. When opening, items are stacked down from the current text's y,
     * each left-aligned with it; with the current text at y 0 and items 20 high, they land at 0,
     * -20 and -40.
     */
    public void popup() {
        float runningHeight = 0.0f;
        float largestText = 0.0f;
        if (!opened) {
            runningHeight = currentItem.getY();
            currentItem.setVisible(false);
            for (int i = 0; i < items.size(); ++i) {
                items.get(i).setPosition(currentItem.getX()-(currentItem.getWidth()/2)+(items.get(i).getWidth() / 2), runningHeight);
                runningHeight -= items.get(i).getHeight();
                items.get(i).setVisible(true);
                if (items.get(i).getWidth() > largestText) {
                    largestText = items.get(i).getWidth();
                }
            }
            opened = true;
            this.currentRect.setVisible(false);
            this.popupRect.setWidth(this.currentRect.getWidth());
            // The height spans from the rectangle's y down to the bottom of the last item. With
            // the rectangle at 0 and the last item at -40 and 20 high, it comes to 60, and the
            // next step places it at y -15.
            popupRect.setHeight((currentRect.getY() + ((-items.lastElement().getY()) + items.lastElement().getHeight())));
            Debug.d("current r y " + currentRect.getY() + " items height " + (items.lastElement().getY() + items.lastElement().getHeight()) + " item y, h " + items.lastElement().getY() + " " + items.lastElement().getHeight());
            this.popupRect.setPosition((this.currentRect.getX() - this.currentRect.getWidth() / 2) + this.popupRect.getWidth() / 2, -(this.popupRect.getHeight() / 4.0f));
            this.popupRect.setVisible(true);
            // Opening raises the z-index by one. Closing lowers it only when the current text was
            // hidden, meaning a matching raise happened.
            setZIndex(this.mZIndex + 1);
            Debug.d("popup rect position " + this.popupRect.getX() + " " + this.popupRect.getY());
            Debug.d("currentRect " + this.currentRect.getX() + " " + this.currentRect.getY());
            Debug.d("popuprect color/visible " + this.popupRect.getHeight() + " " + this.popupRect.getColor());
        } else {
            if (!currentItem.isVisible()) {
                setZIndex(this.mZIndex - 1);
            }
            currentItem.setVisible(true);
            currentItem.setPosition(currentItem.getWidth() / 2, 0);
            for (int i = 0; i < items.size(); ++i) {
                items.get(i).setVisible(false);
            }
            currentRect.setVisible(true);
            this.popupRect.setVisible(false);
            opened = false;
        }
    }

    /**
     * While open, touching inside an item copies its text; if several contain the point, the last
     * one wins. A closed box opens only on a touch inside its rectangle, an open box closes on any
     * touch, and false is returned only when the touch was ignored.
     */
    public boolean handleTouch(TouchEvent te) {
        boolean res = true;
            if (opened) {
                for (int i = 0; i < items.size(); ++i) {
                    if (items.get(i).contains(te.getX(), te.getY())) {
                        currentItem.setText(items.get(i).getText().toString());
                    }
                }
            }
            if (!opened && currentRect.contains(te.getX(), te.getY())) {
                popup();
            } else if (opened) {
                popup();
            } else {
                res = false;
            }
        return res;
    }
    
    /**
     * Needs at least one addTextItem call first, since currentItem is created there.
     */
    public String currentText() {
        return currentItem.getText().toString();
    }

    /**
     * Takes the first exact match and leaves the text unchanged when none matches. The text is
     * re-centred because its width follows its length.
     */
    public void setCurrentText(String text) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.elementAt(i).getText().toString().equals(text)) {
                currentItem.setText(items.get(i).getText().toString());
                currentItem.setPosition(currentItem.getWidth() / 2, 0);
                break;
            }
        }
    }
	public void setName(String name) {
		mName = name;
	}
	public String getName() {
		return mName;
	}

	/**
	 * Only the current text counts, not the caps or the rectangle's padding, so the hit area
	 * follows the shown text's width.
	 */
	@Override
	public boolean contains(float pX, float pY) {
		// Hit test against the current item.
		return currentItem.contains(pX, pY);
	}

	 
}
