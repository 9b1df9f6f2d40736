package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parser for {@link MLSEntry}.
 */
public final class MLSDParser  implements FtpFileParser {

    private static final String[] strings;

    // Decodes the string table used by this parser.
    static {
        String[] decoded = new String[15];
        int count = decodeStrings("", '\b', 3, decoded, 0);
        decodeStrings("", '\u0013', 18, decoded, count);
        strings = decoded;
    }

    private static final String stringAt0 = strings[0];
    private static final String stringAt13 = strings[13];
    private static final String stringAt7 = strings[7];
    private static final String stringAt6 = strings[6];
    private static final String stringAt12 = strings[12];
    private static final String stringAt10 = strings[10];
    private static final String stringAt2 = strings[2];
    private static final MLSEntryAssembler entryAssembler = new MLSEntryAssembler();
    
    public MLSDParser() {
    }

    private static int decodeStrings(String data, int length, int key, String[] target, int index) {
        int start = 0;
        while (true) {
            char[] chars = data.substring(start, start + length).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            start += length;
            if (start >= data.length())
                return index;
            // each following segment is prefixed by its length
            length = data.charAt(start);
            start++;
        }
    }
    
    public FtpFile parse(String data) {
        String mlsLine = data.trim();
        MLSEntry entry = entryAssembler.restoreEntry(mlsLine);
        FtpFile ftpFile = new FtpFile(entry.getPathname(), mlsLine, this);
        if (entry.getSize() != null)
            ftpFile.setFilesize(entry.getSize().toString());
        if (entry.getType() != null && entry.getType().getName().contains(strings[5]))
            ftpFile.setDirectory(true);
        if (entry.getPermissions() != null)
            ftpFile.setPermission(permissionString(entry));
        Date fileDate = entry.getLastModificationDate();
        if (fileDate == null)
            return ftpFile;
        fileDate = entry.getLastModificationDate();
        ftpFile.setDate((new SimpleDateFormat(strings[4])).format(fileDate));
        ftpFile.setTime((new SimpleDateFormat(strings[8])).format(fileDate));
        return ftpFile;
    }

    @Override
    public Enumeration parse(BufferedReader in) throws IOException {
        Vector result = new Vector();
        String mlsEntry;
        while ((mlsEntry = in.readLine()) != null) 
                result.add(parse(mlsEntry));
        return result.elements();
    }

	
	private String permissionString(MLSEntry entry) {
		MLSEntry.Permissions permissions = entry.getPermissions();
		StringBuilder permissionStr = new StringBuilder();
		boolean ownerReadable;
		boolean ownerWritable;
		if (isDirectoryEntry(entry)) {
			permissionStr.append('d');
			boolean temp = permissions.isDirectoryEnteringAllowed();
			ownerReadable = temp && permissions.isListingAllowed();
			temp = permissions.isDirectoryEnteringAllowed();
			ownerWritable = temp && permissions.isDirectoryCreationAllowed();
			ownerWritable = ownerWritable && permissions.isFileCreationAllowed();
			ownerWritable = ownerWritable && permissions.isDirectoryPurgingAllowed();
			ownerWritable = ownerWritable && permissions.isDeletionAllowed();
		} else {
			permissionStr.append('c');
			ownerReadable = permissions.isFileReadingAllowed();
			ownerWritable = permissions.isFileWritingAllowed();
			ownerWritable = ownerWritable && permissions.isFileAppendingAllowed();
			ownerWritable = ownerWritable && permissions.isDeletionAllowed();
			ownerWritable = ownerWritable && permissions.isRenamingAllowed();
		}
		if (ownerReadable && ownerWritable) {
			permissionStr.append(strings[11]);
		} else if (ownerReadable)
			permissionStr.append(strings[9]);
		else if (ownerWritable)
			permissionStr.append(strings[1]);
		else
			permissionStr.append(strings[3]);
		return permissionStr.toString();
	}
	
	
	
	/**
	 * @return <code>true</code> if the given entry is a directory, the current
	 *         directory or the parent directory; otherwise <code>false</code>.
	 */
	private boolean isDirectoryEntry(MLSEntry entry) {
		MLSEntry.Type type = entry.getType();
		if (MLSEntry.Type.CURRENT_DIRECTORY == type)
			return true;
		if (MLSEntry.Type.PARENT_DIRECTORY == type)
			return true;
		return MLSEntry.Type.DIRECTORY == type;
	}

	@Override
	public Date getFileDate(String date) {
		try {
			return new SimpleDateFormat(strings[13]).parse(date);
		} catch (ParseException e) {
			return null;
		} 
	}
	
	@Override
	public Date getDateTime(FtpFile file) throws ParseException {
		try {
			return new SimpleDateFormat(strings[14]).parse(file.getDate() + " " + file.getTime());
		} catch (ParseException e) {
			return null;
		} 
	}
}
