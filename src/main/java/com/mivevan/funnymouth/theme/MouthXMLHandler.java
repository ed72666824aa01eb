/*
 * Builds a MouthSet from a theme XML stream with a namespace-aware SAX parser, using itself as the
 * content handler. The funmouth element supplies the default name. Each mouthgroup sets a path
 * prefix kept in groupPath, and each mouth after it is added with the prefix + name + "/" as its
 * path. Errors are logged rather than thrown, so parse returns whatever mouths were added before a
 * failure.
 */
package com.mivevan.funnymouth.theme;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class MouthXMLHandler extends DefaultHandler {
	private static final String LOG_TAG = "MouthXMLHandler";
	private static final String FUNMOUTH_GROUP_ELEMENT = "funmouth";
	private static final String MOUTH_GROUP_ELEMENT = "mouthgroup";
	private static final String MOUTH_ELEMENT = "mouth";
	
	Context context;
	
	private static final String DEFAULT_NAME_ATTRIBUTE = "default_name";
	private static final String PATH_ATTRIBUTE = "path";
	private static final String NAME_ATTRIBUTE = "name";

	private MouthSet mouthSet;
	/**
	 * Prefix from the latest mouthgroup start tag; a mouth takes whichever group opened last,
	 * since end tags are not handled.
	 */
	private String groupPath;

	public MouthSet parse(Context context, InputStream xmlStream) {
		this.context = context;
		
		mouthSet = new MouthSet(context);
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(this);
			xr.parse(new InputSource(xmlStream));
			System.out.println("Inside MouthSet parse");
		} catch (Exception e) {
			Log.d(LOG_TAG, "Error parsing XML:\n" + e);
		}
		return mouthSet;
	}

	public void startElement(String namespaceURI, String localName, String qName,
			Attributes attrs) throws SAXException {
		// the element name is taken from the local name
		String name = localName.trim();
		System.out.println("Inside MouthSet parse 1 " +  namespaceURI + " " + localName + " " + qName + " " + attrs.toString());
		try {
			if (name.equals(FUNMOUTH_GROUP_ELEMENT)) {
				// Attributes are looked up under the element's namespace URI.
				mouthSet.setDefaultName(attrs.getValue(namespaceURI,
						DEFAULT_NAME_ATTRIBUTE));

			} else if (name.equals(MOUTH_GROUP_ELEMENT)) {
				groupPath = attrs.getValue(namespaceURI, PATH_ATTRIBUTE);
			} else if (name.equals(MOUTH_ELEMENT)) {
				String mouthName = attrs.getValue(namespaceURI, NAME_ATTRIBUTE);
				// Example: a group path of mouths/ and the name lip1 give mouths/lip1/, the folder
				// MouthSet reads frames from.
				mouthSet.addMouth(new Mouth(mouthName, groupPath + mouthName + "/"));
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "XML Parsing Error");
		}
	}
}
