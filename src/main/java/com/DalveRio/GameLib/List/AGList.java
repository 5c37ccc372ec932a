/*
 * A scrollable vertical list drawn as a rectangle: items are attached as children, stacked from
 * the top by adjust, and moved together when the user drags inside the list. A side bar and handle
 * show the scroll position. The handle's y comes from percent, a 0 to 1 fraction of sizeToTravel
 * that onAreaTouched, selectIndex and adjust update before they call moveHandle. adjust also
 * records initialLastY, the baseline that dragging is clamped against, so it should run after the
 * items are added and before any drag.
 */
package com.DalveRio.GameLib.List;

import java.util.Vector;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

public class AGList extends Rectangle
{
	private Vector<AGListItem> items;
	private Rectangle scrollBar;
	private Rectangle scrollHandle;
	/**
	 * Touch y of the previous down or move event, so each move applies only the change since the
	 * last event.
	 */
	private float scrollBegin;
	private float scrollEnd;
	// Y position of the next added item
	private int nextItemYOffset = 0;
	private int scrollHandleY	= 0;
	private int itemSpacing = 5;
	
	private float itemOffset = 0.0f;
	private float lastOffset = 0.0f;
	/**
	 * Scroll fraction for the handle: 0 puts it at the top of the bar, 1 at the bottom.
	 */
	private float percent = 1.0f;
	/**
	 * How far the items can move; at or below zero, scrolling is off and the bar is hidden.
	 */
	private float sizeToTravel = 0.0f;
	private boolean isMove = false;
	private float initialOffset = 0.0f;
	/**
	 * Last item's y recorded by adjust; drags keep the last item between this and this plus
	 * sizeToTravel.
	 */
	private float initialLastY = 0.0f;
	
	private Color selectedColor;
	private Color unSelectedColor;
	private Color selectedTextColor;
	
	public AGList(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
		items = new Vector<AGListItem>();
		scrollBar = new Rectangle(pWidth-15, 10, 10, pHeight - 20, pVertexBufferObjectManager);
		attachChild(scrollBar);
		scrollHandle = new Rectangle(pWidth-30, 10, 20, 40, pVertexBufferObjectManager);
		
		attachChild(scrollHandle);
		
		scrollBar.setPosition(scrollHandle.getX(), 10);
		
		selectedColor = new Color(1.0f, 1.0f, 1.0f);
		unSelectedColor = new Color(0.5f, 0.5f, 0.5f);
		selectedTextColor = new Color(1.0f, 1.0f, 1.0f);
		
		scrollHandle.setVisible(false);
		scrollBar.setVisible(false);
		setColor(0.5f, 0.5f, 0.5f);
	}
	
	
	/**
	 * Drags the items only while the scroll bar is visible; it returns false in every case, so the
	 * touch is not marked as handled.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	{
		
		if(scrollBar.isVisible())
		{
			// A bar left visible with nothing to travel is hidden on the next touch instead of
			// scrolling.
			if(sizeToTravel <= 0)
			{
				scrollBar.setVisible(false);
				scrollHandle.setVisible(false);
			}
			
			else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
			{
				isMove = false;
				scrollBegin = pTouchAreaLocalY;
				lastOffset = itemOffset;
			}
			else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE)
			{
				AGListItem lastItem = items.elementAt(items.size() - 1);
				itemOffset = pTouchAreaLocalY - scrollBegin;
				scrollBegin = pTouchAreaLocalY;
				
			
				// Clamp the delta. Example: initialLastY -100, sizeToTravel 110, last item at
				// -100. A drag of -20 gives -20, which is at most 0, so itemOffset becomes 0. A
				// drag of +50 gives 50, inside the range, so it is applied unchanged.
				if(lastItem.getY() + itemOffset - initialLastY <= 0 )
				{
					Debug.d("At the top " + itemOffset + " last y " + lastItem.getY() + " init " + initialLastY);
					itemOffset = -(lastItem.getY() -  initialLastY );
				}
				else if(lastItem.getY() + itemOffset - initialLastY >=  sizeToTravel)
				{
					itemOffset = sizeToTravel - (lastItem.getY() - initialLastY);				
				}
				

				for(int i = 0; i < items.size(); i++)
				{
					AGListItem s = items.elementAt(i);
					s.setPosition(s.getX(), s.getY() + itemOffset);
				}
				
				Debug.d("ToTravel " + sizeToTravel + " dealie "  + initialLastY + " lastItem " + lastItem.getY());
				// In the example above the last item ends at -50, so percent = 50 / 110, about
				// 0.45.
				percent = ((lastItem.getY() - initialLastY) / sizeToTravel);
				moveHandle();
			}
			else
			{
				Debug.d("Returning is move " + isMove);
				if(isMove)
				{
					Debug.d("AGList pressed and returning true");
					isMove = false;
					Debug.d("is move after setting false " + isMove);
				}
				else
					Debug.d("AGList pressed and returning false");
			}
		}
		
		return false;
	}
	
	/**
	 * Keeps the bar at the right edge and vertically centered, recomputes sizeToTravel from the
	 * last item, then re-places the handle from the current percent.
	 */
	@Override
	public void setSize(float pWidth, float pHeight)
	{
		super.setSize(pWidth, pHeight);
		scrollBar.setSize(10, pHeight - 20);
		scrollBar.setPosition(pWidth-20, this.getHeight()/2);
		scrollHandle.setPosition(scrollBar.getX(), this.getHeight() - (scrollHandle.getHeight()/2));
		
		Debug.d("My Size: " + getWidth() + " " + getHeight());
		
		// An empty list has nothing to travel over yet; addItem sets sizeToTravel.
		if(!items.isEmpty())
		{
			AGListItem lastItem = items.elementAt(items.size() - 1);
			sizeToTravel = -lastItem.getY() + (lastItem.getHeight()/2) + 10;
		}
		moveHandle();
	}
	
