package com.elrorio.ftpapplet;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import com.elrorio.io.stream.ByteBufferOutputStream;

public class TextAreaPrintStream extends PrintStream implements Runnable {
    private final Queue<String> pendingOutput;
    private StringBuilder buffer = null;
    private boolean appendMode = false;
    private JTextArea textArea = null;
    private static final String charsetName = decode("");

    public TextAreaPrintStream(JTextArea textArea, boolean appendMode) {
        super(new ByteBufferOutputStream(), true);
        this.pendingOutput = new ConcurrentLinkedQueue<String>();
        this.buffer = new StringBuilder();
        this.appendMode = appendMode;
        this.textArea = textArea;
    }

    public TextAreaPrintStream() {
        super(new ByteBufferOutputStream(), true);
        this.pendingOutput = new ConcurrentLinkedQueue<String>();
        this.buffer = new StringBuilder();
    }

    @Override
    public void write(int b) {
        super.write(b);
        this.enqueueOutput();
    }

    @Override
    public void write(byte b[], int off, int len) {
        super.write(b, off, len);
        this.enqueueOutput();
    }

    @Override
    public void println() {
        super.println();
        this.enqueueOutput();
    }

    @Override
    public void print(boolean b) {
        super.print(b);
        this.enqueueOutput();
    }

    @Override
    public void print(char c) {
        super.print(c);
        this.enqueueOutput();
    }

    @Override
    public void print(int i) {
        super.print(i);
        this.enqueueOutput();
    }

    @Override
    public void print(long l) {
        super.print(l);
        this.enqueueOutput();
    }

    @Override
    public void print(float f) {
        super.print(f);
        this.enqueueOutput();
    }

    @Override
    public void print(double d) {
        super.print(d);
        this.enqueueOutput();
    }

    @Override
    public void print(char s[]) {
        super.print(s);
        this.enqueueOutput();
    }

    @Override
    public void print(String s) {
        super.print(s);
        this.enqueueOutput();
    }

    @Override
    public void print(Object obj) {
        super.print(obj);
        this.enqueueOutput();
    }

    @Override
    public void println(boolean x) {
        super.println(x);
        this.enqueueOutput();
    }

    @Override
    public void println(char x) {
        super.println(x);
        this.enqueueOutput();
    }

    @Override
    public void println(int x) {
        super.println(x);
        this.enqueueOutput();
    }

    @Override
    public void println(long x) {
        super.println(x);
        this.enqueueOutput();
    }

    @Override
    public void println(float x) {
        super.println(x);
        this.enqueueOutput();
    }

    @Override
    public void println(double x) {
        super.println(x);
        this.enqueueOutput();
    }

    @Override
    public void println(char x[]) {
        super.println(x);
        this.enqueueOutput();
    }

    @Override
    public void println(String x) {
        super.println(x);
        this.enqueueOutput();
    }

    @Override
    public void println(Object x) {
        super.println(x);
        this.enqueueOutput();
    }

    public void setAppendMode(boolean appendMode) {
        this.appendMode = appendMode;
    }

    public boolean isAppendMode() {
        return this.appendMode;
    }

    public void setTextArea(JTextArea textArea) {
        this.textArea = textArea;
        String content = this.buffer.toString();
        if (0 != content.length()) {
            textArea.append(content);
        }

    }

    public void run() {
        this.drainQueue();
        if (this.isAppendMode()) {
            this.setTextArea(this.textArea);
        }
    }

    private void enqueueOutput() {
        String output = this.takeOutput();
        this.pendingOutput.offer(output);
        SwingUtilities.invokeLater(this);
    }

    private String takeOutput() {
        ByteBufferOutputStream out = (ByteBufferOutputStream) this.out;

        try {
            return new String(out.getBuffer(), 0, out.getPosition(), charsetName);
        } catch (UnsupportedEncodingException e) {
            return new String(out.getBuffer(), 0, out.getPosition());
        } finally {
            out.reset();
        }

    }

    // In append mode only the newly queued output is kept, otherwise it accumulates
    private void drainQueue() {
        if (this.isAppendMode()) {
            this.buffer = new StringBuilder();
        }

        String output;
        while (null != (output = this.pendingOutput.poll())) {
            this.buffer.append(output);
        }

    }

    // String constants of this class are stored XOR-masked with a repeating five-value key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
