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

  public MLSDParser() {
  }

  public FtpFile parse(String line) {
    String trimmed = line.trim();
    MLSEntry entry = assembler.restoreEntry(trimmed);
    FtpFile file = new FtpFile(entry.getPathname(), trimmed, this);
    if (entry.getSize() != null) {
      file.setFilesize(entry.getSize().toString());
    }

    if (entry.getType() != null && entry.getType().getName().contains(labels[6])) {
      file.setDirectory(true);
    }

    if (entry.getPermissions() != null) {
      String s = this.permissionString(entry);
      file.setPermission(s);
    }

    Date lastModificationDate;
    String date;
    if ((lastModificationDate = entry.getLastModificationDate()) != null) {
      date = (new SimpleDateFormat(labels[9])).format(lastModificationDate);
      String time = (new SimpleDateFormat(labels[13])).format(lastModificationDate);
      file.setDate(date);
      file.setTime(time);
    }

    return file;
  }

  @Override
  public Enumeration parse(BufferedReader reader) throws IOException {
    String line;
    Vector list = new Vector();
    while ((line = reader.readLine()) != null) {
      list.add( this.parse(line) );
    }

    return list.elements();
  }

  private String permissionString(MLSEntry entry) {
    MLSEntry.Permissions permissions = entry.getPermissions();
    StringBuilder perm = new StringBuilder();
    boolean isDir = isDirectory(entry);
    boolean dirPermission = false;
    boolean filePermission = false;

    if (isDir) {
      perm.append('d');
      dirPermission = permissions.isDirectoryEnteringAllowed() ? permissions.isListingAllowed() : false;
      filePermission = permissions.isDirectoryEnteringAllowed() ? (permissions.isDirectoryCreationAllowed() ? (permissions.isFileCreationAllowed() ? (permissions.isDirectoryPurgingAllowed() ? (permissions.isDeletionAllowed() ? true : false) : false) : false) : false) : false;
    } else {
      perm.append('c');
      dirPermission = permissions.isFileReadingAllowed();
      filePermission = permissions.isFileWritingAllowed() ? (permissions.isFileAppendingAllowed() ? (permissions.isDeletionAllowed() ? (permissions.isRenamingAllowed() ? true : false) : false) : false) : false;
    }

    if (dirPermission && filePermission) {
      perm.append(labels[1]);
    } else if (dirPermission) {
      perm.append(labels[0]);
    } else if (filePermission) {
      perm.append(labels[7]);
    } else {
      perm.append(labels[14]);
    }

    return perm.toString();
  }

  private boolean isDirectory(MLSEntry entry) {
    MLSEntry.Type type = entry.getType();
    return MLSEntry.Type.CURRENT_DIRECTORY == type ? true : (MLSEntry.Type.PARENT_DIRECTORY == type ? true : MLSEntry.Type.DIRECTORY == type);
  }

  @Override
  public Date getFileDate(String fileDate) {
    SimpleDateFormat parser = new SimpleDateFormat(labels[12]);

    try {
      return parser.parse(fileDate);
    } catch (ParseException e) {
      return null;
    }
  }

  @Override
  public Date getDateTime(FtpFile file) throws ParseException {
    SimpleDateFormat parser = new SimpleDateFormat(labels[4]);

    try {
      return parser.parse(file.getDate() + " " + file.getTime());
    } catch (ParseException e) {
      return null;
    }
  }

  static {
    String[] decoded = new String[15];
    int count = 0;
    // two packed runs of length-prefixed chunks, each xor-ed with its own seed
    String[] packedRuns = {"", ""};
    int[] firstLengths = {'\t', '\b'};
    int[] seeds = {16, 32};
    for (int run = 0; run < packedRuns.length; run++) {
      String packed = packedRuns[run];
      int chunkLength = firstLengths[run];
      int index = -1;
      while (true) {
        index++;
        char[] chars = packed.substring(index, index + chunkLength).toCharArray();
        for (int k = 0; k < chars.length; k++) {
          int mask;
          switch (k % 7) {
            case 0:
              mask = 24;
              break;
            case 1:
              mask = 88;
              break;
            case 2:
              mask = 85;
              break;
            case 3:
              mask = 30;
              break;
            case 4:
              mask = 98;
              break;
            case 5:
              mask = 99;
              break;
            default:
              mask = 85;
              break;
          }
          chars[k] = (char) (chars[k] ^ (seeds[run] ^ mask));
        }
        decoded[count++] = new String(chars).intern();
        index += chunkLength;
        if (index >= packed.length()) {
          break;
        }
        chunkLength = packed.charAt(index);
      }
    }

    labels = decoded;

    textAt2 = decoded[2];
    textAt11 = decoded[11];
    textAt8 = decoded[8];
    textAt10 = decoded[10];
    textAt5 = decoded[5];
    textAt3 = decoded[3];
    fileDateFormat = decoded[12];
    assembler = new MLSEntryAssembler();
  }

  private static final String[] labels;
  private static final String textAt5;
  private static final String textAt2;
  private static final String textAt11;
  private static final String textAt8;
  private static final String textAt10;
  private static final String textAt3;
  private static final String fileDateFormat;
}