	/**
	 * The handle's top edge meets the bar's top at percent 0, and its bottom edge meets the bar's
	 * bottom at percent 1. Example: bar center 200, height 300, handle 40. Percent 0 gives center
	 * 330 (top edge 350); percent 1 gives center 70 (bottom edge 50).
	 */
	private void moveHandle()
	{
		Debug.d("Percent " + percent);
		scrollHandle.setPosition(scrollHandle.getX(), scrollBar.getY() + scrollBar.getHeight()/2 - (scrollBar.getHeight() - scrollHandle.getHeight())*percent - scrollHandle.getHeight()/2);
	}
	
	/**
	 * Sizes the item to end left of the handle's center and puts its left edge at x 0. Rows here
	 * go upward from 0; adjust later restacks them from the top.
	 */
	public void addItem(AGListItem item)
	{
		
		item.setSize(scrollHandle.getX()-5, item.getHeight());
		item.setPosition(item.getWidth()/2, nextItemYOffset);
		attachChild(item);
		Debug.d("AGList nextItemYOffset " + nextItemYOffset);
		nextItemYOffset += item.getHeight() + itemSpacing;
		this.items.add(item);
		
		AGListItem lastItem = items.elementAt(items.size() - 1);
		sizeToTravel = -lastItem.getY() + (lastItem.getHeight()/2) + 10;
		
		// Shows the scroll bar once the new item reaches past the list's height.
		if(lastItem.getY() + lastItem.getHeight() > this.getHeight())
		{
			scrollBar.setVisible(true);
			scrollHandle.setVisible(true);
		}

		initialOffset = items.elementAt(0).getY();
	}
	
	public void setListItemBgColor(float r, float g, float b, float a)
	{
		Debug.d("Setting list bgcolor");
		for(int i = 0; i < items.size(); i++)
			items.elementAt(i).setColor(r, g, b, a);

	}
	
	public void setScrollBarColor(float r, float g, float b, float a)
	{
		scrollBar.setColor(r,g,b,a);
	}
	
	public void setScrollHandleColor(float r, float g, float b, float a)
	{
		scrollHandle.setColor(r, g, b, a);
	}
	
	public void setSelectedColor(float r, float g, float b, float a)
	{
		selectedColor.set(r, g, b, a);
	}
	
