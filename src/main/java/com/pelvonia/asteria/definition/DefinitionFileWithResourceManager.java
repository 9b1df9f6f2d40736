/*
 * Reads and writes the definitions through the ResourceManager singleton by configuration name,
 * rather than through a File. load, save and isFileChanged use the resource manager's stream and
 * last-modified time in place of the file's. Parsing, struct ownership and listener events work as
 * in the parent.
 */
package com.pelvonia.asteria.definition;

import com.pelvonia.asteria.iframework.res.ResourceManager;
import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

public class DefinitionFileWithResourceManager extends DefinitionFile {
	private String			_confName = null;
	
	public DefinitionFileWithResourceManager(String confName) {
		this(confName, new StructFactory());
	}
	
	public DefinitionFileWithResourceManager(String confName, StructFactory factory) {
		// The parent constructor installs a default factory, which is then replaced with the given
		// one; load, save and isFileChanged are overridden, so the parent's null file is never
		// read.
		super(null);
		_confName = confName;
		_factory = factory;
	}

	public File getFile() {
		try {
			// Resolved on every call; returns null when the resource manager cannot find the name.
			return ResourceManager.getInstance().getDeployFile(_confName);
		} catch(ResourceNotFoundException e) {}
		
		return null;
	}
	
	public synchronized void load() throws IOException, DefinitionException {
		Parser parser = new Parser(_factory);
		if(_targetList != null) {
			for(int i = 0; i < _targetList.size(); i++) 
				parser.addTarget((String)_targetList.get(i));
		}
		try {
			ResourceManager resourceManager = ResourceManager.getInstance();
			// try-with-resources closes the stream even when parsing throws.
			try(InputStream is = resourceManager.getResourceStream(_confName, null)) {
				_structList = parser.parse(is);
			}
			// The timestamp comes from the resource manager, matching what isFileChanged compares
			// against.
			_lastModified = resourceManager.getLastModified(_confName);
			for(int i = 0; i < _structList.size(); i++) {
				Struct struct = (Struct)_structList.get(i);
				struct.setOwnerFile(this);
			}
			fireEvent(EVENT_LOAD, null);
		}
		catch (SAXException e) {
			throw new DefinitionException(e);
		}
	}
	
	public void save() throws IOException {
		ResourceManager.getInstance().writeToDeployFile(_confName, getDocument());
		_lastModified = ResourceManager.getInstance().getLastModified(_confName);
		fireEvent(EVENT_SAVE, null);
	}
	
	public synchronized boolean isFileChanged() {
		return ResourceManager.getInstance().getLastModified(_confName) > _lastModified;
	}
}
