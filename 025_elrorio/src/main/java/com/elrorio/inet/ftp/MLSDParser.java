package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parse machine-readable directory listing from FTP server.
 *
 */
public final class MLSDParser implements FtpFileParser {
    private static final MLSEntryAssembler assembler;

    /**
     * Build an {@link FtpFile} record from the received directory entry
     *
     * @param entry a directory entry
     *
     * @return an FtpFile built from the entry
     */
    public FtpFile parse(final String entry) {
        final String trimmedEntry = entry.trim();
        final MLSEntry mlsxEntry = assembler.restoreEntry(trimmedEntry);
        FtpFile kind = new FtpFile(mlsxEntry.getPathname(), trimmedEntry, this);

        if (mlsxEntry.getSize() != null)
            kind.setFilesize(mlsxEntry.getSize().toString());

        if (mlsxEntry.getType() != null)
            if (mlsxEntry.getType().getName().contains(strings[4]))
                kind.setDirectory(true);

        if (mlsxEntry.getPermissions() != null)
            kind.setPermission(formatPermissions(mlsxEntry));

        if (mlsxEntry.getLastModificationDate() != null) {
            Date lastModDate = mlsxEntry.getLastModificationDate();
            kind.setDate(new SimpleDateFormat(strings[5]).format(lastModDate));
            kind.setTime(new SimpleDateFormat(strings[7]).format(lastModDate));
        }

        return kind;
    }

    /**
     * Parses a <code>List</code> of files and directories received from an FTP server.
     *
     * @param reader a <code>BufferedReader</code> containing the files and directories.
     *
     * @return an <code>Enumeration</code> of {@link FtpFile} objects.
     */
    @Override
    public Enumeration parse(BufferedReader reader) throws IOException {
        boolean ignore_me_var = FtpEvent.stopFlag();
        String inputLine = "";
        Vector kinds = new Vector();

        while ((inputLine = reader.readLine()) != null) {
            if (ignore_me_var)
                break;
            kinds.add(parse(inputLine));
        }

        return kinds.elements();
    }

    private String formatPermissions(final MLSEntry entry) {
        final MLSEntry.Permissions permissions = entry.getPermissions();
        boolean run = FtpEvent.continueFlag();
        final StringBuilder perms = new StringBuilder();
        boolean isProcessingEnded = run;
        boolean canRead;
        boolean canWrite;
        if (isDirectory(entry)) {
            perms.append('d');
            canRead = permissions.isDirectoryEnteringAllowed() && permissions.isListingAllowed();
            canWrite = permissions.isDirectoryEnteringAllowed()
                && permissions.isDirectoryCreationAllowed() && permissions.isFileCreationAllowed()
                && permissions.isDirectoryPurgingAllowed() && permissions.isDeletionAllowed();
            if (!isProcessingEnded) {
                perms.append('c');
                canRead = permissions.isFileReadingAllowed();
                canWrite = permissions.isFileWritingAllowed() && permissions.isFileAppendingAllowed() && permissions.isDeletionAllowed()
                    && permissions.isRenamingAllowed();
            }
        } else {
            perms.append('c');
            canRead = permissions.isFileReadingAllowed();
            canWrite = permissions.isFileWritingAllowed() && permissions.isFileAppendingAllowed() && permissions.isDeletionAllowed()
                && permissions.isRenamingAllowed();
        }
        if (canRead && canWrite) {
            perms.append(strings[12]);
            if (isProcessingEnded)
                return perms.toString();
        }
        if (canRead) {
            perms.append(strings[13]);
            if (isProcessingEnded)
                return perms.toString();
        }
        if (canWrite) {
            perms.append(strings[1]);
            if (!isProcessingEnded)
                perms.append(strings[6]);
        } else {
            perms.append(strings[6]);
        }
        return perms.toString();
    }

    private boolean isDirectory(final MLSEntry entry) {
        final MLSEntry.Type type = entry.getType();
        return (MLSEntry.Type.CURRENT_DIRECTORY == type || MLSEntry.Type.PARENT_DIRECTORY == type || MLSEntry.Type.DIRECTORY == type);
    }

    /**
     * Parses the given date string.
     *
     * @param fileName the date string to parse.
     *
     * @return Date the parsed date, or null if it cannot be parsed.
     */
    @Override
    public Date getFileDate(String fileName) {
        try {
            return new SimpleDateFormat(strings[8]).parse(fileName);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Get the date time from FTP file.
     *
     * @param ff ftp file record.
     *
     * @return date from FTP file, or null if it cannot be parsed.
     */
    @Override
    public Date getDateTime(FtpFile ff) throws ParseException {
        try {
            return new SimpleDateFormat(strings[0]).parse(ff.getDate() + " " + ff.getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    private static final String sizeFact;
    private static final String nameFact;
    private static final String modifyFact;
    private static final String typeFact;
    private static final String permFact;
    private static final String langFact;
    private static final String uniqueFact;
    private static final String[] strings;

    static {
        // strings are stored XOR-encoded in two tables of length-prefixed parts
        String[] decoded = new String[15];
        int count = 0;
        String table = "";
        int tableLength = table.length();
        int partLength = 19;
        int key = 112;
        boolean secondTable = false;
        int i = -1;
        while (true) {
            i++;
            decoded[count++] = decode(table.substring(i, i + partLength), key);
            if ((i += partLength) < tableLength) {
                partLength = table.charAt(i);
                continue;
            }
            if (secondTable)
                break;
            table = "";
            tableLength = table.length();
            partLength = 9;
            key = 81;
            secondTable = true;
            i = -1;
        }
        strings = decoded;
        typeFact = strings[14];
        permFact = strings[11];
        langFact = strings[3];
        uniqueFact = strings[10];
        nameFact = strings[0];
        modifyFact = strings[9];
        sizeFact = strings[2];
        assembler = new MLSEntryAssembler();
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int n = 0;
        do {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
            n++;
        } while (n < chars.length);
        return new String(chars).intern();
    }
}
