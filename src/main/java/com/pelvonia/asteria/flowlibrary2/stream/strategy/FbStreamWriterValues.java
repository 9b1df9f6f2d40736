/*
 * Writes records into an XML log file. Records can arrive as string arrays, Value arrays or Record
 * objects. Before the first non-null record is written, the XML stream is opened, the field
 * definition is written and an RD element is opened, which quit later closes. If no field
 * definition was supplied, one is derived from that first record: a FlatFieldDefinition by
 * default, or one string field per value in the nested CSV writer. doGetStreamObject then wraps
 * the log file and record count in a data object chosen by stream type.
 */
package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.FlatFieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentFB;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataCSV;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataRecordByList;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.value.Value;

import javax.xml.stream.XMLStreamException;

class FbStreamWriterValues extends FbStreamWriter {
	  
	/**
	 * Null until a constructor supplies it or it is derived from the first record; startXmlStream
	 * refuses to start while it is still null.
	 */
	private FieldDefinition _fd = null;
	
	protected FbStreamWriterValues(FieldDefinition fd, int streamType) {
		super(streamType);
		_fd = fd;
	}
	
	protected FbStreamWriterValues(FieldDefinition fd, int streamType, String targetLogFilePath) {
		super(streamType, targetLogFilePath);
		_fd = fd;
	}

	/**
	 * Writes the field definition ahead of any record and leaves the RD element open for the
	 * records. On an XML error it cleans up before rethrowing the error as a StreamException.
	 */
	protected void startXmlStream() throws StreamException {
		if ( _fd == null ) {
			throw new StreamException(2079);
		}

		super.startXmlStream();

		try {
			// Field definition
			XMLRecordTool.writeFieldDefinition(_xmlWriter, _fd);
			
			// Start RD
			_xmlWriter.writeStartElement("RD");
		} catch (XMLStreamException e) {
			clean();
			throw new StreamException(e);
		}
	}
	
	protected void addRecord(String[] record) throws StreamException {
		try {
			if ( _closed ) {
				// closed stream
				throw new StreamException(new IllegalStateException("FbStreamWriter closed"));
			} else if ( record == null ) {
				// do nothing
			} else {
				// Before writing has started, the field definition is taken from this record or
				// derived from it and the stream is opened, so the header always precedes the
				// first record.
				if ( !_writingStarted ) {
					// first record
					if ( _fd == null ) {
						_fd = createDefaultFieldDefinition(record);
					}
					startXmlStream();
				}
				
				//write to XML
				XMLRecordTool.writeRecord(_xmlWriter, record, _fd, IS_XML_11);
				
				// Counted only after a successful write; this is the count that doGetStreamObject
				// hands to StreamContentFB.
				_recordCount++;
			}
		} catch(XMLStreamException e) {
			throw new StreamException(e);
		}
	}
	
	protected void addRecord(Value[] record) throws StreamException {
		try {
			if ( _closed ) {
				// closed stream
				throw new StreamException(new IllegalStateException("FbStreamWriter closed"));
			} else if ( record == null ) {
				// do nothing
			} else {
				if ( !_writingStarted ) {
					// first record
					if ( _fd == null ) {
						_fd = createDefaultFieldDefinition(record);
					}
					startXmlStream();
				}
				
				//write to XML
				XMLRecordTool.writeRecord(_xmlWriter, record, IS_XML_11);
				
				_recordCount++;
			}
		} catch(XMLStreamException e) {
			throw new StreamException(e);
		}
	}
	
	protected void addRecord(Record record) throws StreamException {	
		if ( _closed ) {
			// closed stream
			throw new StreamException(new IllegalStateException("FbStreamWriter closed"));
		}
		
		// A null record is skipped. Otherwise its values are copied by index into an array and
		// written through the Value[] overload, which also starts the stream lazily.
		if(record != null) {
			Value[] recordValues = new Value[record.getFieldCount()];
			for (int index = 0; index < record.getFieldCount(); index++) {
				recordValues[index] = record.getValue(index);
			}
			addRecord(recordValues);
		}
	}
		
	@Override
	protected void quit() {
		try {
			// Closes the RD element only if writing started and the writer is not yet closed. An
			// XML error closes the streams and surfaces as an IllegalStateException.
			if( !_closed && _writingStarted && _xmlWriter != null ) {
				_xmlWriter.writeEndElement();
			}
		} catch(XMLStreamException e) {
			closeStreams();
			throw new IllegalStateException(e.toString());
		}
		
		super.quit();
	}
	
	protected StreamDataObject doGetStreamObject(int streamType) {
		//Filling StreamData information
		switch ( streamType ) {
		case 32:
			return new StreamDataCSV(new StreamContentFB(getLogFile(),_recordCount), new StreamStrategyCSVFB());
		case 64:
			return new StreamDataFixedString(new StreamContentFB(getLogFile(),_recordCount), new StreamStrategyFixedStringFB());
		default:
			return new StreamDataRecordByList(new StreamContentFB(getLogFile(),_recordCount), new StreamStrategyRecordFB());
		}
	}
	
	protected FieldDefinition getFieldDefinition() {
		return _fd;
	}
	
	protected FieldDefinition createDefaultFieldDefinition(Object[] record) {
		return new FlatFieldDefinition();
	}
	
	static class FbStreamWriterCsv extends FbStreamWriterValues{
		
		FbStreamWriterCsv(FieldDefinition fd, int streamType) {
			super(fd, streamType);
		}
		
		/**
		 * Names fields by their 1-based position and types them all as STRING; for example, a
		 * first record of three values yields field1, field2 and field3.
		 */
		protected FieldDefinition createDefaultFieldDefinition(Object[] record) {
			FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
			for(int i=0; i<record.length; i++) {
				builder.addField("field"+Integer.toString(i+1), FieldType.STRING);
			}
			return builder.getDefinition();
		}
		
	}
	
}
