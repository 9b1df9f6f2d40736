package com.elrorio.inet.ftp;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream which can be used to get the input from FTP server.
 * 
 */
public class FtpInputStream extends InputStream {
    
    /** Ftp reference whose methods are attached to stream. */
    private Ftp ftp;
    
    /** Flag to disconnect the ftp client on close or not. */
    private boolean close;
    
    /** Data input stream which will be used to get the data. */
    private InputStream in;
    
    /**
     *  Creates new stream for given ftp and connects if needed.
     *  
     *  @param ftp ftp client
     *  @param connect flag whether to connect or not
     *  @param close true - disconnect when done
     *  @param filename file name 
     *  @param startPosition of the offset
     *  @throws IOException on IO errors
     *  @throws FtpException on FtpErrors
     */
    public FtpInputStream(final Ftp ftp, final boolean connect, final boolean close, final String filename,
            final long startPosition) throws IOException, FtpException {
        // Connects first when asked, because the data stream is opened from the client right away.
        this.ftp = ftp;
        if (connect)
            this.ftp.connect();
        
        boolean opened = false;
        try {
            in = this.ftp.getInputStream(filename, startPosition);
            opened = true;
        } finally {
            if (!opened && connect)
                this.ftp.disconnect();
        }
        
        // Set only after the data stream opens; if opening throws, no stream exists and only a
        // connection opened here is disconnected.
        this.close = close;
    }
    
    /**
     *  @throws IOException on IO errors
     *  @see java.io.InputStream#read()
     */
     public int read() throws java.io.IOException {
         // Reads, skips and available all delegate to the server data stream.
         return in.read();
     }
     
     /**
     *  @param b buffer to read 
     *  @throws IOException on IO errors
     *  @return int 
     *  @see java.io.InputStream#read(byte[])
     */
     public int read(byte[] b) throws java.io.IOException {
         return in.read(b);
     }
     
     /** 
     *  @param b buffer
     *  @param off offset to start reading data
     *  @param len number of bytes
     *  @throws IOException on IO errors
     *  @return int
     *  @see java.io.InputStream#read(byte[], int, int)
     */
     public int read(byte[] b, int off, int len) throws java.io.IOException {
         return in.read(b, off, len);
     }
     
     /** @see java.io.InputStream#skip(long) */
     public synchronized long skip(long n) throws java.io.IOException {
         return in.skip(n);
     }
     
     /** @see java.io.InputStream#available()  */
     public synchronized int available() throws java.io.IOException {
         return in.available();
     }
     
     /** @see java.io.InputStream#close()  */
     public void close() {
         // The data stream is closed before the optional disconnect. This close declares no
         // IOException.
         IOTools.close(in);
         if (close)
             ftp.disconnect();
     }
     
}
