package com.elrorio.inet.listing;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public final class MlsxListingParser implements ListParser {
    private static final MlsxCodec codec = new MlsxCodec();
    private static final String typeMarker = xorDecode(toXorChars(""));
    private static final String bothMark;
    private static final String neitherMark;
    private static final String fileMark;
    private static final String dirMark;
    private static final DateFormat dateFormat;
    private static final DateFormat timeFormat;
    private static final DateFormat fullFormat;

    static {
        bothMark = xorDecode(toXorChars(""));
        neitherMark = xorDecode(toXorChars(""));
        fileMark = xorDecode(toXorChars(""));
        dirMark = xorDecode(toXorChars(""));
        dateFormat = new SimpleDateFormat(xorDecode(toXorChars("")));
        timeFormat = new SimpleDateFormat(xorDecode(toXorChars("")));
        fullFormat = new SimpleDateFormat(xorDecode(toXorChars("")));
    }

    public FileEntry2 parseLine(String line) {
        String trimmed = line.trim();
        MlsxFacts facts = codec.parse(trimmed);
        FileEntry2 entry = new FileEntry2(facts.getName(), trimmed, this);
        if (facts.getSize() != null) {
            entry.setSize(facts.getSize().toString());
        }
        MlsxType mlsxType = facts.getType();
        if (mlsxType != null && mlsxType.getValue().indexOf(typeMarker) != -1) {
            entry.setDirectory(true);
        }
        if (facts.getPermissions() != null) {
            entry.setPermissions(buildTypeString(facts));
        }
        if (facts.getModified() != null) {
            Date date = facts.getModified();
            entry.setDate(dateFormat.format(date));
            entry.setTime(timeFormat.format(date));
        }

        return entry;
    }

    public Enumeration parseAll(BufferedReader in) throws IOException {
        Vector entries = new Vector();
        for (String line; (line = in.readLine()) != null;) {
            entries.add(parseLine(line));
        }

        return entries.elements();
    }

    private String buildTypeString(MlsxFacts facts) {
        MlsxPermissions perms = facts.getPermissions();
        StringBuffer buffer = new StringBuffer();
        boolean amAdvanced;
        boolean amBasic;
        if (isDirectory(facts)) {
            buffer.append('d');
            amAdvanced = perms.isEnter() && perms.isList();
            amBasic = perms.isEnter() && perms.isMkdir() && perms.isCreate() && perms.isPurge() && perms.isDelete();
        } else {
            buffer.append('c');
            amAdvanced = perms.isRead();
            amBasic = perms.isWrite() && perms.isAppend() && perms.isDelete() && perms.isRename();
        }
        if (amAdvanced && amBasic) {
            buffer.append(bothMark);
        } else if (amAdvanced) {
            buffer.append(dirMark);
        } else if (amBasic) {
            buffer.append(fileMark);
        } else {
            // neither!
            buffer.append(neitherMark);
        }

        return buffer.toString();
    }

    private boolean isDirectory(MlsxFacts facts) {
        MlsxType type = facts.getType();
        return MlsxType.dirType == type || MlsxType.cdirType == type || MlsxType.pdirType == type;
    }

    public Date parseDate(String s) {
        try {
            return fullFormat.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public Date parseEntryDate(FileEntry2 entry) throws ParseException {
        try {
            return fullFormat.parse(entry.getDate() + " " + entry.getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 86);
        }
        return chars;
    }

    // Decodes a string constant with a five-byte repeating XOR key.
    private static String xorDecode(char[] chars) {
        int i = 0;
        for (int l = chars.length; i < l; i++) {
            chars[i] =
                    (char) (chars[i] ^
                            ( (i % 5 == 0) ? 37 :
                                    (i % 5 == 1) ? 66 :
                                            (i % 5 == 2) ? 31 :
                                                    (i % 5 == 3) ? 104 :
                                                            86));
        }
        return new String(chars).intern();
    }
}
