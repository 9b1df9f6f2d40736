package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public final class DirectoryListingParser2 implements DateParser {

    private static final String label = charsToString(stringToChars(""));

    private static final CookieHeaderCodec parser = new CookieHeaderCodec();

    private static final String yearFormat = charsToString(stringToChars(""));
    private static final String timeFormat = charsToString(stringToChars(""));
    private static final String fileMarker = charsToString(stringToChars(""));
    private static final String directoryMarker = charsToString(stringToChars(""));
    private static final String specialMarker = charsToString(stringToChars(""));
    private static final String unknownMarker = charsToString(stringToChars(""));
    private static final String datePattern = charsToString(stringToChars(""));

    public RemoteFile parseLine(String line) {
        String s = line.trim();
        CookieHeaderRequest request = parser.parse(s);
        RemoteFile remoteFile = new RemoteFile(request.getName(), s, this);
        if (request.getSize() != null) {
            remoteFile.setSize(request.getSize().toString());
        }

        if (request.getOwner() != null && request.getOwner().getValue().contains(label)) {
            remoteFile.setDirectory(true);
        }

        if (request.getAcl() != null) {
            remoteFile.setPermissions(describeType(request));
        }

        if (request.getCreated() != null) {
            Date date = request.getCreated();
            remoteFile.setGroup(new SimpleDateFormat(timeFormat).format(date));
            remoteFile.setOwnerName(new SimpleDateFormat(yearFormat).format(date));
        }

        return remoteFile;
    }

    @Override
    public Enumeration readEntries(BufferedReader reader) throws IOException {
        int v = BaseEvent.exitFlag;
        String s;
        Vector entries = new Vector();

        while ((s = reader.readLine()) != null) {

            entries.add(parseLine(s));

            if (v != 0) break;
        }

        return entries.elements();
    }

    private String describeType(CookieHeaderRequest request) {
        int v = BaseEvent.exitFlag;
        CookieFlags flags = request.getAcl();
        StringBuilder b = new StringBuilder();

        boolean readable, writable;
        if (isDirectory(request)) {
            b.append('d');

            readable = flags.canEnter() && flags.canList();
            writable = flags.canEnter() && flags.canMakeDirectory() && flags.canCreate() && flags.canPurge() && flags.canDelete();

            if (v != 0) {
                b.append('c');

                readable = flags.canRead();
                writable = flags.canWrite() && flags.canAppend() && flags.canDelete() && flags.canRename();
            }
        } else {
            b.append('c');

            readable = flags.canRead();
            writable = flags.canWrite() && flags.canAppend() && flags.canDelete() && flags.canRename();
        }

        if (readable && writable) {
            b.append(directoryMarker);
            if (v == 0) {
                return b.toString();
            }
        }

        if (readable) {
            b.append(fileMarker);
            if (v == 0) {
                return b.toString();
            }
        }

        if (writable) {
            b.append(specialMarker);
            if (v != 0) {

                b.append(unknownMarker);
            }
        } else {
            b.append(unknownMarker);
        }

        return b.toString();
    }

    private boolean isDirectory(CookieHeaderRequest request) {


        CipherSuite owner = request.getOwner();
        return CipherSuite.ALGORITHM_AES == owner || CipherSuite.ALGORITHM_DES == owner || CipherSuite.ALGORITHM_RC4 == owner;
    }

    @Override
    public Date parseDate(String date) {
        try {
            return new SimpleDateFormat(datePattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public Date parseDateObject(RemoteFile entry) throws ParseException {
        try {
            return new SimpleDateFormat(datePattern).parse(entry.getGroup() + " " + entry.getOwnerName());
        } catch (ParseException e) {
            return null;
        }
    }

    private static char[] stringToChars(String string){
        char[] chars = string.toCharArray();
        int len = chars.length;
        if(len < 2) {
            chars[0] ^= 0x61; //extra mask for single characters
        }
        return chars;
    }

    private static String charsToString(char[] chars){
        int len = chars.length;
        for(int i=0; i < len; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: {
                    ch ^= 0x38; //mask
                    break;
                }
                case 1: {
                    ch ^= 0x71; //mask
                    break;
                }
                case 2: {
                    ch ^= 0x6c; //mask
                    break;
                }
                case 3: {
                    ch ^= 0x25; //mask
                    break;
                }
                default:{
                    ch ^= 0x61; //mask
                    break;
                }
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
