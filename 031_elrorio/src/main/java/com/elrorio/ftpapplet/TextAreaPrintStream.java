package com.elrorio.ftpapplet;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import com.elrorio.ByteBuffer2;

public class TextAreaPrintStream extends PrintStream implements Runnable {
  protected Queue<String> pendingLines = new ConcurrentLinkedQueue<String>();
  private StringBuilder buffer = new StringBuilder();
  protected JTextArea textArea;
  protected boolean autoUpdate;

  public TextAreaPrintStream(JTextArea textArea, boolean autoUpdate) {
    super(new ByteBuffer2(), true);
    this.autoUpdate = autoUpdate;
    this.textArea = textArea;
  }

  public TextAreaPrintStream() {
    super(new ByteBuffer2(), true);
  }

  public void write(int value) {
    super.write(value);
    enqueueLine();
  }

  public void write(byte[] data, int offset, int length) {
    super.write(data, offset, length);
    enqueueLine();
  }

  public void println() {
    super.println();
    enqueueLine();
  }

  public void print(boolean value) {
    super.print(value);
    enqueueLine();
  }

  public void print(char value) {
    super.print(value);
    enqueueLine();
  }

  public void print(int value) {
    super.print(value);
    enqueueLine();
  }

  public void print(long value) {
    super.print(value);
    enqueueLine();
  }

  public void print(float value) {
    super.print(value);
    enqueueLine();
  }

  public void print(double value) {
    super.print(value);
    enqueueLine();
  }

  public void print(char[] value) {
    super.print(value);
    enqueueLine();
  }

  public void print(String value) {
    super.print(value);
    enqueueLine();
  }

  public void print(Object value) {
    super.print(value);
    enqueueLine();
  }

  public void println(boolean value) {
    super.println(value);
    enqueueLine();
  }

  public void println(char value) {
    super.println(value);
    enqueueLine();
  }

  public void println(int value) {
    super.println(value);
    enqueueLine();
  }

  public void println(long value) {
    super.println(value);
    enqueueLine();
  }

  public void println(float value) {
    super.println(value);
    enqueueLine();
  }

  public void println(double value) {
    super.println(value);
    enqueueLine();
  }

  public void println(char[] value) {
    super.println(value);
    enqueueLine();
  }

  public void println(String value) {
    super.println(value);
    enqueueLine();
  }

  public void println(Object value) {
    super.println(value);
    enqueueLine();
  }

  public void close() {
    buffer.delete(0, buffer.length());
    pendingLines.clear();
    super.close();
  }

  public void setTextArea(JTextArea textArea) {
    this.textArea = textArea;
    String text = buffer.toString();
    if (text.length() == 0)
      return;
    textArea.append(text);
  }

  public void run() {
    drainQueue();
    if (autoUpdate)
      setTextArea(textArea);
  }

  public void setAutoUpdate(boolean autoUpdate) {
    this.autoUpdate = autoUpdate;
  }

  protected void enqueueLine() {
    String text = takeBufferedText();
    pendingLines.offer(text);
    SwingUtilities.invokeLater(this);
  }

  protected String takeBufferedText() {
    ByteBuffer2 buffer = (ByteBuffer2)out;
    byte[] data = buffer.getBuffer();
    int size = buffer.getCount();
    try {
      return new String(data, 0, size, charsetName);
    } catch (UnsupportedEncodingException ex) {
      return new String(data, 0, size);
    } finally {
      buffer.reset();
    }
  }

  protected void drainQueue() {
    int flag = TransferItem.flowFlag;
    if (autoUpdate)
      buffer = new StringBuilder();
    String line = null;
    while ((line = pendingLines.poll()) != null) {
      buffer.append(line);
      if (flag != 0)
        break;
    }
  }

  private static final String charsetName = decryptString(xorChars(""));

  // Decodes an obfuscated string constant.
  private static char[] xorChars(String s) {
    char[] keys = s.toCharArray();
    if (keys.length < 2)
      keys[0] ^= 0x54;
    return keys;
  }

  private static String decryptString(char[] keys) {
    int len = keys.length;
    char[] cs = keys;
    for (int i = 0; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 73;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 126;
          break;
        case 3:
          key = 117;
          break;
        default:
          key = 84;
          break;
      }
      cs[i] ^= key;
    }
    return (new String(cs)).intern();
  }
}
