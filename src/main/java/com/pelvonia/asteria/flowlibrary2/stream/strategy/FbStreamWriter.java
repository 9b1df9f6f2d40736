package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * This handles writing of FbContent file. Writing is done by using Java's Stax API. XML elements written to the file depends on the stream type. This class 
 * is intended to be used by other FbStreamWriter classes.
 * <p>Once file stream is closed, client codes can use getStreamObject method to get the generated FbContentStream.
 * <p>Basic FbContent file holds only stream type. The other FbContent writer classes will add additional elements, depending on implementation.
 *
 */
abstract class FbStreamWriter {
    /**
     * Both XML constants are passed to writeStartDocument, so the file declares UTF-8 and version
     * 1.0 and is encoded to match.
     */
    protected static final String ENCODING = "utf-8";
    protected static final String XML_VERSION = "1.0";
    /** "true" if 1.1 otherwise "false" */
    protected static boolean IS_XML_11 = (XML_VERSION.equals("1.1")) ? true : false;
    
    /**
     * One factory, created when the class loads, is shared by every writer instance.
     */
    private static XMLOutputFactory XML_FACTORY = XMLOutputFactory.newInstance();
    
    int _streamType; 
    int _recordCount = 0;
    
    String _filePath = null;
    
    XMLStreamWriter _xmlWriter;
    
    boolean _writingStarted = false;
    boolean _closed = false;
    
    private boolean _protected = false;
    
    /** Base path of the log file*/
    String _logMainDir = null;
    
    private OutputStream _fileStream = null;
    
    protected FbStreamWriter(int streamType) {
        _streamType = streamType;
    }
    
    protected FbStreamWriter(int streamType, String filePath) {
        this(streamType);
        
        _filePath = filePath;
    }
    
    /**
     * Create {@link XMLStreamWriter} and start XML stream.
     * @throws StreamException
     */
    protected void startXmlStream() throws StreamException {
        // Calling this again after writing has started does nothing. After quit it always throws.
        try {
            if (_closed)
                throw new StreamException(new IllegalStateException("FbStreamWriter closed"));
            
            if (!_writingStarted) {
                // A null path means createFile picks the location. Recording the default directory
                // lets getLogFile clean up or move the file later.
                if (_filePath == null)
                    _logMainDir = StreamDataStrategyFB.StreamDataFbLogFile.DEFAULT_LOG_DIR;
                
                File logfile = StreamDataStrategyFB.StreamDataFbLogFile.createFile(_filePath);
                
                _fileStream = new BufferedOutputStream(new FileOutputStream(logfile));
                
                // for absolute path
                _filePath = logfile.getAbsolutePath();
                
                _xmlWriter = XML_FACTORY.createXMLStreamWriter(_fileStream, ENCODING);
                
                _xmlWriter.writeStartDocument(ENCODING, XML_VERSION);
                // The "RS" root element stays open until quit, so subclasses write their elements
                // as its children after the stream type.
                _xmlWriter.writeStartElement("RS");
                
                XMLRecordTool.writeStreamType(_xmlWriter, _streamType);
                
                _writingStarted = true;
            }
        } catch (XMLStreamException | IOException e) {
            // remove made stuffs
            clean();
            
            throw new StreamException(e);
        }
    }

    protected void quit() {
        // The end elements are written only if writing started, so a writer that never started
        // adds nothing to a file. If writing them fails, _closed stays false, but the streams are
        // still closed in the finally block.
        if (!_closed) {
            try {
                if (_writingStarted && _xmlWriter != null) { 
                    _xmlWriter.writeEndElement();
                    _xmlWriter.writeEndDocument();
                    
                    _xmlWriter.flush();
                }
                
                _closed = true;
            } catch (XMLStreamException e) {
                    throw new IllegalStateException(e.toString());
            } finally {
                closeStreams();
            }
        }
    }
    
    protected void closeStreams() {
        // Close errors are ignored so that the file stream is still closed when closing the XML
        // writer fails.
        try { if (_xmlWriter != null) { _xmlWriter.close(); } } catch (XMLStreamException e) {}
        try { if (_fileStream != null) { _fileStream.close(); } } catch (IOException e) {}
    }
    
    /**
     * Creates a StreamDataObject that holds the file stream.
     * @param streamType The stream type of the created object.
     */
    protected StreamDataObject getStreamObject(int streamType) {
        // quit comes first so the file is complete before the stream object is built on it. Once
        // _protected is set, a later clean() no longer deletes the file.
        quit();
        
        StreamDataObject streamObject = doGetStreamObject(streamType);
        
        _protected = true;
        
        return streamObject;
    }
    
    protected int getRecordCount() {
        return _recordCount;
    }
    
    protected abstract StreamDataObject doGetStreamObject(int streamType);
    
    /**
     * Override this to return the proper StreamDataFbLogFile implementation.
     */
    protected StreamDataStrategyFB.StreamDataFbLogFile getLogFile() {
        return new StreamDataStrategyFB.StreamDataFbLogFile(_filePath, _logMainDir);
    }
    
    protected void clean() {
        quit();
        
        if (!_protected)
            getLogFile().clean();
    }
    
    @Override
    protected void finalize() {
        // Releases file handles if the writer is discarded without quit.
        closeStreams();
    }
}
