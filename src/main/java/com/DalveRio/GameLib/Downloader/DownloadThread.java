package com.DalveRio.GameLib.Downloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.andengine.util.debug.Debug;
import org.apache.http.util.ByteArrayBuffer;

/**
 * DownloadThread downloads a single file into a given output directory.
 * The download is started with run(url, outputDirectory), and its
 * progress can be polled with status().
 * 
 * 
 * Example status values
 * STATUS_IDLE means the downloadThread is not currently running and it's ready for deployment.
 * STATUS_DOWNLOADING means the downloadThread is downloading a file
 * STATUS_FINISHED means the downloadThread has finished its job
 *
 */
public class DownloadThread {
	public static final int STATUS_NO_FILE = 0;
	public static final int STATUS_UNKNOWN_ERR = 1;
	public static final int STATUS_IDLE = 2;
	public static final int STATUS_DOWNLOADING = 3;
	public static final int STATUS_PARSING = 4;
	/**
	 * STATUS_PARSING and STATUS_DOWNLOADED share the value 4, so status() cannot tell them apart
	 * and the single case STATUS_DOWNLOADED below handles both.
	 */
	public static final int STATUS_DOWNLOADED = 4;
	public static final int STATUS_TIMEOUT = 5;
	public static final int STATUS_FINISHED = 6;
	private String mUrl, outputDirectory;
	private volatile int status;
	private URLConnection connection;
	private BufferedInputStream bufferedStream;
	private InputStream inputStream;
	private ByteArrayBuffer buffer;
	private String fileName;
	
	
	public DownloadThread() {
		status = STATUS_IDLE;
	}
	
	private Thread downloadThread = new Thread() {
        @Override
        public void run()
        {
        	
        	// Each pass runs one step for the current status. The loop ends on finished or on any
        	// of the three error states, so every error path must set one of them.
        	while(status != STATUS_FINISHED && status != STATUS_UNKNOWN_ERR
        			&& status != STATUS_NO_FILE && status != STATUS_TIMEOUT)
        	{
        		
        	switch(status)
        	{
        	case STATUS_IDLE:
        	
	        long startTime = System.currentTimeMillis();
		    Debug.d("Starting download");
		    
		    
		    // open connection
		    try
	        {
	            URL myUrl = new URL(mUrl);
	            connection = myUrl.openConnection();
	            // Connecting and each read are limited to 5 seconds, so a stalled server ends in an
	            // error status.
	            connection.setConnectTimeout(5000);
	            connection.setReadTimeout(5000);
	            inputStream = connection.getInputStream();
	            bufferedStream = new BufferedInputStream(inputStream);
	        }
		    catch(IOException e)
		    {
		    	e.printStackTrace();
		    	/* Error has occurred, set the error status and do nothing */
		    	status = STATUS_NO_FILE;
		    	// This leaves the switch only; the loop then ends because STATUS_NO_FILE is a
		    	// terminal state.
		    	break;
		    }
		    
		    Debug.d("connection opened.");
		    Debug.d("got input stream");
		    Debug.d("buffered input stream");
		    
		    buffer = new ByteArrayBuffer(50);
		    status = STATUS_DOWNLOADING;
		    break;
	        
        	case STATUS_DOWNLOADING:
        	
	        // read the next chunk into the buffer
		    byte[] transporter = new byte[32];
		    int index;
		    try {
				// Returns up to 32 bytes per pass, or -1 at end of stream. The whole file
				// accumulates in memory and is written only after the stream ends.
				index = bufferedStream.read(transporter);
			} catch (IOException e) {
				e.printStackTrace();
				status = STATUS_UNKNOWN_ERR;
				break;
			}
		    
		    if(index != -1)
		    {
		    	buffer.append(transporter, 0, index);
		    }
		    else
		    {
		    	status = STATUS_DOWNLOADED;
		    }
		    break;
		    
        	case STATUS_DOWNLOADED:
        		// download finished, write the buffer to the file
        		File outputFile = new File(outputDirectory + fileName);
        		FileOutputStream outputStream;
        		try {
        			outputStream = new FileOutputStream(outputFile);
        			try {
        				outputStream.write(buffer.toByteArray());
        			} finally {
        				outputStream.close();
        			}
        		} catch (IOException e) {
        			e.printStackTrace();
        			status = STATUS_UNKNOWN_ERR;
        			break;
        		}
        		status = STATUS_FINISHED;
        		break;
        	
        	} // switch()
        	
        	
        	}
        	
        	try {
        		if(bufferedStream != null) bufferedStream.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	Debug.d("Download thread exiting");
        
        }
	};
	
	/* This can be run by the Downloader to start the downloading process
	 * for this thread */
	public void run(String url, String outputDirectory)
	{
		this.mUrl = url;
		this.outputDirectory = outputDirectory;
		Debug.d("url: " + url);
		// Setup filename
		int pos = url.lastIndexOf('/');
		// The file name is everything after the last '/': ".../files/a.png" gives "a.png". With no
		// '/', lastIndexOf returns -1 and the whole url is used.
		fileName = url.substring(pos + 1);
		Debug.d("File: " + fileName);
		// Start downloading thread
		downloadThread.start();
	}
	
	public int status()
	{
		// Polled from other threads while the worker thread updates it.
		return status;
	}
}
