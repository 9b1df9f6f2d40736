/*
 * Declares a strategy that builds StreamDataObject instances from properties alone, a file, an
 * input stream, a byte array or a checkpoint state file, with initialize and terminate bracketing
 * that work. It extends IStreamDataStrategy and adds newInstance, which returns another
 * IStreamStrategy.
 */
package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface IStreamStrategy extends IStreamDataStrategy {
	
	public IStreamStrategy newInstance();	
	
	/**
	 * Initializes resources needed for data processing.
	 */
	public void initialize(StreamProperties streamProperties);
	
	public StreamDataObject create(StreamProperties streamProperties) throws StreamException;
	
	public void terminate();
	
	/**
	 * The file and input stream variants also declare IOException, while the properties and byte
	 * array variants declare only StreamException.
	 */
	public StreamDataObject create(File contentFile, StreamProperties streamProperties) throws StreamException, IOException;
	
	public StreamDataObject create(InputStream inputDataStream, StreamProperties streamProperties) throws StreamException, IOException;

	public StreamDataObject create(byte[] data, StreamProperties streamProperties) throws StreamException;
	
	/** Create stream from checkpoint file*/
	public StreamDataObject createFromCheckpoint(File checkpointStateFile, StreamProperties streamProperties) throws StreamException, IOException;
	
	/** Recreate stream for checkpoint StreamData*/
	public StreamDataObject recreateCheckpointStream(StreamDataObject streamData, StreamProperties props) throws StreamException;
}
