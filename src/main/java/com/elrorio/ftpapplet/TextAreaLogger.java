/*
 * Runs on its own thread to empty a queue of log lines into a Swing text area, replacing any line
 * that starts with either of two prefixes by a fixed message. run sets the running flag, removes
 * and translates queued lines until the queue is empty, then clears the flag, which other threads
 * can poll through isRunning.
 */
package com.elrorio.ftpapplet;

import java.util.Queue;

import javax.swing.JTextArea;

public class TextAreaLogger extends Thread
{

    private final AppContext appContext;
    private final Queue<String> pending;
    private final JTextArea output;
    private final StringBuilder buffer;
    /**
     * Volatile so that isRunning, called from other threads, sees the changes made by run.
     */
    private volatile boolean running;
    private int lineCount;
    private static final String warningPrefix = decodeString(decodeChars(""));
    private static final String infoPrefix = decodeString(decodeChars(""));
    private static final String warningText = decodeString(decodeChars(""));
    private static final String infoText = decodeString(decodeChars(""));
    private static final String NEWLINE = "\n";
    private static final int FLUSH_THRESHOLD = 5;

    public TextAreaLogger(AppContext appContext, Queue pending, JTextArea output)
    {
        super();
        this.appContext = appContext;
        this.pending = pending;
        this.output = output;
        buffer = new StringBuilder();
    }

    @Override
    public void run()
    {
        begin();
        drainQueue();
        finish();
    }

    public boolean isRunning()
    {
        return running;
    }

    private void begin()
    {
        running = true;
        lineCount = 0;
    }

    private void drainQueue()
    {
        // Stops once the queue is seen empty, so lines queued after that are not read by this
        // pass.
        for(; !pending.isEmpty(); )
            appendLine(translate(pending.remove()));

    }

    private void finish()
    {
        running = false;
    }

    private String translate(String logLine)
    {
        // The warning prefix is checked first, so a line matching both prefixes gets the warning
        // text.
        if(logLine.startsWith(warningPrefix))
            return warningText;
        if(logLine.startsWith(infoPrefix))
            return infoText;
        else
            return logLine;
    }

    // Lines are written to the text area in batches of five
    private void appendLine(String logLine)
    {
        buffer.append(logLine).append(NEWLINE);
        lineCount++;
        // After the fifth append, lineCount reaches 5 and the five buffered lines go out in a
        // single append.
        if(lineCount == 5)
            flush();
    }

    private void flush()
    {
        String output = buffer.toString();
        this.output.append(output);
        // The count and the buffer are reset together so they stay in step for the next batch.
        lineCount = 0;
        buffer.setLength(0);
    }

    // Decodes the obfuscated string constants
    private static char[] decodeChars(String s) {
        char[] ac = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x68;
        return ac;

    }
    /**
     * XORs each char in place with a key picked by its index mod 5, then interns the result.
     */
    private static String decodeString(char[] ac) {
        int len = ac.length;

        for(int i = 0; i < (len = len);  ac[i] = (char)(ac[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 104 : 72 : 13 : 29 : 118)) ,i++);
        return (new String(ac)).intern();
    }
}
