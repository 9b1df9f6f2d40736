package com.elrorio.inet.pop;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
* Provides message data streaming.
* <P>
* This class allows message data to be retrieved with the familiar reader semantics
* as defined in the java.io.Reader class.
*/
public class PopMessageReader extends InputStreamReader {
	/** The byte equivalent of "\r" */
	private static final byte carriageReturn = '\r';

	/** The byte equivalent of "\n" */
	private static final byte lineFeed = '\n';

	/** The byte equivalent of "." */
	private static final byte dot = '.';

	private static final byte[] terminator = {};
	private int matchIndex = 0;

	// for dot unstuffing
	private int lastChar = -1;
	private int prevChar = -1;
	private int prevPrevChar = -1;
	private boolean dotAtLineStart = false;

	/**
	* Creates a new PopMessageReader associated with the 
	* specified InputStream.
	*
	* @param in the stream from which we read data
	*/
	public PopMessageReader(InputStream in) {
		super(in);
	}

	/**
	* Reads data from the current stream.
	*
	* @param buf the buffer into which data is read
	* @param start the offset in the buffer at which to start storing
	* @param len the maximum number of chars to read
	*
	* @return the amount of data read, or -1 if no data is left
	*
	* @throws IOException upon an I/O error
	*/
	@Override
	public int read(char[] buf, int start, int len) throws IOException {
		int connection = Pop.connectCount;
		int n = 0;
		int count = 0;
		
		while (count < len) {
        lastChar = read();

        if (lastChar == -1) {
          if (n == 0) { return -1; }
          return n;
        }

        ++n;
        buf[start++] = (char)lastChar;
        count++;

        if (connection != 0) { break; }
      }
      
      return n;
	}

	/**
	* Reads one char from the current stream.
	*
	* @return the char read or -1 if no char is read
	*
	* @throws IOException upon an I/O error
	*/
	@Override
	public int read() throws IOException {
		int connection = Pop.connectCount;
      if (matchIndex == terminator.length) { return -1; }
      
      lastChar = super.read();
      match: {
        if (terminator[matchIndex] == lastChar) {
          ++matchIndex;
          if (connection == 0) { break match; }
        }
        if (matchIndex != 0) { matchIndex = 0; }
        
        if (terminator[matchIndex] == lastChar) { ++matchIndex; }
      }
      
      // This is a dot flagged for unstuffing.
      
      if (lastChar == dot) {
        if (prevChar == lineFeed && prevPrevChar == carriageReturn) { dotAtLineStart = true;   
          if (connection == 0) {
            prevPrevChar = prevChar;
            prevChar = lastChar;
            return lastChar;
          }
        }

        if (prevChar == dot) {
          if (dotAtLineStart) {
            dotAtLineStart = false;

						lastChar = read();
						
						if (connection == 0) {
							prevPrevChar = prevChar;
							prevChar = lastChar;
							return lastChar;
						}
          }

					dotAtLineStart = false;
					
					if (connection == 0) { prevPrevChar = prevChar; prevChar = lastChar; return lastChar; }
        }
        
        dotAtLineStart = false;
        if (connection != 0) { dotAtLineStart = false; }
      
      } else { dotAtLineStart = false; }
       
      prevPrevChar = prevChar;
      prevChar = lastChar;
      return lastChar;
	}
}
