package com.DalveRio.GameLib.Utils;

import com.DalveRio.GameLib.List.AlignChangeableText;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.debug.Debug;

public class ProgressBar extends Entity {

	private Rectangle progressBg; // Background of the bar
	private Rectangle hider; // Covers the part of the bar that is not yet completed
	private float width; 
	private VertexBufferObjectManager mVertexBufferObjectManager; 
	private float mPercent;
	private Font mFont = null;
	private AlignChangeableText text = null;
	/**
	 * Creates a progress bar with a background and a foreground rectangle. 
	 * 
	 * @param pX X position
	 * @param pY Y position
	 * @param pWidth Progress bar width
	 * @param pHeight Progress bar height
	 */
	public ProgressBar(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
		// setPosition runs before progressBg exists, so the override's null check limits it to
		// moving the entity itself; width is still 0 here.
		setPosition(pX, pY);
		
		mVertexBufferObjectManager = pVertexBufferObjectManager;
		progressBg = new Rectangle(0f, 0f, pWidth, pHeight, mVertexBufferObjectManager);
		progressBg.setColor(1f, 1f, 1f, 1f);
		
		setColor(1f, 0f, 0f, 1f);
		attachChild(progressBg);
		// Positions are centres, so this puts the bar's left edge at the entity's origin and its
		// top edge at y 0, with the bar extending downward.
		progressBg.setPosition(progressBg.getWidth() / 2,
				-(progressBg.getHeight() / 2));
		
		// Starts with zero width so the bar shows as full, matching mPercent of 1 below.
		hider = new Rectangle(0f, 0f, 0, pHeight, mVertexBufferObjectManager);
		hider.setColor(0f, 0f, 0f, 1f);
		attachChild(hider);
		hider.setZIndex(progressBg.getZIndex() + 1);
		
		if(text != null)
			text.setZIndex(hider.getZIndex() + 1);
		width = pWidth;
		mPercent = 1f;
		
		
	}
	
	public void setFont(Font font){
		mFont = font;
		
		// The text is created only on the first call; later calls just store the font.
		if(text == null){
			text = new AlignChangeableText(width / 2f, 0f, mFont, "0", HorizontalAlign.CENTER, 8, mVertexBufferObjectManager);
			attachChild(text);
			text.setZIndex(hider.getZIndex() + 1);
			text.setPosition(width / 2f, -(text.getHeight() / 2f));
			text.setZIndex(hider.getZIndex() + 1);
		}
	}

	public void setText(String pText) {
		// Text set before setFont has been called is dropped.
		if(text != null)
			text.setText(pText);
	}
	
	@Override
	public void setZIndex(int zIndex){
		// Children stack above this entity: background at +1, hider at +2, text at +3.
		super.setZIndex(zIndex);
		progressBg.setZIndex(zIndex + 1);
		hider.setZIndex(zIndex + 2);
		if (text != null)
			text.setZIndex(hider.getZIndex() + 1);
	}
	
	@Override
	public void setSize(float pWidth, float pHeight){
		super.setSize(pWidth, pHeight);
		
		progressBg.setSize(pWidth, pHeight);
		hider.setSize(0f, pHeight);
		
		progressBg.setPosition(pWidth / 2f, 
				-(progressBg.getHeight() / 2));
		
		width = pWidth;
		setPercentage(mPercent);
	}

	
	@Override
	public void setWidth(float pWidth){
		super.setWidth(pWidth);
		Debug.d("Progress bar set Width: " + pWidth);
		progressBg.setWidth(pWidth);
		
		progressBg.setPosition(pWidth / 2f, 
				-(progressBg.getHeight() / 2));
		
		width = pWidth;
		setPercentage(mPercent);
		
		Debug.d("progress bar position " + progressBg.getX());
		
		if(text != null)
			text.setPosition(width / 2f,
					-(text.getHeight() / 2f));
	}
	@Override
	public void setPosition(float pX, float pY){
		super.setPosition(pX, pY);
		
		if(progressBg != null){
			progressBg.setPosition(width / 2f, -(progressBg.getHeight() / 2));
			Debug.d("progress bar setposition " + progressBg.getX());
			setPercentage(mPercent);
			if(text != null)
				text.setPosition(width / 2f,
						-(text.getHeight() / 2f));
		}
	}
	@Override
	public float getWidth(){
		// Returns the width field, which setSize and setWidth update.
		return width;
	}

	/**
	 * Changes the colour of the background
	 * 
	 * @param pRed Red component from 0 to 1
	 * @param pGreen Green component from 0 to 1
	 * @param pBlue Blue component from 0 to 1
	 */
	@Override
	public void setColor(float pRed, float pGreen, float pBlue) {
		progressBg.setColor(pRed, pGreen, pBlue);
	}
	
	/**
	 * Changes the colour of the foreground
	 * 
	 * @param pRed Red component from 0 to 1
	 * @param pGreen Green component from 0 to 1
	 * @param pBlue Blue component from 0 to 1
	 */
	public void setFgColor(float pRed, float pGreen, float pBlue) {
		hider.setColor(pRed, pGreen, pBlue);
	}
	

	/**
	 * 
	 * @param percent Changes the percent completed
	 */
	public void setPercentage(float percent){
		// percent is a fraction from 0 to 1. The hider is right-aligned to width: with width 200
		// and 0.25 it is 150 wide, centred at 125, covering 50 to 200 and leaving the left 50
		// visible.
		mPercent = percent;
		hider.setWidth(progressBg.getWidth() * (1f - percent));
		
		hider.setPosition(width -(hider.getWidth() / 2f), 
				-(hider.getHeight() / 2));
		
		if (text != null)
			text.setPosition(width / 2f,
					-(text.getHeight() / 2f));
		
	}
	
	/**
	 * 
	 * @return Returns the percentage (in decimal form) completed
	 */
	public float getPercentage(){
		return mPercent;
	}
}
