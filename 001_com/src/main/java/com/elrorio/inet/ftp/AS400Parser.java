package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class AS400Parser implements FtpFileParser {

    private static final String[] parseStrings;
    private static final String directoryPrefix;
    private static final String sentinelValue;

    @Override
    public Enumeration parse(BufferedReader bufferedReader) throws IOException {
        int[] flags = FtpEvent.getFlags();
        String line;
        Vector files = new Vector();
        while ((line = bufferedReader.readLine()) != null) {
            FtpFile file = parseLine(line);
            if (file != null) {
                files.add(file);
            }
            if (flags != null) {
                break;
            }
        }
        return files.elements();
    }

    private FtpFile parseLine(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line);
        int[] flags = FtpEvent.getFlags();
        if (tokenizer.countTokens() < 6) {
            return null;
        }
        FtpFile file = new FtpFile("", line, this);
        file.setGroup(tokenizer.nextToken());
        file.setFilesize(tokenizer.nextToken());
        file.setDate(tokenizer.nextToken());
        file.setTime(tokenizer.nextToken());
        String name = tokenizer.nextToken();
        if (flags == null) {
            if (isSkippableEntry(name)) {
                return null;
            }
            file.setDirectory(isDirectoryEntry(name));
        }
        String finalName = joinRemainingTokens(tokenizer);
        file.setFilename(finalName);
        return file;
    }

    private String joinRemainingTokens(StringTokenizer tokenizer) {
        int[] flags = FtpEvent.getFlags();
        String joined = "";
        do {
            if (!tokenizer.hasMoreElements()) {
                return joined.trim();
            }
            joined = new StringBuilder().insert(0, joined).append(" ").append(tokenizer.nextToken()).toString();
        } while (flags == null);
        return joined;
    }

    private boolean isDirectoryEntry(String name) {
        int[] flags = FtpEvent.getFlags();
        boolean startsWith = name.startsWith(parseStrings[1]);
        if (flags == null) {
            return !startsWith;
        }
        return startsWith;
    }

    private boolean isSkippableEntry(String name) {
        int[] flags = FtpEvent.getFlags();
        if (flags != null) {
            return name.equals(parseStrings[7]);
        }
        boolean process = true;
        if (name.equals(parseStrings[7])) {
            process = false;
        } else if (name.equals(parseStrings[4])) {
            process = false;
        }
        return process;
    }

    @Override
    public Date getFileDate(String file) throws ParseException {
        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(parseStrings[6]);
            date = format.parse(file);
        } catch (ParseException ex) {
            SimpleDateFormat format = new SimpleDateFormat(parseStrings[3]);
            date = format.parse(file);
        }
        return date;
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(parseStrings[2]);
            date = format.parse(new StringBuilder().insert(0, file.getDate()).append(" ").append(file.getTime()).toString());
        } catch (ParseException ex) {
            SimpleDateFormat format = new SimpleDateFormat(parseStrings[0]);
            date = format.parse(new StringBuilder().insert(0, file.getDate()).append(" ").append(file.getTime()).toString());
        }
        return date;
    }

    // Decodes the packed string constants.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int position = -1;
        outer:
        while (true) {
            int key = 78;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 1;
                            break;
                        case 1:
                            mask = 123;
                            break;
                        case 2:
                            mask = 83;
                            break;
                        case 3:
                            mask = 120;
                            break;
                        case 4:
                            mask = 1;
                            break;
                        case 5:
                            mask = 45;
                            break;
                        default:
                            mask = 56;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        parseStrings = decoded;
                        directoryPrefix = decoded[1];
                        sentinelValue = decoded[5];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\b';
                        position = -1;
                        break;
                }
                key = 23;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
