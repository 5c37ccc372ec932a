package com.DalveRio.GameLib.OptionsActivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;

import com.DalveRio.GameLib.ComboBox.ComboBox;
import com.DalveRio.GameLib.PopupActivity.PopupActivity;

import java.io.IOException;
import java.util.Vector;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.debug.Debug;

/**
 * Options popup. It reads "option0".."option49" extras shaped as "Name:choice1:choice2..." and
 * "optionValue<i>" extras shaped as "Name:value". On close it returns "options<i>" =
 * "Name:currentChoice".
 */
public class OptionsActivity extends PopupActivity implements IOnSceneTouchListener {
   // These are all the combo boxes we're displaying
   private Vector<ComboBox> combos;
   private Vector<Text> texts;
   
   // This is the same font that the combo box shows the choices in
   protected Font mOptionsFont;
   protected Texture mOptionsFontTexture;
   
   @Override
   public void onCreateResources(
         org.andengine.ui.IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
         throws IOException {
      // The superclass loads the background, button images and fonts but never calls
      // onCreateResourcesFinished, so this method has to call it once at the end.
      super.onCreateResources(pOnCreateResourcesCallback);

      mOptionsFontTexture = new BitmapTextureAtlas(getTextureManager(),512, 512, TextureOptions.BILINEAR);
      mOptionsFont = new Font(getFontManager(), mOptionsFontTexture,Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 36, true, Color.WHITE);
      mEngine.getTextureManager().loadTexture(mOptionsFontTexture);
      mEngine.getFontManager().loadFont(mOptionsFont);
      
      pOnCreateResourcesCallback.onCreateResourcesFinished();
   }
   
   
   @Override
   public void onCreateScene(
         org.andengine.ui.IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
         throws IOException {
      // The superclass must run first: it creates mScene and reads intent, and both are used
      // below.
      super.onCreateScene(pOnCreateSceneCallback);
      
      combos = new Vector<ComboBox>();
      texts = new Vector<Text>();
      float maxWidth = 0, maxHeight = 0;
      
      // setTitle must come before the layout below, which uses titleBg's height.
      setTitle("Options");
     
      // Read in all the options from our calling activity and split them where they're delimited
      for (int i = 0; i < 50; ++i) {
         String option = intent.getStringExtra("option" + i);
         if (option == null) {
            break;
         }
         // parts[0] is the option name and the rest are choices. A string with no ':' gives a box
         // with no items, and a ':' inside a name would split it.
         String[] parts = option.split(":");
         
         // We'll have a text object which we'll show the title of the combo box (i.e. the option)
         // above each selection box
         Text dataText = new Text(0, 0, mTitleFont, parts[0], getVertexBufferObjectManager());
         texts.add(dataText);
         
         // Here's where we creat the combo box; note that we pass in the engine itself so it can
         // create it's own rectangles for the background and outline of the box - it stores its own
         // list of text objects for the individual choices in itself
         ComboBox newBox = new ComboBox(mEngine, this);
         newBox.setName(parts[0]);
         newBox.setFont(mOptionsFont);
         newBox.setBgColor(0.16f,  0.48f, 0.96f, 1f);
         
         // The first one was the name, but we already got it, so we'll iterate through the rest
         for (int j = 1; j < parts.length; ++j) {
            newBox.addTextItem(parts[j]);
         }
         
         // Now we add the combo box itself to the scene for positioning, etc...
         mScene.attachChild(dataText);
         mScene.attachChild(newBox);
         combos.add(newBox);
         
         // We add up the max height and width that these boxes could take up, so we can 
         // properly format them
         if (dataText.getHeight() > maxHeight) {
            maxHeight = dataText.getHeight();
         }
         if (dataText.getWidth() > maxWidth) {
            maxWidth = dataText.getWidth();
         }
      }
      
      // Here we check to see what the default values are that we're supposed to set to these boxes
      for (int i = 0; i < 50; ++i) {
         String value = intent.getStringExtra("optionValue" + i);
         if (value == null) {
            break;
         }
         
         Debug.d("Option value: " + value);
         
         // A bit wasteful to iterate this way, but whatever
         String[] parts = value.split(":");
         for (int j = 0; j < combos.size(); ++j) {
            Debug.d("Comparing: " + combos.elementAt(j).getName() + " " + parts[0]);
            
            if (combos.elementAt(j).getName().equals(parts[0])) {
               Debug.d("Setting element: " + parts[1]);
               combos.elementAt(j).setCurrentText(parts[1]);
               break;
            }
         }
      }
      
      // Here we actually adjust those boxes so they don't collide
      maxHeight += 30;
      maxWidth += 16;
      float base = titleBg.getHeight();
      for (int i = 0; i < combos.size(); ++i) {
         float textSize = texts.elementAt(i).getWidth();
         // Positions are centers, so x = width/2 + 10 puts each label's left edge at 10. Row 0 is
         // centered on the bottom edge of the title bar, and later rows go down by maxHeight.
         texts.elementAt(i).setPosition(textSize / 2 + 10, CAMERA_HEIGHT - i*maxHeight - base);
         combos.elementAt(i).setPosition(maxWidth + 10, CAMERA_HEIGHT - i*maxHeight - base);
      }
      
      // We just added all those childs, need to reorder the list so things aren't layered weird
      mScene.sortChildren();
      pOnCreateSceneCallback.onCreateSceneFinished(mScene);
   }
   
   @Override
   public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
      if (closeButton.isClicked(pSceneTouchEvent)) {
         // We have to send any data back that we have - we do this via the Intent 
         // we create to return
         Intent resultIntent = new Intent();
         
         // texts and combos are filled in step, so index i in one matches index i in the other.
         // The label text is the option name.
         for (int i = 0; i < texts.size(); ++i) {
            String data = texts.elementAt(i).getText().toString();
            data += ":";
            data += combos.elementAt(i).currentText();
            
            resultIntent.putExtra("options" + i, data);
            Debug.i("Option " + texts.elementAt(i).getText().toString() + " value " + combos.elementAt(i).currentText());
         }
         
         setResult(RESULT_OK, resultIntent);
         finish();
         return true;
      } else if (pSceneTouchEvent.isActionUp()) {
         // The challenge here is that our combo boxes responsible for showing a whole list
         // which can string down over the rest of our boxes.
         // So, we have to put those boxes first in the chain of the scenes childs
         // however, we have to make sure we don't click any other buttons that are in the childs
         // which are on top of those combo boxes
         // If a touch event hits a combo box and it pulled the pull-down list down on itself,
         // we'll return true indicating that the event has been consumed and that we'll
         // not check any others
         for (int i = 0; i < combos.size(); ++i) {
            // The first box that consumes the touch ends the search. Re-sorting keeps an opened
            // list layered above the other boxes.
            if (combos.elementAt(i).handleTouch(pSceneTouchEvent)) {
               mScene.sortChildren();
               return true;
            }
         }
         
         // Every touch is reported as consumed, whether or not anything handled it.
         return true;
      }
      
      return true;
   }
}
