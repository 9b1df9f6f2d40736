package com.elrorio.ftpapplet.gui;

import com.elrorio.ftpapplet.PendingDeletes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JTextArea;

/**
 * Class representing a file logging PrintStream.
 *
 */
public class FileLogStream extends TextAreaPrintStream {
    
    private static final int BUFFER_SIZE = 65536;

    private static final String CHARSET_NAME;
    private final static String[] strings;
    static {
        String[] decoded = new String[4];
        int count = 0;

        // first packed block
        String packed = "";
        char segmentLength = '\u0006';
        int index = 0;
        while (true) {
            decoded[count++] = decode(27, prepare(packed.substring(index, index + segmentLength)));
            index += segmentLength;
            if (index >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(index);
            index++;
        }

        // second packed block
        packed = "";
        segmentLength = '\u0005';
        index = 0;
        while (true) {
            decoded[count++] = decode(126, prepare(packed.substring(index, index + segmentLength)));
            index += segmentLength;
            if (index >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(index);
            index++;
        }

        strings = decoded;
        CHARSET_NAME = strings[2];
    }

    private FileOutputStream output = null;
    private File logFile = null;

    public FileLogStream() {
        try {
            pending = new ConcurrentLinkedQueue<String>();
            logFile = File.createTempFile(strings[3], strings[0]);
            PendingDeletes.addFile(logFile);
            output = new FileOutputStream(logFile);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }    

    public void reopen() {
        try {
            pending = new ConcurrentLinkedQueue<String>();
            logFile = new File(logFile.getAbsolutePath());
            output = new FileOutputStream(logFile);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public File getFile() {
        return logFile;
    }

    @Override
    public void setTextArea(JTextArea textArea) {
        int loopFlag = LoopFlags.secondary();
        try {
            FileInputStream fin = new FileInputStream(logFile);
            byte[] buf = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = fin.read(buf, 0, buf.length)) != -1) {
                textArea.append(new String(Arrays.copyOf(buf, bytesRead), strings[1]));
                if (loopFlag != 0) {
                    break;
                }
            }
            fin.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void run() {
        drainQueue();
    }

    @Override
    protected void drainQueue() {
        int loopFlag = LoopFlags.primary();
        try {
            String next;
            boolean draining = false;
            while ((next = pending.poll()) != null) {
                byte[] buf = next.getBytes(strings[2]);
                writeBlock: {
                    if (output.getChannel().isOpen()) {
                        output.write(buf, 0, buf.length);
                        if (loopFlag != 0) {
                            break writeBlock;
                        }
                    }
                    draining = true;
                    if (loopFlag != 0) {
                        break;
                    }
                }

                if (loopFlag == 0) {
                    break;
                }
            }

            if (!draining) {
                output.flush();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            if (output != null) {
                output.close();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    // First step of decoding an obfuscated string constant
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string constant
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mix;
            switch (i % 7) {
                case 0:
                    mix = 122;
                    break;
                case 1:
                    mix = 3;
                    break;
                case 2:
                    mix = 29;
                    break;
                case 3:
                    mix = 62;
                    break;
                case 4:
                    mix = 22;
                    break;
                case 5:
                    mix = 72;
                    break;
                default:
                    mix = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mix));
        }
        return new String(chars).intern();
    }
}
