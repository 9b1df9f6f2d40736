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
    private static final String directoryPrefix;
    private static final String detailLabel;
    private static final String[] labels;

    // Decodes the string constants from two encoded sources
    static {
        String[] parts = new String[8];
        int partIndex = 0;
        String source = "";
        int sourceLength = source.length();
        char stepSize = 4;
        int position = -1;
        int seed = 105;
        boolean secondSource = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + stepSize).toCharArray();
            int j = 0;
            do {
                char encoded = chars[j];
                int key;
                switch (j % 7) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 60;
                        break;
                    case 4:
                        key = 26;
                        break;
                    case 5:
                        key = 21;
                        break;
                    default:
                        key = 61;
                        break;
                }
                chars[j] = (char) (encoded ^ (seed ^ key));
                j++;
            } while (j < chars.length);
            String decoded = new String(chars).intern();
            parts[partIndex++] = decoded;
            position += stepSize;
            if (position < sourceLength) {
                stepSize = source.charAt(position);
            } else if (!secondSource) {
                source = "";
                sourceLength = source.length();
                stepSize = 4;
                position = -1;
                seed = 31;
                secondSource = true;
            } else {
                labels = parts;
                directoryPrefix = labels[4];
                detailLabel = labels[6];
                break;
            }
        }
    }

    @Override
    public Enumeration parse(BufferedReader reader)
            throws IOException {
        int[] flags = FtpEvent.getFlags();
        Vector<FtpFile> lines = new Vector<FtpFile>();
        String line;
        while ((line = reader.readLine()) != null) {
            FtpFile entry = parseLine(line);
            if (entry != null) {
                lines.add(entry);
            }
            if (flags == null) {
                break;
            }
        }
        return lines.elements();
    }

    private FtpFile parseLine(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line);
        if (tokenizer.countTokens() < 6) {
            return null;
        } else {
            FtpFile file = new FtpFile("", line, this);
            file.setGroup(tokenizer.nextToken());
            file.setFilesize(tokenizer.nextToken());
            file.setDate(tokenizer.nextToken());
            file.setTime(tokenizer.nextToken());
            String flags = tokenizer.nextToken();
            if (isIgnored(flags)) {
                return null;
            } else {
                file.setDirectory(isFile(flags));
                file.setFilename(joinRemaining(tokenizer));
                return file;
            }
        }
    }

    private String joinRemaining(StringTokenizer tokenizer) {
        int[] flags = FtpEvent.getFlags();
        String path = "";
        while (tokenizer.hasMoreElements()) {
            String joined = path + " " + tokenizer.nextToken();
            if (flags == null) {
                return joined;
            }
            path = joined;
        }
        return path.trim();
    }

    private boolean isFile(String className) {
        boolean result = false;
        if (!className.startsWith(labels[4])) {
            result = true;
        }
        return result;
    }

    private boolean isIgnored(String str) {
        boolean result = true;

        if (str.equals(labels[0])) {
            result = false;
        }

        if (str.equals(labels[3])) {
            result = false;
        }

        return result;
    }

    @Override
    public Date getFileDate(String date) throws ParseException {
        Date result = null;
        try {
            SimpleDateFormat formater = new SimpleDateFormat(labels[5]);
            result = formater.parse(date);
        } catch (ParseException pe) {
            SimpleDateFormat formater = new SimpleDateFormat(labels[7]);
            result = formater.parse(date);
        }

        return result;
    }

    @Override
    public Date getDateTime(FtpFile fo) throws ParseException {
        Date result = null;
        try {
            SimpleDateFormat formater = new SimpleDateFormat(labels[2]);
            result = formater.parse(fo.getDate() + " " + fo.getTime());
        } catch (ParseException pe) {
            SimpleDateFormat formater = new SimpleDateFormat(labels[1]);
            result = formater.parse(fo.getDate() + " " + fo.getTime());
        }

        return result;
    }
}
