/*
 * Holds the PDF font settings, a set of font root paths and a font cache size. It reads them from
 * an XML file named aspdf.xconf in a set directory, or from a named resource when no directory is
 * set. readConfiguration picks the source, parse fills the fields from the root element, and build
 * writes the same fields back as XML. getFontRootPaths reads lazily on first use, and the resource
 * is read again only when its last-modified time has advanced.
 */
package com.pelvonia.asteria.pdf.font.pdfbox;

import com.pelvonia.asteria.config.Configuration;
import com.pelvonia.asteria.config.ConfigurationBuildException;
import com.pelvonia.asteria.config.ConfigurationException;
import com.pelvonia.asteria.config.ConfigurationParseException;
import com.pelvonia.asteria.iframework.res.ResourceManager;
import com.pelvonia.asteria.util.xml.DOMUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PDFConfiguration extends Configuration {
    /* Xconf constants */
    private static final String ROOT_ELEMENT = "PDFConfiguration";
    private static final String VERSION_ATTR = "version";
    private static final String VERSION = "1.0";
    private static final String FONT_ROOT_ELEMENT = "FontRoot";
    private static final String FONT_CACHE_ELEMENT = "FontCache";
    private static final String PATH_ATTR = "path";
    private static final String SIZE_ATTR = "size";

    private static final String CONF_RESOURCE_NAME = "FLOW_SERVICE_CONF_ASPDF_XCONF";
    private long _lastReadTime;

	private static final String FLOW_DESIGNER_XCONF_FILE_NAME = "aspdf.xconf";
	
	private String _xconfDirectory = null;
	
	
	/* Actual member variables */
	private Set<String> _fontRootPaths = null;
	/**
	 * -1 means no cache size was configured.
	 */
	private int _cacheSize = -1;
	/**
	 * Set once a read has been attempted, so getFontRootPaths does not read again on later calls.
	 */
	private boolean _isChecked = false;

	/* Constructors */
	public PDFConfiguration() {
		_lastReadTime = 0;
		_fontRootPaths = new HashSet<String>();
	}
	
	public Set<String> getFontRootPaths(){
		if(!_isChecked) readConfiguration();
		return _fontRootPaths;
	}

	public int getFontCacheSize(){
		return _cacheSize;
	}
	
	public void setXconfDirectory(String xconfDirectory)
	{
		_xconfDirectory = xconfDirectory;
	}
	
	public void readConfiguration()
	{
		// Marked before reading, so a failed read still counts as checked and leaves the earlier
		// values in place.
		_isChecked = true;

		if (_xconfDirectory != null) {
			parseFromDirectory();
			return;
		}
		
		parseFromResource();
	}

	/* Inherited methods */

	@Override
	protected void build(Document doc) throws ConfigurationBuildException 
	{
		Element root = doc.createElement(ROOT_ELEMENT);
		root.setAttribute(VERSION_ATTR, VERSION);
		doc.appendChild(root);

		for(String fontRoot : _fontRootPaths) {
			Element fontRootElem = doc.createElement(FONT_ROOT_ELEMENT);
			fontRootElem.setAttribute(PATH_ATTR, fontRoot);
			root.appendChild(fontRootElem);
		}
		
		// Mirrors parse: a FontCache element is written only for a configured size.
		if(_cacheSize > -1) {
			Element fontCacheElem = doc.createElement(FONT_CACHE_ELEMENT);
			fontCacheElem.setAttribute(SIZE_ATTR, Integer.toString(_cacheSize));
			root.appendChild(fontCacheElem);
		}
	}

	@Override
	protected boolean parse(Element root) throws ConfigurationParseException 
	{
		if (!root.getLocalName().equals(ROOT_ELEMENT)) {
			throw new ConfigurationParseException("Root element [" + root.getLocalName() +"] is invalid " );
		}
		
		_isChecked = true;
		
		// Clearing first makes a reparse replace the root set rather than extend it; the cache
		// size is not reset, so a file without FontCache keeps the earlier size.
		_fontRootPaths.clear();
		
		NodeList children = root.getChildNodes();
		for(int i  = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if(child.getNodeType() == Node.ELEMENT_NODE) {
				if(child.getLocalName().equals(FONT_ROOT_ELEMENT)) {
					Element fontRootElem = (Element)child;
					String path = fontRootElem.getAttribute(PATH_ATTR);
					// Paths are normalized through File, and the set drops duplicates; empty path
					// attributes are skipped.
					if(path!=null && path.length()>0) _fontRootPaths.add(new File(path).getPath());
				}
				else if(child.getLocalName().equals(FONT_CACHE_ELEMENT)) {
					Element cacheSizeElem = (Element)child;
					String valueStr = cacheSizeElem.getAttribute(SIZE_ATTR);
					if(valueStr!=null && valueStr.length()>0) {
						try{
							_cacheSize = Integer.parseInt(valueStr);
						} catch(NumberFormatException e) {
							// A non-numeric size falls back to unset.
							_cacheSize = -1;
						}
					}
				}
			}
		}
			
		return true;
	}

	/* Private methods */

	/**
	 * Parses the configuration, if it was not parsed before or if the configuration resource has been modified since the last parse.
	 */
	private void parseFromResource() {
		long lmTime = ResourceManager.getInstance().getLastModified( CONF_RESOURCE_NAME );
		// Reads when the resource has never been read and reports no time, or when it changed
		// since the last read. If the resource reports 0, the read time is set to the current
		// clock, so such a resource is read only once.
		if( ( lmTime == 0 && _lastReadTime == 0) || lmTime > _lastReadTime ) {
			try {
				read( CONF_RESOURCE_NAME );
				_lastReadTime = ResourceManager.getInstance().getLastModified( CONF_RESOURCE_NAME );
				if( _lastReadTime == 0 ) _lastReadTime = Calendar.getInstance().getTimeInMillis();
			} catch(ConfigurationException exc) {
				exc.log();
			}
		}
	}

	/**
	 * Rereads the file on every call; unlike the resource path it keeps no timestamp.
	 */
	private void parseFromDirectory() {
		try {
			// Try to load
			File f = new File( _xconfDirectory, FLOW_DESIGNER_XCONF_FILE_NAME );
			try (InputStream is = new FileInputStream(f)) {
				DOMUtil domUtil = DOMUtil.newInstance();
				Document document = domUtil.parse(is);
				parse(document.getDocumentElement());
			}
		} catch (Exception e) {
			// Load and parse failures are printed and swallowed, leaving the earlier settings in
			// place.
			System.out.println(e);
		}
	}
}
