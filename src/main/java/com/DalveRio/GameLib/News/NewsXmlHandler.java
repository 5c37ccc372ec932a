/*
 * SAX handler that turns item elements of a news XML file into NewsData entries. startElement
 * records in inState which child element is open, characters appends that element's text to the
 * current entry, and endElement sets the number and stores the entry when its item closes. getData
 * returns the list once parsing is done.
 */
package com.DalveRio.GameLib.News;

import java.util.Vector;

import org.andengine.util.debug.Debug;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsXmlHandler 
extends DefaultHandler {
	private boolean _inSection;
	private boolean _inArea;
	private int depth = 0;
	private int lastDepth = 0;

	static final private int IN_NOTHING = 0;
	static final private int IN_TITLE = 1;
	static final private int IN_DATE = 2;
	static final private int IN_INFO = 3;
	static final private int IN_ITEM = 4;
	static final private int IN_URL = 5;
	static final private int IN_IMAGE = 6;
	static final private int IN_NUMBER = 7;

	/**
	 * Not reset when a child element ends, so text after a child's end tag goes to that child's
	 * field until the next start tag; whitespace-only text trims to "" and leaves the field
	 * unchanged.
	 */
	private int inState;
	
	private Vector<NewsData> list;
	/**
	 * Created only on an item start tag, so title, date and the other child elements must sit
	 * inside an item.
	 */
	private NewsData currItem;
	/**
	 * Text of the current number element, kept across items.
	 */
	private String number;
	
	public NewsXmlHandler() {

	}

	/**
	 * Null before parsing starts, and a new list after startDocument.
	 */
	public Vector<NewsData> getData(){
	    return list;
	}

	@Override
	public void startDocument() throws SAXException {
		inState = IN_NOTHING;
		// A new list on each parse, so a reused handler does not keep earlier entries.
		list = new Vector<NewsData>();
	}
	
	@Override
	public void endDocument() throws SAXException {
		// nothing to do
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		Debug.d("XmlHandler Start Element " + localName);
		
		if (localName.equals("item")) {
		    Debug.d("XmlHandler New Download Data");
			// A fresh entry starts with empty fields, which characters then fills.
			currItem = new NewsData();
			inState = IN_ITEM;
		} else if (localName.equals("title")) {
			Debug.d("XmlHandler New Title");
			inState = IN_TITLE;
		} else if (localName.equals("date")) {
			Debug.d("XmlHandler New Date");
			inState = IN_DATE;
		} else if (localName.equals("info")) {
			Debug.d("XmlHandler New Info");
			inState = IN_INFO;
		} else if (localName.equals("url")) {
			inState = IN_URL;
		} else if (localName.equals("img")) {
			inState = IN_IMAGE;
		} else if (localName.equals("number")) {
			inState = IN_NUMBER;
			// Cleared so a new number does not append to the previous one.
			number = "";
		} else {
			// ignore
			Debug.d("Downloader: Unknown " + localName);
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Only the item end tag acts; other end tags leave inState as it is.
		super.endElement(namespaceURI, localName,qName);
		Debug.d("Downloader Ending: " + localName);
		
		if (localName.equals("item")) {
		    Debug.d("XmlHandler Closing item and adding");
			// Without its own number element, an item takes the previous item's value. For the
			// first item, or for non-numeric text, parseInt throws NumberFormatException, and
			// NewsXmlUtils treats the file as unreadable.
			currItem.setNumber(Integer.parseInt(number));
			list.add(currItem);
			inState = IN_NOTHING;

		} 

	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one element's text over several calls, so each case appends rather than
		// replaces; each chunk is trimmed on its own.
		String chars = new String(ch, start, length);
		chars = chars.trim();
		
		String curr;
		
		switch (inState) {
		// Text outside items, such as whitespace between them, is logged and dropped.
		case IN_NOTHING:
			Debug.d("XmlHandler Error, I'm somewhere I should not be!! " + chars);
			break;
		case IN_ITEM:
			// Nothing to do
			break;
		case IN_TITLE:
			curr = currItem.getTitle();
			curr += chars;
			currItem.setTitle(curr);
			break;
		case IN_INFO:
			curr = currItem.getInfo();
			curr += chars;
			currItem.setInfo(curr);
			break;
		case IN_DATE:
			curr = currItem.getDate();
			curr += chars;
			currItem.setDate(curr);
			break;
		case IN_URL:
			curr = currItem.getUrl();
			curr += chars;
			currItem.setUrl(curr);
			break;
		case IN_IMAGE:
			curr = currItem.getImage();
			curr += chars;
			currItem.setImage(curr);
			break;
		case IN_NUMBER:
			number += chars;
			break;
		}
	}
}
