package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.StreamException;

import java.io.OutputStream;

public interface IStreamStrategyBinary extends IStreamStrategy {
	
	/** Add data to the end of StreamData object*/
	public void add(byte[] data) throws StreamException;
	
	/** Returns TEMP OutputStream for creating StreamDataObject */
	public OutputStream getFactoryOutputStream() throws StreamException;

	/** Formating to print as HEX numbers */
	public default String toHex(byte[] data, int dataLen, int linePos) {
		// Output is upper-case hex pairs separated by spaces, with a newline before every 16th
		// byte of the overall dump.
		final StringBuilder buff = new StringBuilder(256);		
		int i;
		
		for (i=0; i<dataLen; i++) {
			// linePos is the dump offset of data[0], so breaks continue across calls: with linePos
			// 14, bytes 14 and 15 get spaces and byte 16 starts a new line.
			int globalPos = linePos + i;
			
			// The very first byte of the dump gets no separator.
			if (globalPos == 0) {
				//nothing
			} else if (globalPos%16 == 0) {
				buff.append('\n');
			} else {
				buff.append(' ');
			}
			
			int h = (data[i] & 0xF0)>>4;
			int l = (data[i] & 0x0F);
			
			buff.append(new Character((char) (h>9 ? 'A' + h - 10 : '0' + h)));
			buff.append(new Character((char) (l>9 ? 'A' + l - 10 : '0' + l)));
		}
		
		return buff.toString();
	}

}
