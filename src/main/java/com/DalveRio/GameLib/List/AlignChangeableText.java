/*
 * A Text whose stored anchor (mPx, mPy) is its left edge, right edge or center, as mAlign sets. It
 * re-places itself whenever its position or string changes, so the anchor holds as the drawn width
 * varies. With commas on, it shows a digit-grouped copy while mText keeps the raw string.
 */
package com.DalveRio.GameLib.List;

import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;

public class AlignChangeableText extends Text {
	private VertexBufferObjectManager mVertexBufferObjectManager;
	  int mOldOffset = 0;
	  float mPx;
	  float mPy;
	  HorizontalAlign mAlign;
	  Font mFont;
	  String mText;
	  boolean mCommas = false;
	  
	  public AlignChangeableText(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager)
	  {
	      super(pX, pY, pFont, pText, pCharactersMaximum, pVertexBufferObjectManager);
	  
	      mPx = pX;
	      mPy = pY;
	      mAlign = pHorizontalAlign;
	      mFont = pFont;
	      mText = pText;

	      if (mAlign == HorizontalAlign.RIGHT) 
	      {
	          moveRightAlignOffset(pText);
	      }
	      else if(mAlign == HorizontalAlign.CENTER)
	      {
	    	  adjustToCenter();
	      }
	  }

	  /**
	   * Stores the anchor rather than the center. Resetting mOldOffset makes right alignment
	   * re-place the text even when its width is unchanged.
	   */
	  @Override
	  public void setPosition(final float pX, final float pY)  {
	      mPx = pX;
	      mPy = pY;
	      mOldOffset = 0;

	      if (mAlign == HorizontalAlign.RIGHT) 
	      {
	          moveRightAlignOffset(mText);
	      }
	      else if(mAlign == HorizontalAlign.CENTER)
	      {
	    	  adjustToCenter();
	      }
	      else
	      {
	    	  setMyPosition(pX, pY);
	      }
	  }
	  
	  /**
	   * Shifts x by half the width so pX becomes the left edge.
	   */
	  private void setMyPosition(final float pX, final float pY)
	  {
		  super.setPosition(pX + this.getWidth()/2, pY);
	  }

	  public void setText(String pText) 
	  {
		  // The raw text is set first, then addCommas may replace what is shown, and alignment
		  // runs last so it measures the string actually displayed.
		  super.setText(pText);
	      mText = pText;
	      if(mCommas)
	    	  addCommas();
	      
	      
	      if (mAlign == HorizontalAlign.RIGHT) 
	      {
	          moveRightAlignOffset(mText);
	      }
	      else if(mAlign == HorizontalAlign.CENTER)
	      {
	    	  adjustToCenter();
	      }
	      else
	      {
	    	  setMyPosition(mPx, mPy);
	      }
	  }

	  void moveRightAlignOffset(String text) {

	      final String displayedText = getText().toString();
	      // The left edge goes one measured width left of the anchor, so the right edge sits on
	      // mPx. The move is skipped when the width has not changed.
	      final int offset = (int)FontUtils.measureText(mFont, displayedText, 0, displayedText.length());
	      // update offset
	      if(offset != mOldOffset) {
	          setMyPosition(mPx - offset, mPy);
	          mOldOffset = offset;
	      }
	  }
	  
	  void adjustToCenter()
	  {

	      final String displayedText = getText().toString();
	      final int offset = (int)FontUtils.measureText(mFont, displayedText, 0, displayedText.length());
	      // update offset
	      setMyPosition(mPx - (offset / 2), mPy);
	  }
	  
	  public void setCommas(boolean commas)
	  {
		  mCommas = commas;
		  setText(mText);
	  }
	  
	  /**
	   * Walks leftward from the last character, adding a comma before every third one counted from
	   * the right but never before the first digit; a leading minus is set aside. 1234567 becomes
	   * 1,234,567, -1234 becomes -1,234, and -123 stays -123. Strings of three characters or fewer
	   * are left as shown.
	   */
	  private void addCommas()
	  {
		  String tmp = "";
		  String str = mText;
		  int end = 0;
		  
		  if(str.length() > 3)
		  {
			  if(str.charAt(0) == '-')
				  end = 1;
		  
			  for(int i = str.length() - 1; i >= end; i--)
			  {
				  tmp = str.charAt(i) + tmp;
				  if(((str.length() - i) % 3) == 0 && i != end)
					  tmp = ',' + tmp;
			  }
			  
			  if(end == 1)
			  {
				  tmp = '-' + tmp;
			  }
			  
			  super.setText(tmp);
		  }
	  }

	  /**
	   * Greedy word wrap: words split on single spaces join the current line until the line plus
	   * the next word measures wider than textWidth. The line is then ended with a newline and the
	   * word starts a new one. Text with no space is returned unchanged.
	   */
	  public static String getNormalizedText(Font font, final String ptext, float textWidth)
	  { 		        
		  String[] words;
		  StringBuilder normalizedText; 
		  StringBuilder line; 
		  
		  if (ptext.contains(" ")) 
		  {
		      words = ptext.split(" ");
		      normalizedText = new StringBuilder();
		      line = new StringBuilder();
		      for (int i = 0; i < words.length; i++) 
		      {        	
			      String text = line.length() == 0 ? words[i] : line + " " + words[i];
			      int lineWidth = (int)FontUtils.measureText(font, text, 0, text.length());
		          if (lineWidth > textWidth) 
		          {
		        	  normalizedText.append(line).append('\n');
		        	  line = new StringBuilder();
		          }
		    
		          if (line.length() == 0)
		              line.append(words[i]);
		          else
		              line.append(' ').append(words[i]);
	
		          if (i == words.length - 1)
		          {
		              normalizedText.append(line);               
		          }
		      }
		      return normalizedText.toString();
		  }
		  return ptext;
	  }

	}
