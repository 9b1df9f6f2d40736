package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * MLSD Parser implementation.
 *
 */
public final class MLSDParser
      implements FtpFileParser
{
   private static final MLSEntryAssembler assembler;
   private static final String readOnlyMark;
   private static final String writeOnlyMark;
   private static final String readWriteMark;
   private static final String noPermissionMark;
   private static final String dateFormat;
   private static final String timeFormat;
   private static final String dateTimeFormat;
   private static final String directoryTypeName;

    static {
        directoryTypeName = decodeToString(toMaskedChars(""));
        noPermissionMark = decodeToString(toMaskedChars(""));
        readWriteMark = decodeToString(toMaskedChars(""));
        timeFormat = decodeToString(toMaskedChars(""));
        writeOnlyMark = decodeToString(toMaskedChars(""));
        dateFormat = decodeToString(toMaskedChars(""));
        dateTimeFormat = decodeToString(toMaskedChars(""));
        readOnlyMark = decodeToString(toMaskedChars(""));
    }

    static {
       assembler = new MLSEntryAssembler();
   }

   /**
     * Parses a file entry line and produces an FtpFile instance
     * that corresponds to the entry.
     *
     * @param line - the file entry line returned from the server.
     * @return the file object
     * @see com.elrorio.inet.ftp.FtpFile
     */
   public FtpFile parse(String line) {
      line = line.trim();
      MLSEntry entry = assembler.restoreEntry(line);
      FtpFile file = new FtpFile(entry.getPathname(), line, this);
      if (entry.getSize() != null) {
         file.setFilesize(entry.getSize().toString());
      }
      if ((entry.getType() != null) && (entry.getType().getName().indexOf(directoryTypeName) != -1)) {
         file.setDirectory(true);
      }
      if (entry.getPermissions() != null) {
         file.setPermission(formatPermissions(entry));
      }
      if (entry.getLastModificationDate() == null) {
         return file;
      }
      Date lastModificationDate = entry.getLastModificationDate();
      String date = new SimpleDateFormat(dateFormat).format(lastModificationDate);
      file.setDate(date);
      String time = new SimpleDateFormat(timeFormat).format(lastModificationDate);
      file.setTime(time);
      return file;
   }

   /**
     * Parses the listing and returns the corresponding vector of
     * FtpFile objects.
     *
     * @param reader - the reader from where the file listing can be
     * read and parsed.
     * @return the enumeration of FtpFile objects.
     * @see java.util.Enumeration
     * @see com.elrorio.inet.ftp.FtpFile
     */
   public Enumeration parse(BufferedReader reader)
         throws IOException
   {
      Vector vct = new Vector();
      String line;
      while ((line = reader.readLine()) != null)
      {
         vct.add(parse(line));
      }
      return vct.elements();
   }

   private String formatPermissions(MLSEntry entry) {
      MLSEntry$Permissions perms = entry.getPermissions();
      StringBuffer line = new StringBuffer();
      boolean readAllowed;
      boolean writeAllowed;
      if (isDirectoryEntry(entry)) {
         line.append('d');
         readAllowed = (perms.isDirectoryEnteringAllowed()) && (perms.isListingAllowed());
         writeAllowed = (perms.isDirectoryEnteringAllowed()) && (perms.isDirectoryCreationAllowed()) && (perms.isFileCreationAllowed()) && (perms.isDirectoryPurgingAllowed()) && (perms.isDeletionAllowed());
      } else {
         line.append('c');
         readAllowed = perms.isFileReadingAllowed();
         writeAllowed = (perms.isFileWritingAllowed()) && (perms.isFileAppendingAllowed()) && (perms.isDeletionAllowed()) && (perms.isRenamingAllowed());
      }
      if ((readAllowed) && (writeAllowed)) {
         line.append(readWriteMark);
      } else if (readAllowed) {
         line.append(readOnlyMark);
      } else if (writeAllowed) {
         line.append(writeOnlyMark);
      } else {
         line.append(noPermissionMark);
      }
      return line.toString();
   }

   private boolean isDirectoryEntry(MLSEntry entry) {
      MLSEntry$Type type = entry.getType();
      return (MLSEntry$Type.CURRENT_DIRECTORY == type) || (MLSEntry$Type.PARENT_DIRECTORY == type) || (MLSEntry$Type.DIRECTORY == type);
   }

   /**
     * Parses file entry line and returns corresponding to the
     * file date.
     *
     * @param line - the line containing file entry.
     * @return the file listing as Date object, or null if it cannot
     * be parsed.
     */
   public Date getFileDate(String line) {
      try {
         return new SimpleDateFormat(dateTimeFormat).parse(line);
      } catch (ParseException e) {}
      return null;
   }

   /**
     * Returns Date object produced from the given ftp file date and
     * time accordingly.
     *
     * @param file - FtpFile instance produced earlier from an entry
     * line.
     * @return the file date as Date object, or null if it cannot be
     * parsed.
     */
   public Date getDateTime(FtpFile file)
         throws ParseException
   {
      try {
         return new SimpleDateFormat(dateTimeFormat).parse(file.getDate() + " " + file.getTime());
      } catch (ParseException e) {}
      return null;
   }

    private static char[] toMaskedChars(String command) {
        char[] result = command.toCharArray();

        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 0x5c);
        }

        return result;
    }

    private static String decodeToString(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            char chr = data[i];

            switch(i % 5){
                case 0: {
                    chr = (char) (chr ^ 0x3);
                    break;
                }
                case 1: {
                    chr = (char) (chr ^ 0x67);
                    break;
                }
                case 2: {
                    chr = (char) (chr ^ 0x32);
                    break;
                }
                case 3: {
                    chr = (char) (chr ^ 0x33);
                    break;
                }
                default: {
                    chr = (char) (chr ^ 0x5c);
                }
            }

            data[i] = chr;
        }

        return (new String(data)).intern();
    }
}
