/*
 * Shows a scrollable popup list of news entries passed in as intent extras, each a serialized
 * NewsData line, and opens an entry's URL in a browser when its text is tapped. onCreateScene
 * builds one list item per entry, keeps the highest entry number in lastNumber and records
 * text-to-URL pairs. onSceneTouchEvent then uses those pairs for link taps, and returns lastNumber
 * as the "clearNews" result when the popup closes or a clear is confirmed.
 */
package com.DalveRio.GameLib.News;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.DalveRio.GameLib.List.AGListItem;
import com.DalveRio.GameLib.List.AlignChangeableText;
import com.DalveRio.GameLib.PopupActivity.PopupActivity;

import java.io.IOException;
import java.util.Vector;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.IGameInterface;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.debug.Debug;

public class NewsActivity   extends PopupActivity
                            implements IOnSceneTouchListener {
    /**
     * Filled in onCreateScene and searched in order on each touch, so it must be built before
     * touches arrive.
     */
    private Vector<TextToUrl> textToUrl;
    /**
     * Highest entry number seen; stays 0 when no entry is passed or every number is 0 or below.
     */
    private int lastNumber = 0;


    @Override
    public void onCreateResources(
            IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
            throws IOException {
        super.onCreateResources(pOnCreateResourcesCallback);
        // Nothing beyond the parent's resources is loaded, so the callback is completed right
        // away.
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    @Override
    public void onCreateScene(
            IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
            throws IOException {
        super.onCreateScene(pOnCreateSceneCallback);

        textToUrl = new Vector<TextToUrl>();

        NewsData news;
        AGListItem item;
        AlignChangeableText text;
        String str;
        boolean gotNews = false;

        // Reads extras "info0", "info1" and so on, stopping at the first missing index or after 50
        // entries, so an entry after a gap is never read.
        for(int i=0; i< 50; i++){
            news = new NewsData();
            str = intent.getStringExtra("info" + i);
            if(str == null) break;
            // Expects the NewsData.toString layout; a malformed line makes fromString throw and
            // aborts scene creation.
            news.fromString(str);
            if(news.getNumber() > lastNumber) lastNumber = news.getNumber();

            Debug.d("NewsActivity: Item: " + str);
            item = new AGListItem(100, 100, 200, 50, mEngine.getVertexBufferObjectManager());
            // Capacity is taken from the whole serialized line, which is at least as long as the
            // info text it holds.
            text = new AlignChangeableText(0, 0, mFont, news.getInfo(), HorizontalAlign.LEFT, str.length()+1, mEngine.getVertexBufferObjectManager());
            // Offsets the text by half its own size from the item's origin.
            text.setPosition(text.getWidth()/2, text.getHeight()/2);
            item.addText(text);
            list.addItem(item);

            // Save url data
            if(news.getUrl().length() > 0){
                Debug.d("NewsActivity We have a new URL");
                TextToUrl newTTU = new TextToUrl();
                newTTU.text = text;
                newTTU.url = news.getUrl();
                textToUrl.add(newTTU);
            }
            // Reformats the text to fit the item's width after the URL pair is stored; the pair
            // holds this same text object, so hit tests use the reformatted bounds.
            text.setText(AlignChangeableText.getNormalizedText(mFont, text.getText().toString(), item.getWidth()));
            gotNews = true;
        }
        // With no entries a placeholder item is shown, no link is recorded and lastNumber stays 0.
        if(!gotNews){
            item = new AGListItem(100, 100, 200, 50, mEngine.getVertexBufferObjectManager());
            str = "No news available.";
            text = new AlignChangeableText(0, 0, mFont, str, HorizontalAlign.LEFT, str.length()+1, mEngine.getVertexBufferObjectManager());
            item.addText(text);
            list.addItem(item);
        }
        str = intent.getStringExtra("title");
        if(str != null) setTitle(str);

        // Customize scroll list
        list.setListItemBgColor(0.2f, 0.2f, 0.2f, 0.0f);
        list.setScrollHandleColor(0.4f, 0.4f, 0.4f, 1);
        list.setScrollBarColor(0.8f, 0.8f, 0.8f, 1);
        list.setSelectedColor(0.8f, 0.8f, 0.4f, 1);
        list.setItemSpacing(50);

        // adjust list position
        list.setSize(list.getWidth(), list.getHeight() - titleBg.getHeight());     // Reduce the height
        // Sets y to camera height minus title height minus half the list height; e.g. camera 800,
        // title 100 and list 600 give 400, half the list height below the title's lower edge at
        // 700.
        list.setPosition(CAMERA_WIDTH/2, CAMERA_HEIGHT - titleBg.getHeight() - (list.getHeight()/2.0f));
        Debug.d("Before list adjust");

        list.adjust();
        Debug.d("After list adjust");
        pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
    }


    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        Debug.d("News Activity is clicked!");
        // Close is checked first and wins over every other target; the result carries lastNumber
        // so the caller can mark news up to that number.
        if (closeButton.isClicked(pSceneTouchEvent))
        {
            Intent intent = new Intent();
            intent.putExtra("clearNews", lastNumber);
            setResult(RESULT_OK, intent);
            finish();
        }
        else if(clearButton.isVisible() && clearButton.isClicked(pSceneTouchEvent)){
            showDialog();
        }
        else{
            Debug.d("Starting search for url");
            // The first stored text containing the point wins, and only the release of a touch
            // opens the link, so down and move events over a link do nothing.
            for(int i=0; i<textToUrl.size(); i++){
                if(textToUrl.get(i).text.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
                    if(pSceneTouchEvent.isActionUp()){
                        Uri address = Uri.parse(textToUrl.get(i).url);
                        Intent openlink = new Intent(Intent.ACTION_VIEW, address);
                        startActivity(openlink);
                        return true;
                    }
                }
            }
        }
        // Every touch is reported as handled, whether or not it hit anything.
        return true;
    }

    /**
     * Yes returns the same result as the close button; No only dismisses the dialog.
     */
    private void showDialog(){
        new AlertDialog.Builder(this)
            .setTitle("Clear Scores")
            .setMessage("Do you really want to clear all scores?")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent = new Intent();
                    intent.putExtra("clearNews", lastNumber);
                    setResult(RESULT_OK, intent);
                    finish();
                }})
            .setNegativeButton("No", null)
            .show();
    }

    /**
     * Pairs a list text with the URL it opens when tapped.
     */
    class TextToUrl{
        public AlignChangeableText text;
        public String url;
    }
}
