package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class parses machine listing lines into <code>FtpFile</code> objects.
 */
public final class MLSDParser
    implements FtpFileParser {

  private static final String readPermission;
  private static final String writePermission;
  private static final String fullPermission;
  private static final String noPermission;
  private static final String directoryType = decodeString(decodeChars(""));
  private static final String
      dateFormat,
      timeFormat,
      dateTimeFormat;
  private static final MLSEntryAssembler entryAssembler;

  static {
    fullPermission = decodeString(decodeChars(""));
    dateTimeFormat = decodeString(decodeChars(""));
    noPermission = decodeString(decodeChars(""));
    timeFormat = decodeString(decodeChars(""));
    readPermission = decodeString(decodeChars(""));
    dateFormat = decodeString(decodeChars(""));
    writePermission = decodeString(decodeChars(""));
    entryAssembler = new MLSEntryAssembler();
  }
  private static char[] decodeChars(String ofuscatedChars) {
    char[] buffer = ofuscatedChars.toCharArray();
    if (buffer.length < 2)
      buffer[0] = (char) (buffer[0] ^ 0x0050);
    return buffer;

  }
  private static String decodeString(char[] buffer) {
    for (int i = 0, n = buffer.length; i < n; i++) {
      buffer[i] = (char) (buffer[i] ^ key[i % 5].charValue());
    }
    return new String(buffer).intern();
  }
  private static Character key[] = {
      new Character('I'), new Character('B'), new Character('Q'), new Character('5'), new Character((char) (0x0050))};

  /**
   * Parses a line of file information.
   * @param line Raw line of information.
   * @return a new <code>FtpFile</code> object with information.
   */
  public FtpFile parse(String line) {

        String filenameSpec = line.trim();
        MLSEntry entry = entryAssembler.restoreEntry(filenameSpec);
        FtpFile ftpFile = new FtpFile(entry.getPathname(),filenameSpec,this);

        if (entry.getSize() != null) {
            ftpFile.setFilesize(entry.getSize().toString());
        }
        if (entry.getType() != null) {
            if (entry.getType().getName().indexOf(directoryType) != -1)
                ftpFile.setDirectory(true);
        }
        if (entry.getPermissions() != null) {
            ftpFile.setPermission(permissionsString(entry));
        }
        if (entry.getLastModificationDate() != null) 
        {
            Date date = entry.getLastModificationDate();
            ftpFile.setDate(new SimpleDateFormat(dateFormat).format(date));
            ftpFile.setTime(new SimpleDateFormat(timeFormat).format(date));
        }
        return ftpFile;
  }
  /**
   * This method differs from the <code>parse(String)</code> method in-so-far as it parses a set
   * or a collection of lines.
   * @param in BufferedReader that holds data.
   * @return <code>Enumeration</code> object that holds a number of <code>FtpFile</code> objects parsed 
   * from each line
   * @throws IOException
   */
    public Enumeration parse(BufferedReader in) throws IOException {
        String line;
        Vector<FtpFile> fileVector = new Vector<>();
        while ((line = in.readLine()) != null) {
            fileVector.add(parse(line));
        }
        return fileVector.elements();
    }
    private String permissionsString(MLSEntry entry)
    {
        
        MLSEntry.Permissions permissions = entry.getPermissions();
        
        StringBuffer out = new StringBuffer();
        
        boolean read = false;
        boolean write = false;
        
        if (isDirectory(entry)) {
          out.append('d');
          read = permissions.isDirectoryEnteringAllowed() && permissions.isListingAllowed();
          write = permissions.isDirectoryEnteringAllowed() && permissions.isDirectoryCreationAllowed() && permissions.isFileCreationAllowed()
                        && permissions.isDirectoryPurgingAllowed() && permissions.isDeletionAllowed();
        } else {
          out.append('c');
          read = permissions.isFileReadingAllowed();
          write = permissions.isFileWritingAllowed() && permissions.isFileAppendingAllowed() && permissions.isDeletionAllowed() && permissions.isRenamingAllowed(); 
        }
        
        if (read && write)
          out.append(fullPermission);
        else if (read)
          out.append(readPermission);
        else if (write)
          out.append(writePermission);
        else
          out.append(noPermission);
        
        return out.toString();
    }
    private boolean isDirectory(MLSEntry entry) {
        MLSEntry.Type entryType = entry.getType();
        return MLSEntry.Type.CURRENT_DIRECTORY == entryType || MLSEntry.Type.PARENT_DIRECTORY == entryType || MLSEntry.Type.DIRECTORY == entryType;
    }
     
    
  	public Date getFileDate( String s)
	{
		try
		{
			return new SimpleDateFormat(dateTimeFormat).parse(s);
		}
		catch(ParseException e)
		{
		}
		return null;
	}
  /**
   * Returns the date and time as a date object.
   * @param ftpFile File object of the file in question.
   * @return Date object.
   * @throws java.text.ParseException
   */
  public Date getDateTime(FtpFile ftpFile) throws ParseException {
    SimpleDateFormat df = null;
    try {
      df = new SimpleDateFormat(dateTimeFormat);
      return df.parse(ftpFile.getDate() + " " + ftpFile.getTime());
    }
     catch (ParseException e) {
       return null;
    }
  }

}
