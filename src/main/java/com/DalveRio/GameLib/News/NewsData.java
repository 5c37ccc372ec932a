/*
 * Holds one news entry and converts it to and from a single semicolon-separated line, the form
 * NewsActivity reads from intent extras.
 */
package com.DalveRio.GameLib.News;

import org.andengine.util.debug.Debug;

public class NewsData {
    private String mTitle,mDate,mInfo,mFile,mUrl,mImage;
    /**
     * Buffer that toString overwrites on each call.
     */
    private String mStr;
    private int mNumber;

    public NewsData(){
        mTitle = "";
        mDate = "";
        mInfo = "";
        mFile = "";
        mUrl = "";
        mImage = "";
        mNumber = 0;
    }

    public void setTitle(String title){ mTitle = title; }
    public String getTitle(){ return mTitle; }
    public void setInfo(String info){ mInfo = info; }
    public String getInfo(){ return mInfo; }
    public void setFile(String file){ mFile = file; }
    public String getFile(){ return mFile; }
    public void setDate(String date){ mDate = date; }
    public String getDate(){ return mDate; }
    public void setUrl(String url){ mUrl = url; }
    public String getUrl(){ return mUrl; }
    public void setImage(String image){ mImage = image; }
    public String getImage(){ return mImage; }
    public void setNumber(int number){ mNumber = number; }
    public int getNumber(){ return mNumber; }

    /**
     * Logs the whole line, then each field that is set: a number above 0 and non-empty strings.
     */
    public void showInfo(){
        Debug.d("NewsData: " + toString());
        if(mNumber > 0){ Debug.d("Number: " + mNumber); }
        if(mTitle.length() > 0){ Debug.d("Title: " + mTitle); }
        if(mDate.length() > 0){ Debug.d("Date: " + mDate); }
        if(mInfo.length() > 0){ Debug.d("Info: " + mInfo); }
        if(mFile.length() > 0){ Debug.d("File: " + mFile); }
        if(mUrl.length() > 0){ Debug.d("URL: " + mUrl); }
        if(mImage.length() > 0){ Debug.d("Image: " + mImage); }
    }

    
    @Override
    public String toString(){
        mStr = String.valueOf(mNumber);
        mStr += ';';
        mStr += mTitle;
        mStr += ';';
        mStr += mDate;
        mStr += ';';
        mStr += mInfo;
        mStr += ';';
        mStr += mFile;
        mStr += ';';
        mStr += mUrl;
        mStr += ';';
        mStr += mImage;
        mStr += ';';
        return mStr;
     }

    /**
     * Reverses toString: the line must hold at least seven fields with an integer first, otherwise
     * NumberFormatException or ArrayIndexOutOfBoundsException is thrown. The "3;Hi;;;;;;" example
     * splits into eight entries, and the last, empty one goes unused.
     */
    public void fromString(String str){
        // keep trailing empty fields so empty url/image still yield all entries
        String[] tmpstr = str.split(";", -1);
        mNumber = Integer.parseInt(tmpstr[0]);
        mTitle = tmpstr[1];
        mDate = tmpstr[2];
        mInfo = tmpstr[3];
        mFile = tmpstr[4];
        mUrl = tmpstr[5];
        mImage = tmpstr[6];
    }
}
