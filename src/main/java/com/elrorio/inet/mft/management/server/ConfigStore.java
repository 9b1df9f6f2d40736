/*
 * Abstraction over a named configuration store that reads and writes raw bytes and exposes tagged
 * property sets.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.util.TaggedProperties;

import java.io.IOException;

public interface ConfigStore {
	
	String getName();
	
	String getPath();
	
	String getLabel();
	
    byte[] readData() throws IOException;
    
    void writeData(byte[] data) throws IOException;
    
    TaggedProperties[] getProperties();
    
    void setProperties(TaggedProperties[] value) throws IOException;

}
