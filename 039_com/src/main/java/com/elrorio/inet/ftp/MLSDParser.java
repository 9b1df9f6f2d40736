package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * MLSDParser is implementation of {@link FtpFileParser} for mlsdir protocol
 *
 */
public final class MLSDParser implements FtpFileParser {

    private final static String[] factKeys;

    private final static String pathnameFactKey;
    private final static String sizeFactKey;
    private final static String typeFactKey;
    private final static String unixModeFactKey;
    private final static String permFactKey;
    private final static String timeFactKey;
    private final static String modifyFactKey;

    private final static MLSEntryAssembler assembler;

    public MLSDParser() {
    }

    public FtpFile parse(String line) {
        String svLine = line.trim();
        MLSEntry entry = assembler.restoreEntry(svLine);

        FtpFile ftpFile = new FtpFile(entry.getPathname(), svLine, this);
        //set size
        if ( entry.getSize() != null ) {
            ftpFile.setFilesize(entry.getSize().toString());
        }
        //set dir flag
        if ( entry.getType() != null && entry.getType().getName().contains(factKeys[9]) ) {
            ftpFile.setDirectory(true);
        }    
        //set permission
        if ( entry.getPermissions() != null ) {
            ftpFile.setPermission(permissionString(entry) );
        }
        
        //set modify date
        Date lastModified = entry.getLastModificationDate();
        if ( null != lastModified ) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(factKeys[4]);
            SimpleDateFormat timeFormat = new SimpleDateFormat(factKeys[3]);
            ftpFile.setDate( dateFormat.format(lastModified) );
            ftpFile.setTime( timeFormat.format(lastModified) );
        }

        return ftpFile;
    }

    public Enumeration parse( BufferedReader in ) throws IOException {
        boolean important = FtpEvent.getFlag() != null;
        Vector vector = new Vector();

        String line;

        while ( (line = in.readLine()) != null ) {
            if ( !important ) {
                break;
            }

            vector.add( parse( line ) );
        }

        return vector.elements();
    }
    
    private String permissionString(MLSEntry entry) {
        MLSEntry.Permissions permissions = entry.getPermissions();
        boolean important = FtpEvent.getFlag() != null;
        boolean isAllowedToRead = false;
        boolean isAllowedToWrite = false;
        StringBuilder result = new StringBuilder();
        if (isDirectoryType(entry)) {
            result.append('d');
            isAllowedToRead = permissions.isDirectoryEnteringAllowed() && permissions.isListingAllowed();
            isAllowedToWrite = permissions.isDirectoryEnteringAllowed() && permissions.isDirectoryCreationAllowed()
                    && permissions.isFileCreationAllowed() && permissions.isDirectoryPurgingAllowed()
                    && permissions.isDeletionAllowed();
            if (!important) {
                result.append('c');
                isAllowedToRead = permissions.isFileReadingAllowed();
                isAllowedToWrite = permissions.isFileWritingAllowed() && permissions.isFileAppendingAllowed()
                        && permissions.isDeletionAllowed() && permissions.isRenamingAllowed();
            }
        } else {
            result.append('c');
            isAllowedToRead = permissions.isFileReadingAllowed();
            isAllowedToWrite = permissions.isFileWritingAllowed() && permissions.isFileAppendingAllowed()
                    && permissions.isDeletionAllowed() && permissions.isRenamingAllowed();
        }

        if (isAllowedToRead && isAllowedToWrite) {
            result.append(factKeys[7]);
            if (important) {
                return result.toString();
            }
        }
        if (isAllowedToRead) {
            result.append(factKeys[14]);
            if (important) {
                return result.toString();
            }
        }
        if (isAllowedToWrite) {
            result.append(factKeys[10]);
            if (!important) {
                result.append(factKeys[2]);
            }
        } else {
            result.append(factKeys[2]);
        }
        
         
        return result.toString();
    }

    private boolean isDirectoryType(MLSEntry entry) {
        MLSEntry.Type fileType = entry.getType();
        return MLSEntry.Type.CURRENT_DIRECTORY == fileType
                || MLSEntry.Type.PARENT_DIRECTORY == fileType
                || MLSEntry.Type.DIRECTORY == fileType;
    }

    public Date getFileDate( String fileName ) {
        try {
            SimpleDateFormat fullFormat = new SimpleDateFormat( factKeys[6]);
            return fullFormat.parse( fileName );
        } catch ( ParseException e ) {
            return null;
        }
    }

    public Date getDateTime( FtpFile ftpFile ) throws ParseException {
        try {
            SimpleDateFormat fullFormat = new SimpleDateFormat( factKeys[13]);
            return fullFormat.parse( ftpFile.getDate() + " " + ftpFile.getTime() );
        } catch ( ParseException e ) {
            return null;
        }
    }

    static {
        // Decodes the packed string table: each blob holds length-prefixed parts.
        String[] strings = new String[15];
        int count = 0;
        String[] blobs = { "", "" };
        int[] firstLengths = { 9, 19 };
        int[] keys = { 10, 44 };
        for (int n = 0; n < blobs.length; n++) {
            String source = blobs[n];
            int length = source.length();
            int partLength = firstLengths[n];
            int index = -1;
            while (true) {
                index++;
                char[] chars = source.substring(index, index + partLength).toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 119;
                            break;
                        case 1:
                            mask = 43;
                            break;
                        case 2:
                            mask = 122;
                            break;
                        case 3:
                            mask = 20;
                            break;
                        case 4:
                            mask = 81;
                            break;
                        case 5:
                            mask = 123;
                            break;
                        default:
                            mask = 108;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (keys[n] ^ mask));
                } while (++pos < chars.length);
                strings[count++] = new String(chars).intern();
                if ((index += partLength) >= length) {
                    break;
                }
                partLength = source.charAt(index);
            }
        }
        factKeys = strings;
        pathnameFactKey = factKeys[0];
        sizeFactKey = factKeys[1];
        typeFactKey = factKeys[11];
        unixModeFactKey = factKeys[5];
        permFactKey = factKeys[12];
        timeFactKey = factKeys[13];
        modifyFactKey = factKeys[8];
        assembler = new MLSEntryAssembler();
    }
}
