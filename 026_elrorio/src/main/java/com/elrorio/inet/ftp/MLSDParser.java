package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public final class MLSDParser implements FtpFileParser {

    private static final MLSEntryAssembler assembler;

    public FtpFile parse(String factsAndName) {

        factsAndName = factsAndName.trim();
        MLSEntry entry = assembler.restoreEntry(factsAndName);
        FtpFile file = new FtpFile(entry.getPathname(), factsAndName, this);

        if (entry.getSize() != null) {
            file.setFilesize(entry.getSize().toString());
        }
        if (entry.getType() != null && entry.getType().getName().contains(strings[12])) {
            file.setDirectory(true);
        }

        if (entry.getPermissions() != null) {
            file.setPermission(formatPermissions(entry));
        }

        if (entry.getLastModificationDate() != null) {
            Date date = entry.getLastModificationDate();
            file.setDate(new SimpleDateFormat(strings[7]).format(date));
            file.setTime(new SimpleDateFormat(strings[14]).format(date));
        }

        return file;
    }

    @Override
    public Enumeration parse(BufferedReader in) throws IOException {
        boolean bool = FtpEvent.isShortFlow();
        String line;
        Vector v = new Vector();

        while ((line = in.readLine()) != null) {
            if (bool)
                break;
            v.add(parse(line));
        }

        return v.elements();
    }

    private String formatPermissions(MLSEntry entry) {
        MLSEntry.Permissions permissions = entry.getPermissions();
        boolean bool = FtpEvent.isNormalFlow();
        boolean r = false;
        boolean w = false;
        StringBuilder builder = new StringBuilder();

        if (isDirectoryType(entry)) {
            builder.append('d');
            r = permissions.isDirectoryEnteringAllowed() &&
                    permissions.isListingAllowed();
            w = (permissions.isDirectoryEnteringAllowed() &&
                    permissions.isDirectoryCreationAllowed()) &&
                    (permissions.isFileCreationAllowed() &&
                            permissions.isDirectoryPurgingAllowed()) &&
                    permissions.isDeletionAllowed();
            if (!bool) {

                builder.append('c');
                r = permissions.isFileReadingAllowed();
                w = (permissions.isFileWritingAllowed() &&
                        permissions.isFileAppendingAllowed()) &&
                        permissions.isDeletionAllowed() &&
                        permissions.isRenamingAllowed();

            }
        } else {
            builder.append('c');
            r = permissions.isFileReadingAllowed();
            w = (permissions.isFileWritingAllowed() &&
                    permissions.isFileAppendingAllowed()) &&
                    permissions.isDeletionAllowed() &&
                    permissions.isRenamingAllowed();
        }

        if (r && w) {
            builder.append(strings[10]);
            if (bool)
                return builder.toString();

        }
        if (r) {
            builder.append(strings[4]);
            if (bool)
                return builder.toString();

        }
        if (w) {
            builder.append(strings[9]);
            if (!bool)
                builder.append(strings[8]);
            else	return builder.toString();
        } else	builder.append(strings[8]);
        return builder.toString();
    }

    private boolean isDirectoryType(MLSEntry entry) {
        MLSEntry.Type type = entry.getType();
        return MLSEntry.Type.CURRENT_DIRECTORY == type ||
                MLSEntry.Type.PARENT_DIRECTORY == type ||
                MLSEntry.Type.DIRECTORY == type;
    }

    @Override
    public Date getFileDate(String date) {
        try {
            SimpleDateFormat df = new SimpleDateFormat(strings[1]);
            return df.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        try {
            SimpleDateFormat df = new SimpleDateFormat(strings[0]);
            return df.parse(file.getDate() + " " + file.getTime());
        } catch (ParseException e) {
            return null;
        }
    }
    private static final String tableEntry11;
    private static final String tableEntry3;
    private static final String tableEntry2;
    private static final String tableEntry6;
    private static final String tableEntry13;
    private static final String tableEntry5;
    private static final String dateTimePattern;

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[15];
        int next = 0;
        String packed = "";
        int length = "".length();
        char partLength = 19;
        int seed = 62;
        int off = -1;
        boolean secondPass = false;
        while (true) {
            off++;
            char[] encrypt = packed.substring(off, off + partLength).toCharArray();
            int j = 0;
            do {
                int i;
                switch (j % 7) {
                    case 0:
                        i = 13;
                        break;
                    case 1:
                        i = 94;
                        break;
                    case 2:
                        i = 10;
                        break;
                    case 3:
                        i = 92;
                        break;
                    case 4:
                        i = 70;
                        break;
                    case 5:
                        i = 7;
                        break;
                    default:
                        i = 76;
                        break;
                }
                encrypt[j] = (char) (encrypt[j] ^ (seed ^ i));
                j++;
            } while (j < encrypt.length);
            decoded[next++] = new String(encrypt).intern();
            if ((off += partLength) < length) {
                partLength = packed.charAt(off);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            packed = "";
            length = "".length();
            partLength = 10;
            off = -1;
            seed = 3;
        }
        strings = decoded;
        tableEntry3 = strings[3];
        tableEntry13 = strings[13];
        tableEntry5 = strings[5];
        tableEntry2 = strings[2];
        dateTimePattern = strings[0];
        tableEntry11 = strings[11];
        tableEntry6 = strings[6];
        assembler = new MLSEntryAssembler();
    }

}
