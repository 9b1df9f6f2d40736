/*
 * Holds an ordered list of Struct definitions read from an XML file, lets callers add or remove
 * them, and writes them back out as XML. load builds a Parser with the registered target names,
 * replaces the list, records the file's modification time, marks each struct as owned by this
 * object and then notifies listeners. addStruct, removeStruct and save notify listeners the same
 * way. isFileChanged compares the file's current time with the time recorded by the last load or
 * save. Targets must be added before load to affect parsing.
 */
package com.pelvonia.asteria.definition;

import com.pelvonia.asteria.util.xml.DOMUtil;
import com.pelvonia.asteria.util.xml.XMLWriter;
import com.pelvonia.ipex.stream.OutputStreamByFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class DefinitionFile {
    /**
     * Event ids passed to fireEvent; each one selects a single DefinitionListener callback.
     */
    protected static final int	EVENT_ADD_STRUCT    = 1;
    protected static final int	EVENT_REMOVE_STRUCT = 2;
    protected static final int	EVENT_LOAD			= 3;
    protected static final int	EVENT_SAVE			= 4;
    
    private File 				_file = null;
    /**
     * Target names copied into each new Parser in load; null until the first addTarget.
     */
    protected List 				_targetList = null;
    protected StructFactory 	_factory = null;
    /**
     * Starts empty so size and lookups work before load; load replaces the whole list.
     */
    protected List 				_structList = new ArrayList();
    /**
     * Modification time recorded by the last load or save; zero before either, so any existing
     * file with a later time counts as changed.
     */
    protected long  			_lastModified = 0;
	
    protected List 				_listenerList = null;
    
	public DefinitionFile(File file) {
		this(file, new StructFactory());
	}
	
	public DefinitionFile(File file, StructFactory factory) {
		_file = file;
		_factory = factory;
	}

	public File getFile() {
		return _file;
	}
	
	/**
	 * Only takes effect on the next load, because the names are copied into a fresh Parser there.
	 */
	public synchronized void addTarget(String name) {
		if(_targetList == null)
			_targetList = new ArrayList();
		_targetList.add(name);
	}
	
	public synchronized void load() throws IOException, DefinitionException {
		Parser parser = new Parser(_factory);
		if(_targetList != null) {
			for(int i = 0; i < _targetList.size(); i++) 
				parser.addTarget((String)_targetList.get(i));
		}
		try {
			// The list and timestamp are replaced only if parsing returns; a SAXException leaves
			// the previous list and time in place.
			_structList = parser.parse(_file);
			_lastModified = _file.lastModified();
			for(int i = 0; i < _structList.size(); i++) {
				Struct struct = (Struct)_structList.get(i);
				struct.setOwnerFile(this);
			}
			fireEvent(EVENT_LOAD, null);
		}
		catch (SAXException e) {
			// Only XML parse errors are wrapped; an IOException from parsing propagates unchanged.
			throw new DefinitionException(e);
		}
	}
	
	public synchronized void addListener(DefinitionListener listener) {
		if(_listenerList == null)
			_listenerList = new ArrayList();
		_listenerList.add(listener);
	}
	
	public synchronized void removeListener(DefinitionListener listener) {
		if(_listenerList != null)
			_listenerList.remove(listener);
	}
	
	/**
	 * Runs on the caller's thread, calling listeners in registration order; an unknown id calls
	 * nothing.
	 */
	protected void fireEvent(int id, Struct struct) {
		if(_listenerList == null)
			return;
		for(int i = 0; i < _listenerList.size(); i++) {
			DefinitionListener l = (DefinitionListener)_listenerList.get(i);
			switch (id) {
				case EVENT_ADD_STRUCT:
					// The struct argument is only used for add and remove; load and save pass null
					// and listeners receive this file instead.
					l.onAddStruct(struct);
					break;
				case EVENT_REMOVE_STRUCT:
					l.onRemoveStruct(struct);
					break;
				case EVENT_LOAD:
					l.onLoad(this);
					break;
				case EVENT_SAVE:
					l.onSave(this);
					break;
			}
		}
	}
	
	public int size() {
		return _structList.size();
	}
	
	public Struct getStruct(int idx) {
		return (Struct)_structList.get(idx);
	}
	
	/**
	 * Linear scan returning the first struct whose type and name both match, or null if none does.
	 */
	public Struct getStruct(String type, String name) {
		int len = _structList.size();
		for(int i = 0; i < len; i++) {
			Struct struct = (Struct)_structList.get(i);
			if( struct.getStructType().equals(type) && struct.getName().equals(name))
				return struct;
		}
		
		return null;
	}
	
	public synchronized void addStruct(Struct struct) {
		_structList.add(struct);
		struct.setOwnerFile(this);
		fireEvent(EVENT_ADD_STRUCT, struct);
	}
	
	public synchronized boolean removeStruct(String type, String name) {
		Struct s = getStruct(type, name);
		if(s == null)
			return false;
		// Struct.equals matches on type, name and use, so this removes the first element equal to
		// the one just found.
		_structList.remove(s);
		s.setOwnerFile(null);
		fireEvent(EVENT_REMOVE_STRUCT, s);
		return true;
	}
	
	
    /**
     * Builds a new DOM document on every call, appending one element per struct in list order.
     */
    public Document getDocument() {
		Document doc = DOMUtil.newInstance().createDocument();
		Element root = doc.createElementNS("http://www.pelvonia.com/asteria/definitions", "Definition");
		root.setAttribute("xmlns", "http://www.pelvonia.com/asteria/definitions");
		doc.appendChild(root);

		int sz = _structList.size();
		for(int i = 0; i < _structList.size(); i++) {
			Struct struct = (Struct)_structList.get(i);
			root.appendChild(struct.getElement(doc));
		}
		
    	return doc;    	
    }
    
	/**
	 * Takes the new timestamp after writing, so isFileChanged reports false until the file changes
	 * again.
	 */
	public void save() throws IOException {
		save(_file);
		_lastModified = _file.lastModified();
		
		fireEvent(EVENT_SAVE, null);
	}
	
	public synchronized boolean isFileChanged() {
		// Strictly greater: a file whose time equals the recorded one counts as unchanged.
		return _file.lastModified() > _lastModified;
	}
	
	public synchronized long lastModified() {
		return _lastModified;
	}
	
	/**
	 * Writing to a different file leaves the recorded timestamp and listeners untouched; the
	 * stream is closed even if writing fails.
	 */
	public synchronized void save(File file) throws IOException {
		OutputStreamByFile os = new OutputStreamByFile(file);
		try {
			XMLWriter writer = new XMLWriter(os);
			writer.setIndent(true);
			writer.write(getDocument());
		}
		finally {
			os.close();
		}
	}
	
}
