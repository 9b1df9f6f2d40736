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

    private static final String[] mlsStrings;
    private static final String dateTimeFormat;
    private static final String sizeFact;
    private static final String typeFact;
    private static final String permFact;
    private static final String uniqueFact;
    private static final String modifyFact;
    private static final String createFact;

    static {
        // two packed blocks of length-prefixed chunks, each block masked with its own key
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int position = -1;
        int key = 101;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0003';
            position = -1;
            key = 45;
            lastBlock = true;
        }
        mlsStrings = decoded;

        assembler = new MLSEntryAssembler();
        modifyFact = mlsStrings[5];
        uniqueFact = mlsStrings[12];
        typeFact = mlsStrings[10];
        dateTimeFormat = mlsStrings[9];
        createFact = mlsStrings[3];
        permFact = mlsStrings[11];
        sizeFact = mlsStrings[1];
    }

    public MLSDParser() {

    }

    public FtpFile parse(String line) {
        FtpFile file;
        String trimmedEntry = line.trim();
        MLSEntry entry = assembler.restoreEntry(trimmedEntry);
        file = new FtpFile(entry.getPathname(), trimmedEntry, this);
        if (entry.getSize() != null)
            file.setFilesize(entry.getSize().toString());
        if ((entry.getType() != null) && (entry.getType().getName().contains(mlsStrings[13])))
            file.setDirectory(true);
        if (entry.getPermissions() != null)
            file.setPermission(permissionString(entry));
        if (entry.getLastModificationDate() != null) {
            Date modifyDate = entry.getLastModificationDate();
            file.setDate(new SimpleDateFormat(mlsStrings[2]).format(modifyDate));
            file.setTime(new SimpleDateFormat(mlsStrings[6]).format(modifyDate));
        }
        return file;
    }

    @Override
    public Enumeration parse(BufferedReader reader) throws IOException {
        Vector output = new Vector();
        String in;
        while ((in = reader.readLine()) != null) {
            output.add(parse(in));
        }
        return output.elements();
    }

    private String permissionString(MLSEntry entry) {
        MLSEntry.Permissions permissions = entry.getPermissions();
        StringBuilder permissionStringBuilder = new StringBuilder();

        boolean fRead;
        boolean fWrite;
        if (isDirectoryEntry(entry)) {
            permissionStringBuilder.append('d');
            fRead = permissions.isDirectoryEnteringAllowed() && permissions.isListingAllowed();
            fWrite = permissions.isDirectoryEnteringAllowed() && permissions.isDirectoryCreationAllowed() &&
                    permissions.isFileCreationAllowed() && permissions.isDirectoryPurgingAllowed() && permissions.isDeletionAllowed();
        } else {
            permissionStringBuilder.append('c');
            fRead = permissions.isFileReadingAllowed();
            fWrite = permissions.isFileWritingAllowed() && permissions.isFileAppendingAllowed() &&
                    permissions.isDeletionAllowed() && permissions.isRenamingAllowed();
        }

        if (fRead && fWrite)
            permissionStringBuilder.append(mlsStrings[14]);
        else if (fRead)
            permissionStringBuilder.append(mlsStrings[8]);
        else if (fWrite)
            permissionStringBuilder.append(mlsStrings[0]);
        else
            permissionStringBuilder.append(mlsStrings[4]);

        return permissionStringBuilder.toString();
    }

    private boolean isDirectoryEntry(MLSEntry entry) {
        return MLSEntry.Type.CURRENT_DIRECTORY == entry.getType()
                    || MLSEntry.Type.PARENT_DIRECTORY == entry.getType()
                                || MLSEntry.Type.DIRECTORY == entry.getType();
    }

    @Override
    public Date getFileDate(String inputDate) {
        Date d = null;
        try {
            d = new SimpleDateFormat(mlsStrings[7]).parse(inputDate);
        } catch (ParseException pe) {
            // do nothing
        }
        return d;
    }

    @Override
    public Date getDateTime(FtpFile ff) throws ParseException {
        Date d = null;
        try {
            d = new SimpleDateFormat(dateTimeFormat).parse(
                    ff.getDate() + " " + ff.getTime());
        } catch (ParseException pe) {
        }
        return d;
    }

}
