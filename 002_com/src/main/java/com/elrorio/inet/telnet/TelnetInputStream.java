package com.elrorio.inet.telnet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * Wrapper class for an InputStream (from the Socket) - implements telnet
 * codes, and causes callbacks for codes to be fired
 *
 */
public class TelnetInputStream extends InputStream {
   
	/**
	 * prevchar holds the last byte returned by tread, used to drop the NUL that follows a CR.
	 */
	BufferedInputStream is = null;
	int prevchar = -1;
	Telnet telnet = null;
	
    /**
     * Constructor
     *
     * @param  tn the Telnet session receiving command callbacks
     * @param  in the InputStream
     */
    public TelnetInputStream(Telnet tn,InputStream in)
    {
    	telnet = tn;
		is = new BufferedInputStream(in);	
	}
	
	public InputStream getStream() { return is; }

	/** 
	 * Read the next char, process response characters (specified by RFC854)
	 *
	 * @return character read or -1 if nothing is read
	 */
    public int read() throws IOException
    {	
    	int value = tread();
    	
    	// send these char to the specific Telnet object
    	// do not let them get further...
    	if(value == Telnet.TSC_IAC)
    	{
    		// A doubled IAC yields a single 255 data byte; any other byte is handed to the session
    		// as a command.
    		int next = is.read();
    		
    		if(next == Telnet.TSC_IAC)
    		{
   				return Telnet.TSC_IAC;
    		}
			else
			{
				telnet.commandRead(next);
				// Each consecutive command adds one stack frame before the next data byte is
				// returned.
				return read();
			}
		}
    	else
    	{
    		return value;
    	}
    }
    	
	/**
	 * A Telnet Aware read method
	 * @return the next character read from the remote host
	 */
	public int tread() throws IOException
	{
		int value = is.read();

		// skip the NUL that follows a CR
		while(prevchar == 0xd && value == 0x0)
		{
			prevchar = value;
			value = is.read();
		}
		
		prevchar = value;
		return value;
	}
	    
	/**
     * A block read method for ease of use
     */
    public int read(byte[] buffer) throws IOException
    {
		return read(buffer, 0, buffer.length);
    }
	
    /**
     * A block read method for ease of use
     */
    public int read(byte[] buffer, int off, int len) throws IOException
    {
		// Blocks until len bytes arrive; returns fewer only at end of stream, and -1 when nothing
		// was read.
		for (int i = off; i < off + len; i++)
		{
	    	int value = read();
	    	if(value == -1)
				return (i == off) ? -1 : (i-off);
	    	buffer[i] = (byte)value;
		}
	
		return len;
    }
        
    /** 
     * Can mark stream?
     *
     * @return  true iff we can mark the stream
     */
    public boolean markSupported()
    {
		return(is.markSupported());
    }
    
	/**
     * Skip some bytes on the stream
     *
     * @param  n how many bytes to skip
     */
	public synchronized long skip(long n) throws IOException
	{
	    // skip and mark act on the raw buffered bytes and bypass telnet command handling.
	    return is.skip(n);
	}

	/**
     * Mark the read cursor at a point in the stream
     *
     * @param  readlimit number of bytes to read ahead of cursor
     */
	public synchronized void mark(int readlimit)
	{
	    is.mark(readlimit);
    }

	/** 
	 * Get the number of bytes available (not blocking on read)
	 *
	 * @return    how many bytes can be read without blocking the stream
	 */
	public int available() throws IOException
	{
	    return is.available();
	}
	
	/** 
	 * Flush the stream of all data
	 */
	public void flush() throws IOException	
    {
		// Discards the ready input, but any commands in it are still handled.
		while(available() > 0)
		{
			read();
		}
	}
	
    /** 
     * Reset the stream to marked point
     */
	public synchronized void reset() throws IOException
	{
	    is.reset();
	}
	
	/**
	 * Handy method for reading single lines of text
	 *
	 * @param lbr an array of line breaks to determine when the line is complete
	 *
	 * @return the line of text
	 */
    public String readLine(String[] lbr) throws IOException
    {
    	// Ends once any terminator in lbr has been fully seen. A match count restarts when a
    	// character breaks the terminator. CR and LF are left out of
    	// the result. An empty lbr reads until end of stream and throws.
    	StringBuffer buf = new StringBuffer();
    	char ch;
		int[] matched = new int[lbr.length];
		
		for(int i=0;i<matched.length;i++) { matched[i] = 0; }

		while(true)
		{
			boolean done = false;
			
			for(int i=0;i<matched.length;i++)
			{
				if(matched[i] == lbr[i].length()) { done = true; }
			}
			if(done) { break; }
			
    		int value = read();
    		if(value == -1)
				throw new IOException("End of stream");
    		ch = (char)value;

			for(int i=0;i<matched.length;i++)
			{
				if(ch == lbr[i].charAt(matched[i]))
				{
					matched[i] += 1;
				}
				else
				{
					matched[i] = (ch == lbr[i].charAt(0)) ? 1 : 0;
				}
			}
			
			if(ch != '\n' && ch != '\r')
				buf.append(ch);
		}
 
		return buf.toString();
	}
	
	/**
	 * Handy method for reading multiple lines
	 */
	public String readBlock(String[] lbr) throws IOException
	{
		StringBuffer buf = new StringBuffer();
		char ch;
		int[] matched = new int[lbr.length];
		
		for(int i=0;i<matched.length;i++) { matched[i] = 0; }

		while(true)
		{
			boolean done = false;
			
			for(int i=0;i<matched.length;i++)
			{
				if(matched[i] == lbr[i].length()) { done = true; }
			}
			if(done) { break; }
			
			// Returns what is ready instead of waiting for a terminator.
			if(available() < 1) { break; }
			
   	 		int value = read();
    		if(value == -1)
				throw new IOException("End of stream");
    		ch = (char)value;
			
			for(int i=0;i<matched.length;i++)
			{
				if(ch == lbr[i].charAt(matched[i]))
				{
					matched[i] += 1;
				}
				else
				{
					matched[i] = (ch == lbr[i].charAt(0)) ? 1 : 0;
				}
			}
				
			buf.append(ch);
		}
		
		return buf.toString();
	}
}
