package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public final class MLSDParser implements FtpFileParser {

    private static final MLSEntryAssembler entryAssembler =
            new MLSEntryAssembler();

    private static final String readOnlySymbol = decodeString(decodeChars(""));
    private static final String writeOnlySymbol = decodeString(decodeChars(""));
    private static final String readWriteSymbol = decodeString(decodeChars(""));
    private static final String noAccessSymbol = decodeString(decodeChars(""));
    private static final String dateFormat = decodeString(decodeChars(""));
    private static final String timeFormat = decodeString(decodeChars(""));
    private static final String dateTimeFormat = decodeString(decodeChars(""));
    private static final String directoryTypeName = decodeString(decodeChars(""));


    public FtpFile parse(String line) {
        line = line.trim();
        MLSEntry entry = entryAssembler.restoreEntry(line);
        FtpFile ftpFile = new FtpFile(entry.getPathname(), line, this);
        if (entry.getSize() != null) {
            ftpFile.setFilesize(entry.getSize().toString());
        }   // if

        if ((entry.getType() != null) &&
            (entry.getType().getName().indexOf(directoryTypeName) != -1)) {

            ftpFile.setDirectory(true);
        }   // if

        if (entry.getPermissions() != null) {
            ftpFile.setPermission(permissionString(entry));
        }   // if

        if (entry.getLastModificationDate() != null) {
            Date lastModificationDate = entry.getLastModificationDate();
            ftpFile.setDate(
                    new SimpleDateFormat(dateFormat).format(lastModificationDate));
            ftpFile.setTime(
                    new SimpleDateFormat(timeFormat).format(lastModificationDate));
        }   // if

        return ftpFile;
    }   // parse


    public Enumeration parse(BufferedReader reader)
            throws IOException {
        Vector ftpFiles = new Vector();
        String line = null;
        while ((line = reader.readLine()) != null) {
            FtpFile file = parse(line);
            ftpFiles.add(file);
        }
        return ftpFiles.elements();
    }   // parse


    private String permissionString(MLSEntry entry) {
        MLSEntry.Permissions permissions = entry.getPermissions();

        StringBuffer buffer = new StringBuffer();
        boolean read = false;
        boolean write = false;
        if (isDirectoryType(entry)) {
            buffer.append('d');
            read = permissions.isDirectoryEnteringAllowed() &&
                    permissions.isListingAllowed();
            write = permissions.isDirectoryEnteringAllowed() &&
                    permissions.isDirectoryCreationAllowed() &&
                    permissions.isFileCreationAllowed() &&
                    permissions.isDirectoryPurgingAllowed() &&
                    permissions.isDeletionAllowed();
        }   // if
        else {
            buffer.append('c');
            read = permissions.isFileReadingAllowed();
            write = permissions.isFileWritingAllowed() &&
                    permissions.isFileAppendingAllowed() &&
                    permissions.isDeletionAllowed() &&
                    permissions.isRenamingAllowed();
        }   // else

        if (read && write) {
            buffer.append(readWriteSymbol);
        }   // if
        else if (read) {
            buffer.append(readOnlySymbol);
        }   // else if
        else if (write) {
            buffer.append(writeOnlySymbol);
        }   // else if
        else {
            buffer.append(noAccessSymbol);
        }   // else

        return buffer.toString();
    }   // permissionString


    private boolean isDirectoryType(MLSEntry entry) {
        MLSEntry.Type theType = entry.getType();
        return (MLSEntry.Type.CURRENT_DIRECTORY == theType) ||
               (MLSEntry.Type.PARENT_DIRECTORY == theType) ||
               (MLSEntry.Type.DIRECTORY == theType);
    }   // isDirectoryType


    public Date getFileDate(String date) {
        DateFormat format = new SimpleDateFormat(dateTimeFormat);
        try {
            return format.parse(date);
        }   //  try
        catch (ParseException e) {
            return null;
        }   // catch
    }   // getFileDate


    public Date getDateTime(FtpFile file)
            throws ParseException {

        DateFormat format = new SimpleDateFormat(dateTimeFormat);
        try {
            return format.parse(file.getDate() + " " + file.getTime());
        }   //  try
        catch (ParseException e) {
            return null;
        }   // catch    
    }   // getDateTime

private static char[] decodeChars(String s){

	char[] cc = s.toCharArray();
	if(cc.length < 2) // single characters get an extra XOR
	cc[ 0 ] = (char)(cc[ 0 ] ^ '\165');
	return cc;
}

private static String decodeString(char[] c){

	int n = 0;
	for(int i=0, _len = c.length; i < _len; i++){
		switch(i % 5){
			case 0:  n = 73; break;
			case 1:  n = 8; break;
			case 2:  n = 125; break;
			case 3:  n = 56; break;
			default:  n = 117;
		}
		c[i] ^= n;
	}
	return new String(c).intern();
}


}   // class
