/*
 * A list row that holds text and sprite children and spreads them in even columns across its
 * width. adjust sizes the row's height to its tallest child plus 10, and AGList calls it before
 * stacking the rows.
 */
package com.DalveRio.GameLib.List;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

public class AGListItem extends Rectangle
{
	private float maxChildHeight = 0;
	private boolean autoWidth = true;
	
	public AGListItem(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
	}
	
	public void setAutoWidth(boolean auto)
	{
		autoWidth = auto;
	}
	
	/**
	 * With autoWidth, child i gets x = 5 + i × (width − 10) / childCount; width 210 with two
	 * children puts them at 5 and 105. Each call also raises every child's y by a further 2.
	 */
	@Override
	public void setSize(float pWidth, float pHeight)
	{
		super.setSize(pWidth, pHeight);
		if(autoWidth)
		{
			float numChildren = this.getChildCount();
			
			
			float offsets = (pWidth-10) / numChildren;
			
			for(int i = 0; i < numChildren; i++)
				getChildByIndex(i).setPosition((i*offsets) + 5, getChildByIndex(i).getY() + 2);
		}
	}
	
	public void addText(Text text)
	{
		float posx = 0;
		for(int i = 0; i < this.getChildCount(); i++)
		{
			Debug.d("Adding width " + getChildByIndex(i).getWidth());
			posx += getChildByIndex(i).getWidth();
		}
		
		attachChild(text);
		// x starts at the summed widths of the children already added (a left-aligned
		// AlignChangeableText is placed by its left edge); y puts the text's bottom at the row's
		// bottom.
		text.setPosition(posx, text.getHeight()/2);
		
		Debug.d("Here is it's position " + text.getX());
		
		if(text.getHeight() > maxChildHeight)
			maxChildHeight = text.getHeight();
	}
	
	public void addImage(Sprite image)
	{
		attachChild(image);

	}
	
	public void adjust()
	{
		for(int i= 0; i < this.getChildCount(); i++)
		{
			// The class test is exact, so subclasses such as AlignChangeableText match neither
			// branch; only plain Text and Sprite children raise maxChildHeight here.
			Class c = this.getChildByIndex(i).getClass();
			if(c == Text.class)
			{
				Text tmp = (Text)this.getChildByIndex(i);
				if(tmp.getHeight() > maxChildHeight)
					maxChildHeight = tmp.getHeight();
			}
			else if(c == Sprite.class)
			{
				Sprite tmp = (Sprite)this.getChildByIndex(i);
				if(tmp.getHeight() > maxChildHeight)
					maxChildHeight = tmp.getHeight();
			}
			Debug.d("Here is it's position " + getChildByIndex(i).getX());
		}
		
		// maxChildHeight only grows, so a row never gets shorter. This setSize call also re-runs
		// the column layout.
		this.setSize(getWidth(), maxChildHeight + 10);
	}
	
	/**
	 * Sets red, green and blue on every child, sprites included, and leaves alpha alone.
	 */
	public void setTextColor(AGList.Color color)
	{
		for(int i= 0; i < this.getChildCount(); i++)
		{
			getChildByIndex(i).setColor(color.red(), color.green(), color.blue());
		}
	}
}
