package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public final class MLSDParser implements FtpFileParser {
    
    public FtpFile parse(String line) {
        String entryLine = line.trim();
        MLSEntry entry = entryAssembler.restoreEntry(entryLine);
        FtpFile file = new FtpFile(entry.getPathname(), entryLine, this);
        if (entry.getSize() != null) {
            file.setFilesize(entry.getSize().toString());
        }
        if (entry.getType() != null) {
            if (-1 != entry.getType().getName().indexOf(directoryTypeName)) {
                file.setDirectory(true);
            }
        }
        if (entry.getPermissions() != null) {
            file.setPermission(buildPermissions(entry));
        }
        if (entry.getLastModificationDate() != null) {
            Date d = entry.getLastModificationDate();
            file.setDate(new SimpleDateFormat(dateFormat).format(d));
            file.setTime(new SimpleDateFormat(timeFormat).format(d));
        }
        return file;
    }
    
    public Enumeration parse(BufferedReader reader) throws IOException {
        String rawdata;
        Vector result = new Vector();
        while ((rawdata = reader.readLine()) != null) {
            result.add(parse(rawdata));
        }
        return result.elements();
    }
    
    private String buildPermissions(MLSEntry entry) {
        boolean readable;
        boolean writable;
        MLSEntry.Permissions permissions = entry.getPermissions();
        StringBuffer perms = new StringBuffer();
        if (isDirectoryEntry(entry)) {
            perms.append('d');
            readable = permissions.isDirectoryEnteringAllowed() &&
                        permissions.isListingAllowed();
            writable = permissions.isDirectoryEnteringAllowed()
                    && permissions.isDirectoryCreationAllowed()
                    && permissions.isFileCreationAllowed()
                    && permissions.isDirectoryPurgingAllowed()
                    && permissions.isDeletionAllowed();
        } else {
            perms.append('c');
            readable = permissions.isFileReadingAllowed();
            writable = permissions.isFileWritingAllowed() &&
                permissions.isFileAppendingAllowed() &&
                permissions.isDeletionAllowed() &&
                permissions.isRenamingAllowed();
        }
        if (readable && writable) {
            perms.append(readWriteFlag);
        } else if (readable) {
            perms.append(readOnlyFlag);
        } else if (writable) {
            perms.append(writeOnlyFlag);
        } else {
            perms.append(noPermissionFlag);
        }
        return perms.toString();
    }
    
    private boolean isDirectoryEntry(MLSEntry entry) {
        MLSEntry.Type type = entry.getType();
        return MLSEntry.Type.CURRENT_DIRECTORY == type
                || MLSEntry.Type.PARENT_DIRECTORY == type
                || MLSEntry.Type.DIRECTORY == type;
    }
    
    public Date getFileDate(String dateString) {
        try {
            return new SimpleDateFormat(dateTimeFormat).parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }
    
    public Date getDateTime(FtpFile file) throws ParseException {
        try {
            return new SimpleDateFormat(dateTimeFormat).parse(file.getDate()
                    + " " + file.getTime());
        } catch (ParseException e) {
            return null;
        }
    }
    
    static {
        directoryTypeName = "".intern();
        noPermissionFlag = "".intern();
        readOnlyFlag = "".intern();
        writeOnlyFlag = "".intern();
        readWriteFlag = "".intern();
        dateTimeFormat = "".intern();
        dateFormat = "".intern();
        timeFormat = "".intern();
        entryAssembler = new MLSEntryAssembler();
    }
    
    private static final String readWriteFlag;
    private static final String writeOnlyFlag;
    private static final String readOnlyFlag;
    private static final String noPermissionFlag;
    private static final String directoryTypeName;
    private static final String dateTimeFormat;
    private static final String timeFormat;
    private static final String dateFormat;
    private static final MLSEntryAssembler entryAssembler;

}
