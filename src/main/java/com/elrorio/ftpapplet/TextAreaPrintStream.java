package com.elrorio.ftpapplet;

import com.elrorio.GrowableByteArray;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TextAreaPrintStream extends PrintStream implements Runnable {
    
    protected JTextArea textArea;

    protected boolean autoFlush;
    protected Queue<String> pendingOutput;
    private StringBuilder buffer;
    private static final String charsetName = xorDecode(toXorChars(""));

    public TextAreaPrintStream(JTextArea textArea, boolean autoFlush) {
        super(new GrowableByteArray(), true);
        pendingOutput = new ConcurrentLinkedQueue<String>();
        buffer = new StringBuilder();
        this.autoFlush = autoFlush;
        this.textArea = textArea;
    }

    public TextAreaPrintStream() {
        super(new GrowableByteArray(), true);
        pendingOutput = new ConcurrentLinkedQueue<String>();
        buffer = new StringBuilder();
    }

    public void write(int b) {
        super.write(b);
        enqueueOutput();
    }

    public void write(byte[] buffer, int offset, int length) {
        super.write(buffer, offset, length);
        enqueueOutput();
    }

    public void println() {
        super.println();
        enqueueOutput();
    }

    public void print(boolean arg0) {
        super.print(arg0);
        enqueueOutput();
    }

    public void print(char arg0) {
        super.print(arg0);
        enqueueOutput();
    }

    public void print(int arg0) {
        super.print(arg0);
        enqueueOutput();
    }

    public void print(long arg0) {
        super.print(arg0);
        enqueueOutput();
    }

    public void print(float arg0) {
        super.print(arg0);
        enqueueOutput();
    }

    public void print(double arg0) {
        super.print(arg0);
        enqueueOutput();
    }

    public void print(char[] arg0) {
        super.print(arg0);
        enqueueOutput();
    }

    public void print(String arg0) {
        super.print(arg0);
        enqueueOutput();
    }

    public void print(Object arg0) {
        super.print(arg0);
        enqueueOutput();
    }

    public void println(boolean arg0) {
        super.println(arg0);
        enqueueOutput();
    }

    public void println(char arg0) {
        super.println(arg0);
        enqueueOutput();
    }

    public void println(int arg0) {
        super.println(arg0);
        enqueueOutput();
    }

    public void println(long arg0) {
        super.println(arg0);
        enqueueOutput();
    }

    public void println(float arg0) {
        super.println(arg0);
        enqueueOutput();
    }

    public void println(double arg0) {
        super.println(arg0);
        enqueueOutput();
    }

    public void println(char[] arg0) {
        super.println(arg0);
        enqueueOutput();
    }

    public void println(String arg0) {
        super.println(arg0);
        enqueueOutput();
    }

    public void println(Object arg0) {
        super.println(arg0);
        enqueueOutput();
    }

    public void close() {
        buffer.delete(0, buffer.length());
        pendingOutput.clear();
        super.close();
    }

    public void attachTextArea(JTextArea textArea) {
        this.textArea = textArea;
        String output = buffer.toString();
        if (output.length() != 0) {
            textArea.append(output);
        }
    }

    public void run() {
        drainQueue();

        if (autoFlush) {
            attachTextArea(textArea);
        }
    }

    public void setAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
    }

    protected void enqueueOutput() {
        String output = takeOutput();

        pendingOutput.offer(output);

        SwingUtilities.invokeLater(this);
    }

    protected String takeOutput() {
        GrowableByteArray outputStream = (GrowableByteArray) out;

        byte[] bytes = outputStream.getBuffer();
        int size = outputStream.size();

        try {
            return new String(bytes, 0, size, charsetName);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, 0, size);
        } finally {
            outputStream.clear();
        }
    }

    protected void drainQueue() {
        boolean active = TransferItem.activeCount != 0;

        if (autoFlush) {
            buffer = new StringBuilder();
        }

        String output = null;
        while ((output = pendingOutput.poll()) != null) {
            buffer.append(output);
            if (active) {
                break;
            }
        }
    }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'e';
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5) == 0 ? 13 : (i % 5) == 1 ? 107 : (i % 5) == 2 ? 55 : (i % 5) == 3 ? 91 : 101;
        }
        return new String(chars).intern();
    }
}
