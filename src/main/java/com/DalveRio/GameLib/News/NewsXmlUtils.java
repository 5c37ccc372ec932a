package com.DalveRio.GameLib.News;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.andengine.util.debug.Debug;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class NewsXmlUtils {
	/**
	 * Returns null on configuration, SAX or IO errors, or an item number that is missing or not a
	 * number, otherwise the handler's list, which may be empty.
	 */
	public Vector<NewsData> loadDownload(String file) {
	    Vector<NewsData> list = null;
	    file.replace("sbf", "");
	    Debug.d("Loading Download " + file);

	    try {
    		SAXParserFactory spf = SAXParserFactory.newInstance();
    		// NewsXmlHandler matches localName, which a parser fills only when namespace aware.
    		spf.setNamespaceAware(true);
    		SAXParser sp = spf.newSAXParser();
    		XMLReader xr = sp.getXMLReader();
    		// do not resolve external entities from the downloaded file
    		try {
    		    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (SAXException fe) {
    		    Debug.d("sax feature error " + fe);
    		}
    		
    		NewsXmlHandler dataHandler = new NewsXmlHandler();
    		xr.setContentHandler(dataHandler);

    		FileInputStream in = new FileInputStream(file);
    		try {
    		    xr.parse(new InputSource(in));
    		} finally {
    		    in.close();
    		}

            list = dataHandler.getData();
            
		} catch (ParserConfigurationException pce) {
		    Debug.d("sax parse error " + pce);
		} catch (SAXException se) {
		    Debug.d("sax error "+ se); 
		} catch (IOException ioe) {
		    Debug.d("sax parse io error "+ ioe);
		} catch (NumberFormatException nfe) {
		    Debug.d("news number error "+ nfe);
		}
	    return list;
	}
}
