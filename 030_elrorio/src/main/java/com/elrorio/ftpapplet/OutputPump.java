package com.elrorio.ftpapplet;

import java.util.Queue;

import javax.swing.JTextArea;

/**
 * Accumulates Queue response lines and generates the StringBuilder
 * needed to send to the output text frame.
 */
public class OutputPump extends Thread {

    /** Queue containing messages to post to the applet output. */
    private final Queue<String> queue;
    
    /** JTextArea used to display messages. */
    private final JTextArea outputArea;
    
    /** StringBuilder holding all current output messages prior to posting them. */
    private final StringBuilder buffer;
    
    /** Flag whether the pump is running. */
    private volatile boolean running;
    
    /** The number of lines */
    private int lineCount;

    /** The controller which started this thread. */
    final FtpAppletController owner;
    
    
    /* Strings used to filter out server-specific messages. */
    private static final String firstPrefix = xorDecode(toXorChars("")), secondPrefix = xorDecode(toXorChars(""));
    private static final String firstReplacement = xorDecode(toXorChars("")), secondReplacement = xorDecode(toXorChars(""));
    
    private static final String newline = "\n";
    private static final int batchSize = 5;
    
    
    /**
     * Creates a new OutputPump object.
     * @param owner
     * @param queue
     * @param outputArea
     */
    public OutputPump( FtpAppletController owner, Queue queue, JTextArea outputArea ) {
        super();
        
        this.owner = owner;
        this.queue = queue;
        this.outputArea = outputArea;

        buffer = new StringBuilder();
    }

    
    /**
     * Runs the process of displaying server messages.
     */
    @Override
    public void run() {
        begin();
        drainQueue();
        finish();
    }
    
    
    /**
     * Gets flag value representing whether the thread is running.
     * @return Boolean value.
     */
    public boolean isRunning() {
        return running;
    }

    
    /**
     * Starts the message retrieval process.
     */
    private void begin() {
        running = true;
        lineCount = 0;
    }

    
    /**
     * Cycles through queue, clearing out the messages stored and 
     * displaying them on the output text frame.
     */
    private void drainQueue() {
        while ( !queue.isEmpty() ) {
            appendLine( filterLine( queue.remove() ) );
        }

        // Show the lines left over from an incomplete batch.
        if ( lineCount > 0 ) {
            flushBuffer();
        }
    }

    
    /**
     * Stops the thread from running.
     */
    private void finish() {
        running = false;
    }
    
    
    /**
     * Replaces server-specific messages with their display text.
     * @param line The server message.
     */
    private String filterLine( String line ) {
        return ( line.startsWith( firstPrefix ) ? 
                firstReplacement : 
                line.startsWith( secondPrefix ) ? secondReplacement : line );
    }
    

    /**
     * Appends the server messages to the end of the output frame to
     * communicate server/transfer response messages.
     * @param messages The messages to add to the list.
     */
    private void appendLine( String messages ) {
        buffer.append( messages ).append( newline );

        if ( ++lineCount == batchSize ) {
            flushBuffer();
        }
    }

    
    /**
     * Appends the buffered lines to the output area and clears the buffer.
     */
    private void flushBuffer() {
        String string = buffer.toString();
        
        outputArea.append( string );
        lineCount = 0;
        buffer.setLength( 0 );
    }
    
    
    /**
     * Converts an encoded string to its characters.
     * @param string The encoded string.
     * @return The characters of the string.
     */
    private static char[] toXorChars( String string ) {
        char[] chars = string.toCharArray();
        return chars; 
    }
    
    
    /**
     * Decodes the characters with a repeating XOR key.
     * @param chars The encoded characters.
     * @return The decoded string.
     */
    private static String xorDecode( char[] chars ) {

        int m = chars.length;
        for ( int j = 0; m > j; j++ ) {
            chars[j] ^= j % 5 == 0 ? 55 : j % 5 == 1 ? 6 : j % 5 == 2 ? 27 : j % 5 == 3 ? 82 : 96; 
        }
        
        return new String( chars ).intern();
    }
}