	public void setSelectedTextColor(float r, float g, float b, float a)
	{
		selectedTextColor.set(r, g, b, a);
	}
	
	
	/**
	 * Lays out every item from the top down and resets the scroll to its start; it expects at
	 * least one item.
	 */
	public void adjust()
	{
		int yOffset = (int)this.getHeight() - 10;
		
		// Items resize to fit their children first, so the stacking below uses their final
		// heights.
		for(int i = 0; i < items.size(); i++)
			items.elementAt(i).adjust();
		
		// Example with height 300, spacing 5 and items 50 high: centers land at 290, 235, 180 and
		// so on.
		for(int i = 0; i < items.size(); i++)
		{
			AGListItem item = items.elementAt(i);
			item.setPosition(item.getWidth()/2, yOffset);
			yOffset -= item.getHeight() + itemSpacing;
		}
		
		AGListItem lastItem = items.elementAt(items.size() - 1);
		
		// A last item centered below 0 needs -y + h/2 of travel to lift its bottom edge to 0; a
		// center of -40 with height 50 gives 65.
		if(lastItem.getY() < 0.0f)
			sizeToTravel = -lastItem.getY() + (lastItem.getHeight()/2);
		else
			sizeToTravel = this.getHeight() - this.getY() - (lastItem.getY() - (lastItem.getHeight()/2));
		
		initialLastY = lastItem.getY();
		
		Debug.d("AGList show scroll? " + sizeToTravel + " " + lastItem.getY() + " " +lastItem.getHeight());
		Debug.d("AG List Bottom " + (this.getHeight() - this.getY()));
		
		scrollBar.setVisible(true);
		scrollHandle.setVisible(true);
		
		if(sizeToTravel <= 0)
		{
			Debug.d("Hiding scroll bar");
			scrollBar.setVisible(false);
			scrollHandle.setVisible(false);
		}
		
		percent = 0.0f;
		moveHandle();
		initialOffset = items.elementAt(0).getY();
	}
	
	/**
	 * Highlights the item and scrolls so its top edge meets the list's top, unless that would lift
	 * the last item too far.
	 */
	public void selectIndex(int index)
	{
		// Out-of-range indexes are ignored.
		if(index < 0 || index >= items.size())
			return;
		
		float height = this.getHeight();
		float y = items.elementAt(index).getY();
		float offset = height - (y + (items.elementAt(index).getHeight()/2));
		
		Debug.d("Select Index height " + this.getHeight() + " y " + this.getY() + "item " + items.elementAt(index).getY() + " " + items.elementAt(index).getHeight() + " " + offset);
		this.items.elementAt(index).setColor(selectedColor.red(), selectedColor.green(), selectedColor.blue(), selectedColor.alpha());
		items.elementAt(index).setTextColor(selectedTextColor);
		
		// lastY is where the last item's top edge would land. If that is above its own height, its
		// bottom would rise past 0, so the offset is replaced by one that puts its bottom edge
		// exactly at 0.
		AGListItem last = items.elementAt(items.size() - 1);
		float lastY = last.getY() + last.getHeight()/2 + offset;
		if(lastY > last.getHeight())
		{
			offset = -last.getY() + (last.getHeight()/2);
		}
		
		for(int i = 0; i < this.items.size(); i++)
		{
			AGListItem s = items.elementAt(i);
			s.setPosition(s.getX(), s.getY() + offset);
		}
		
		percent = ((sizeToTravel + (last.getY() - (last.getHeight()/2))) / sizeToTravel);
		moveHandle();
	}
	
	public void setItemSpacing(int spacing)
	{
		itemSpacing = spacing;
	}
	
	/**
	 * A mutable RGBA value; the three-argument constructor sets alpha to 1.
	 */
	class Color
	{
		private float mRed;
		private float mGreen;
		private float mBlue;
		private float mAlpha;
		
		Color(float r, float g, float b)
		{
			mRed = r;
			mGreen = g;
			mBlue = b;
			mAlpha = 1.0f;
		}
		
		Color(float r, float g, float b, float a)
		{
			mRed = r;
			mGreen = g;
			mBlue = b;
			mAlpha = a;
		}
		
		public void set(float r, float g, float b, float a)
		{
			mRed = r;
			mGreen = g;
			mBlue = b;
			mAlpha = a;
		}
		
		public float red()
		{
			return mRed;
		}
		
		public float green()
		{
			return mGreen;
		}
		
		public float blue()
		{
			return mBlue;
		}
		
		public float alpha()
		{
			return mAlpha;
		}
	}
	
}
