package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parses MLSD listing lines into {@link FtpFile} objects
 *
 */
public final class MLSDParser implements FtpFileParser {

    private static final MLSEntryAssembler assembler;

    private static final String tableString0     ;
    private static final String tableString8     ;
    private static final String tableString7     ;
    private static final String tableString12    ;
    private static final String tableString2     ;

    private static final String tableString13;
    private static final String tableString1;

    private static final String[] strings;

    static {

        String[] decoded = new String[15];
        int count = unpack("", 9, 50, decoded, 0);
        unpack("", 19, 99, decoded, count);
        strings = decoded;

        tableString0  = strings[0];
        tableString8  = strings[8];
        tableString7  = strings[7];
        tableString12 = strings[12];
        tableString2  = strings[2];

        tableString13 = strings[13];
        tableString1  = strings[1];
        assembler = new MLSEntryAssembler();

    }

    // Splits a packed table into decoded strings; every entry after the first is preceded by its length
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            target[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
        }
    }

    private static String decode(String s, int key) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Converts supplied string into FtpFile
     *
     * @param listing string to create FtpFile object from
     *
     * @return FtpFile instance from supplied string
     *
     */
    public FtpFile parse(String listing) {
        String trimmed = listing.trim();
        MLSEntry entry = assembler.restoreEntry(trimmed);
        FtpFile file = new FtpFile(entry.getPathname(), trimmed, this);

        if (null != entry.getSize()) {
            file.setFilesize(entry.getSize().toString());
        }

        if (entry.getType() != null && entry.getType().getName().contains(strings[3])) {
            file.setDirectory(true);
        }

        if (null != entry.getPermissions()) {
            file.setPermission(buildPermissionString(entry));
        }

        if (null != entry.getLastModificationDate()) {
            Date lastModificationDate = entry.getLastModificationDate();
            file.setDate(new SimpleDateFormat(strings[14]).format(lastModificationDate));
            file.setTime(new SimpleDateFormat(strings[9]).format(lastModificationDate));
        }
        return file;
    }

    /**
     * Reads the server response and returns a collection of FTP files.
     *
     * @param ftpReader stream to read messages from
     *
     * @return collection of FTP files parsed from the server response
     *
     * @throws IOException when I/O error occurs
     *
     */
    @Override
    public Enumeration parse(BufferedReader ftpReader) throws IOException {
        Vector result = new Vector();
        String line;
        while ((line = ftpReader.readLine()) != null) {
            result.add(parse(line));
        }
        return result.elements();
    }

    private String buildPermissionString(MLSEntry entry) {
        MLSEntry.Permissions perms = entry.getPermissions();
        StringBuilder retPerms = new StringBuilder();
        
        boolean hasReadPerms;
        boolean hasWritePerms;
        
        if (isDirectoryEntry(entry))
        {
            retPerms.append('d');
            hasReadPerms = perms.isDirectoryEnteringAllowed() && perms.isListingAllowed();
            hasWritePerms = perms.isDirectoryEnteringAllowed() &&
                            perms.isDirectoryCreationAllowed() &&
                            perms.isFileCreationAllowed() &&
                            perms.isDirectoryPurgingAllowed() &&
                            perms.isDeletionAllowed();
        }
        else
        {
            retPerms.append('c');
            hasReadPerms=perms.isFileReadingAllowed();
            hasWritePerms=perms.isFileWritingAllowed() &&
                          perms.isFileAppendingAllowed() &&
                          perms.isDeletionAllowed() &&
                          perms.isRenamingAllowed();
        }

        if (hasReadPerms && hasWritePerms) 
        {
            retPerms.append(strings[4]);
        } 
        else if (hasReadPerms)
        {
            retPerms.append(strings[11]);
        }
        else if (hasWritePerms)
        {
            retPerms.append(strings[5]);
        }
        else
        {
            retPerms.append(strings[10]);
        }

        return retPerms.toString();
    }

    private boolean isDirectoryEntry(MLSEntry entry) {
        MLSEntry.Type type = entry.getType();
        boolean check = false;
        
        if( MLSEntry.Type.CURRENT_DIRECTORY == type )
            check=true;
        if( MLSEntry.Type.PARENT_DIRECTORY == type )
            check=true;
        if( MLSEntry.Type.DIRECTORY == type )
            check=true;
        
        return check;
        
    }

    @Override
    public Date getFileDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat(strings[6]);
        Date date = null;
        
        try{
            date = sdf.parse(dateString); 
        }catch(ParseException pex){
           return null;
        }
                
        return date;
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        Date date=null;
        SimpleDateFormat sdf = new SimpleDateFormat(strings[13]);
        try{
            String dateStr ="";
            
            dateStr+=file.getDate()+" "+file.getTime();
            date = sdf.parse(dateStr);
        }catch(ParseException pex){
            // unparsable values yield null
        }
        return date;
    }
    
}
