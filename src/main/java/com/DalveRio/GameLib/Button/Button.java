/*
 * Provides a touch button drawn as a transparent rectangle holding two stacked sprites: an up
 * image shown normally and a down image shown while pressed. setImages must run before setSize,
 * which resizes both sprites. isClicked is fed each scene touch event: a press inside swaps to the
 * down image, and a release inside while it is shown reports a click. Any release restores the up
 * image.
 */
package com.DalveRio.GameLib.Button;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

public class Button extends Rectangle
{
	private Sprite mUpButton;
    private Sprite mDownButton;

    private VertexBufferObjectManager mVertexBufferObjectManager;
	
	public Button(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
		
		// Fully transparent, so only the sprites are seen.
		this.setColor( 0, 0, 0, 0);
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;

		
	}
	public void setImages(TextureRegion upButton, TextureRegion downButton) {		
        mUpButton   = new Sprite( 0f, 0f, upButton, this.mVertexBufferObjectManager);
        this.attachChild(mUpButton);

        mDownButton = new Sprite( 0f, 0f, downButton, this.mVertexBufferObjectManager);
        this.attachChild(mDownButton);
        this.mDownButton.setVisible(false);
        
        float width = mUpButton.getWidth();
        float height = mUpButton.getHeight();
        
        // Sizes the button to the up image, and the down image is stretched to match.
        this.setSize( width, height);
    }
	
	@Override
	public void setSize(float pWidth, float pHeight) {
		
		super.setSize(pWidth, pHeight);
		this.mUpButton.setSize(pWidth, pHeight);
		this.mDownButton.setSize(pWidth, pHeight);
		
		Debug.d( "Button set size " + this.getWidth() + " " + pWidth + " " + this.getHeight() + " " + pHeight);
	}
	
	@Override
	public boolean contains(float pX, float pY) {
		// Both sprites share the same position and size, so the up sprite's bounds serve for
		// hit-testing.
		return this.mUpButton.contains( pX, pY);
	}
	
	public boolean isClicked(TouchEvent pSceneTouchEvent) {
	
		if (pSceneTouchEvent.isActionUp()) {
			// Requiring the down image to be visible means the press must have started on the
			// button; releasing elsewhere just resets it without a click.
			if(this.mDownButton.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && mDownButton.isVisible()) 
			{
				Debug.d("Button clicked? Up");
				mUpButton.setVisible(true);
				mDownButton.setVisible(false);
				return true;
			}
			
			mUpButton.setVisible(true);
			mDownButton.setVisible(false);
		} 
		
		
		
		// Action Down
		
		if (pSceneTouchEvent.isActionDown() && mUpButton.contains( pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
			mUpButton.setVisible(false);
			mDownButton.setVisible(true);
			
			// A press never counts as a click, so it returns false.
			return false;
		} 
				
		return false;
	}
	 
	 
}
