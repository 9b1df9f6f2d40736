package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class UnixListingParser implements DateParser {

    private static final String ACCEPTED_PREFIX = unscramble(toScrambledChars(""));
    private static final String ACCEPTED_TOKEN = unscramble(toScrambledChars(""));
    private static final String[] DATE_FORMATS = {
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars(""))
    };

    @Override
    public Enumeration readEntries(BufferedReader r) throws IOException {
        boolean flag = BaseEvent.exitFlag != 0;
        String line;
        Vector entries = new Vector();
        while ((line = r.readLine()) != null) {
            RemoteFile entry = parseLine(line);
            if (entry != null) entries.add(entry);
            if (flag) break;
        }
        return entries.elements();
    }

    private RemoteFile parseLine(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line);
        if (tokenizer.countTokens() < 6) return null;
        RemoteFile entry = new RemoteFile("", line, this);
        entry.setOwner(tokenizer.nextToken());
        entry.setSize(tokenizer.nextToken());
        entry.setGroup(tokenizer.nextToken());
        entry.setOwnerName(tokenizer.nextToken());
        String firstToken = tokenizer.nextToken();
        if (isIgnored(firstToken)) return null;
        entry.setDirectory(lacksAcceptedPrefix(firstToken));
        entry.setName(joinRemaining(tokenizer));
        return entry;
    }

    private String joinRemaining(StringTokenizer tokenizer) {
        boolean flag = BaseEvent.exitFlag != 0;
        String fileName = "";
        while (tokenizer.hasMoreElements()) {
            fileName += (" " + tokenizer.nextToken());
            if (flag) break;
        }
        return fileName.trim();
    }

    private boolean lacksAcceptedPrefix(String firstToken) {
        boolean flag = false;
        if (!firstToken.startsWith(ACCEPTED_PREFIX)) {
            flag = true;
        }
        return flag;
    }

    private boolean isIgnored(String firstToken) {
        boolean ignore = true;
        if (firstToken.equals(ACCEPTED_TOKEN) || firstToken.equals(ACCEPTED_PREFIX)) {
            ignore = false;
        }
        return ignore;
    }

    @Override
    public Date parseDate(String dateStr) throws ParseException {
        Date date = null;
        try {
            date = new SimpleDateFormat(DATE_FORMATS[3]).parse(dateStr);
        } catch (ParseException ignored) {
            date = new SimpleDateFormat(DATE_FORMATS[2]).parse(dateStr);
        }
        return date;
    }

    @Override
    public Date parseDateObject(RemoteFile entry) throws ParseException {
        Date date = null;
        try {
            date = new SimpleDateFormat(DATE_FORMATS[0]).parse(entry.getGroup() + " " + entry.getOwnerName());
        } catch (ParseException ignored) {
            date = new SimpleDateFormat(DATE_FORMATS[1]).parse(entry.getGroup() + " " + entry.getOwnerName());
        }

        return date;
    }

    private static char[] toScrambledChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 58;
        }
        return buf;
    }
    private static String unscramble(char[] buf) {
        int key;
        for(int len = buf.length, n = 0; n < len; ++n) {
            switch (n % 5) {
                case 0  :
                    key = 23;
                    break;
                case 1  :
                    key = 97;
                    break;
                case 2  :
                    key = 57;
                    break;
                case 3  :
                    key = 96;
                    break;
                default :
                    key = 58;
                    break;
            }
            buf[n] = (char) (buf[n] ^ key);
        }
        return new String(buf).intern();
    }
}
