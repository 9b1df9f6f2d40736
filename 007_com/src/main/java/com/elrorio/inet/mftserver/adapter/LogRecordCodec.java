package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogRecordCodec implements DataCodec<LogRecord> {

    public static final byte[] NEWLINE;
    private static final String prefix = "";
    private static boolean enabled;
    private static final String[] messages;

    public static void writeRecord(LogRecord l, OutputStream out) throws IOException {
        out.write(LogRecordText.format(l).getBytes(StandardCharsets.UTF_8));
        out.write(NEWLINE);
    }

    public static void writeHeader(OutputStream out) throws IOException {
        out.write(messages[1].getBytes(StandardCharsets.UTF_8));
        out.write(NEWLINE);
        out.write((String.format(messages[0], new Date())).getBytes(StandardCharsets.UTF_8));
        out.write(NEWLINE);
        out.write(messages[2].getBytes(StandardCharsets.UTF_8));
        out.write(NEWLINE);
    }

    public static LogRecord readRecord(InputStream in) throws IOException {
        boolean flag = isEnabled();
        LogRecord result;
        String line;
        try{
            result = null;
            do{
                line = readLine(in).trim();
                if(isRecordLine(line))result=parseRecord(line);
                if(result!=null){
                    // without the flag a found record is never returned
                    while(!flag){
                    }
                    break;
                }
            }while(!false);
        }catch (Exception e){
            throw IoUtils.asIOException(e);
        }
        return result;
    }

    public static List<LogRecord> readAll(File file, int estimatedSize) throws IOException {
        byte[] data = FileUtil.readLines(file.getAbsolutePath(), estimatedSize, NEWLINE);
        List<LogRecord> result = new ArrayList<>(estimatedSize);
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        while (true) {
            try {
                result.add(readRecord(in));
            } catch (EOFException eofEx) {
                return result;
            } catch (IOException e) {
                // the failed record is skipped
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        byte[] line = IoUtils.readUntil(in, NEWLINE, false);
        if (line == null)
            throw new EOFException();
        return new String(line, StandardCharsets.UTF_8);
    }

    private static boolean isRecordLine(String line) {
        return line.length() > 0 && !line.startsWith("");
    }

    private static LogRecord parseRecord(String line) {
        try {
            return LogRecordText.parse(line);
        } catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public void write(LogRecord value, OutputStream out) throws IOException {
        writeRecord(value, out);
    }

    @Override
    public LogRecord read(InputStream in) throws IOException {
        return readRecord(in);
    }

    public static void setEnabled(boolean enabled) {
        LogRecordCodec.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    // decodes the string table
    static {
        String[] ss = new String[3];
        int j = 0;
        setEnabled(true);
        String s = "";
        int length = s.length();
        char chunk = '\t';
        int i = -1;
        while (true) {
            i++;
            char[] chars = s.substring(i, i + chunk).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (118 ^ mask));
                k++;
            } while (k < chars.length);
            ss[j++] = new String(chars).intern();
            if ((i += chunk) < length) {
                chunk = s.charAt(i);
                continue;
            }
            break;
        }
        messages = ss;
        NEWLINE = (new byte[] {
            13, 10
        });
    }
}
