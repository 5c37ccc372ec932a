/*
 * Downloads a news XML file into a temporary directory, then polls the download every 200 ms on a
 * Timer thread and parses the file into NewsData entries once it finishes. Callers poll getStatus
 * and call getNews once it reports Ready.
 */
package com.DalveRio.GameLib.News;

import com.DalveRio.GameLib.Downloader.DownloadThread;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.andengine.util.debug.Debug;

public class NewsClass {
    public enum NewsClassStatus { Error, NoFileError, Downloading, Ready };
    private String downloadFile;
    private Vector<NewsData> news;
    private Timer timer;
    /**
     * Written by the timer thread and read by callers, hence volatile.
     */
    private volatile NewsClassStatus status = NewsClassStatus.Downloading;
    private DownloadThread downloadThread = new DownloadThread();

    public NewsClass(String url, String tmpDir){
        Debug.d("-------News Class starting downloadThread");
        downloadThread.run(url, tmpDir);
        Debug.d("--------News Class back from downloadThread");
        
        // The local path is tmpDir plus the URL's last path segment, e.g. "a/b/news.xml" with
        // "/tmp/" gives "/tmp/news.xml", so tmpDir needs its trailing separator.
        downloadFile = tmpDir + url.substring(url.lastIndexOf('/')+1);
        timer = new Timer();
        timer.schedule(new Timeout(), 200, 200);
    }
    public NewsClassStatus getStatus(){ return status; }
    /**
     * Returns null until status is Ready.
     */
    public Vector<NewsData> getNews(){
        if(status != NewsClassStatus.Ready){
            Debug.d("News Class Error loading file");
            return null;
        }
        return news;
    }

    private class Timeout extends TimerTask {
        @Override
        public void run() {
            if(downloadThread.status() == DownloadThread.STATUS_FINISHED)  { // download ready
                NewsXmlUtils  newsXml = new NewsXmlUtils();
                // A file that does not parse gives no news: that is an error, not Ready.
                news = newsXml.loadDownload(downloadFile);
                timer.cancel();
                // news is written before this volatile write, so a caller that reads Ready also
                // sees the list.
                status = news != null ? NewsClassStatus.Ready : NewsClassStatus.Error;
                Debug.d("----------News is now ready!");
            }
            else if(downloadThread.status() == DownloadThread.STATUS_UNKNOWN_ERR)  // download error
                status = NewsClassStatus.Error;
            else if(downloadThread.status() == DownloadThread.STATUS_NO_FILE)  // no file
                status = NewsClassStatus.NoFileError;
        }
    }
        
}
