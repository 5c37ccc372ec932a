package com.DalveRio.GameLib.CardDeck;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Card extends Sprite {
	/**
	 * Stays null until setBack is called, and showBack, showFront and isFrontShowing read it, so
	 * setBack must come first.
	 */
	private Sprite back = null;
	static final private float letterX = 90.0f;
	static final private float letterY = 70.0f;
	private int index;
	private VertexBufferObjectManager mVertexBufferObjectManager;
	private float cardWidth;

	public Card(float pX, float pY, TextureRegion card,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, card, pVertexBufferObjectManager);

		mVertexBufferObjectManager = pVertexBufferObjectManager;
		// Defaults to 1 until setCard is called. Deck overwrites it with the card's position in
		// its arrays.
		index  = 1;
	}
    public void setBack(float pX, float pY, TextureRegion back_side) {
    	// Our method to set the back side of the card. 
    	back = new Sprite(pX, pY, back_side, mVertexBufferObjectManager);
        
    	attachChild(back);
    	back.setVisible(false);
    	// Positions are the sprite's centre, so shifting by half the size puts the back's corner
    	// at the card's local origin. Deck passes 0,0, so the back covers the front.
    	back.setPosition(back.getX()+(back.getWidth()/2), back.getY()+(back.getHeight()/2));
    }

    public void showBack() {
        // shows the back of our card instead
    	// of the front.
    	back.setVisible(true);
    	
    }
    //In order to show the front of the sprite we
    //just need to hide the back sprite again.
    public void showFront() {
    	back.setVisible(false);
    }

    public boolean isFrontShowing() {
        // test if the front is showing, i.e. the back is hidden
    	if (back.isVisible() == false)  
            return true;
        else
            return false;
    }

    public void setCard(int index){
        // set the value own identity for later lookup.
    	this.index = index;
    }

    public int getCard() {
        // retreive the value back later.
        return this.index;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
    }
    @Override
    public	void setSize(float pWidth, float pHeight) {
        super.setSize(pWidth, pHeight);
        if (back != null) {
        	back.setSize(pWidth, pHeight);
        	// Re-centre the back on the resized card so it keeps covering the front.
        	back.setPosition(back.getWidth()/2, back.getHeight()/2);
        }
        return;
    }   

}
