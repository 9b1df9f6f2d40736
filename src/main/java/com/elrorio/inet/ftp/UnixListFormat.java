package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;

public final class UnixListFormat implements FileInfoFormat {

  static public final String FILE_TYPE = "";

  static public final String FIELD_SEPARATOR = "\t";
  static public final String LINE_END;

  static public final String DIRECTORY_TYPE = "";
  static public final String LENGTH = "";
  static public final String INODE = "";
  static public final String MODIFIED_TIME = "";
  static public final String LINE_START = "";
  static public final String PERMISSIONS_KEY;
  static public final String FIELD_END = "";
  
  static public final String READ_ONLY;
  static public final String WRITE_ONLY;
  static public final String READ_WRITE;
  static public final String NO_ACCESS;
  static public final int TOKEN_WIDTH = 3;

  private static final String[] strings;
     
  static {
      NO_ACCESS = decodeString(toKeyChars(""));
      PERMISSIONS_KEY = decodeString(toKeyChars(""));
      WRITE_ONLY = decodeString(toKeyChars(""));
      READ_ONLY = decodeString(toKeyChars(""));
      LINE_END = decodeString(toKeyChars(""));
      READ_WRITE = decodeString(toKeyChars(""));
      strings = new String[] { 
          decodeString(toKeyChars("")), 
          decodeString(toKeyChars(""))  
      };
  }

  /**
   * Format the <i>FileInfo</i> into a line of key/value fields followed by the name.
   */  
  public String format(FileInfo info) {
    Assert.notNull(info);
    StringBuffer s = new StringBuffer(LINE_START);
    s.append(new FieldToken(INODE, info.getInode()));
    if (info.getType() == '-')
      s.append(new FieldToken(FILE_TYPE));
    else if (info.getType() == 'd')
      s.append(new FieldToken(DIRECTORY_TYPE));
    if (info.getType() == '-')
      s.append(new FieldToken(LENGTH, info.getLength()));
    s.append(new FieldToken(MODIFIED_TIME, info.getModificationTime()));
    if (info.canUpdatePermissions()) {
      if (info.isReadable() && info.isWritable())
        s.append(new FieldToken(PERMISSIONS_KEY, READ_WRITE));
      else if (info.isReadable())
        s.append(new FieldToken(PERMISSIONS_KEY, READ_ONLY));
      else if (info.isWritable())
        s.append(new FieldToken(PERMISSIONS_KEY, WRITE_ONLY));
      else
        s.append(new FieldToken(PERMISSIONS_KEY, NO_ACCESS));
    }
    s.append(FIELD_SEPARATOR);
    s.append(info.getName());
    s.append(LINE_END);
    return s.toString();
  }

  /**
   * Parse a string into FileInfo format.
   */
  public FileInfo parse(String s) {
    Assert.notNull(s);
    Assert.isTrue(s.startsWith(LINE_START),strings[1]);
    Assert.isTrue(s.endsWith(LINE_END),strings[1]);
    Assert.greater(s.indexOf(FIELD_SEPARATOR),0L,strings[1]);
    Assert.greater(s.length(),strings[0].length()+1,strings[1]);

    int i = s.lastIndexOf(FIELD_SEPARATOR);
    String name = s.substring(i+1,s.length()-LINE_END.length());
    s = s.substring(LINE_START.length(),i);

    FileInfo info = new FileInfo();
    info.setName(name);
    for (i=0; i < s.length(); i++) {
      FieldToken token = FieldToken.parseAt(s,i);
      if (token.getKey() == FILE_TYPE)
        info.setType('-');
      else if (token.getKey() == DIRECTORY_TYPE)
        info.setType('d');
      else if (token.getKey() == LENGTH)
        info.setLength(Long.parseLong(token.getValue()));
      else if (token.getKey() == INODE)
        info.setInode(Integer.parseInt(token.getValue()));
      else if (token.getKey() == MODIFIED_TIME)
        info.setModificationTime(Long.parseLong(token.getValue()));
      else if(token.getKey() == PERMISSIONS_KEY) {        
        if(token.getValue().equals(READ_WRITE)) {
          info.setReadable(true);
          info.setWritable(true);
        } else if(token.getValue().equals(READ_ONLY)) {
            info.setReadable(true);
            info.setWritable(false);
        } else if(token.getValue().equals(WRITE_ONLY)) {
          info.setReadable(false);
          info.setWritable(true);
        } else if(token.getValue().equals(NO_ACCESS)) {
          info.setReadable(false);
          info.setWritable(false);
        }

      }         
      i = s.indexOf(FIELD_END,i);
      if (i == -1) break;
    }
    return info;
  }

    private static char[] toKeyChars(String keyChars) {
        char[] arrayChar = keyChars.toCharArray();
        if (arrayChar.length < 2) {
            arrayChar[0] = (char) (arrayChar[0] ^ 0x67);
        }
        return arrayChar;
    }

    // XOR-decodes a stored string with a five-value key cycle
    private static String decodeString(char[] myCode) {
        for (int i = 0, myCodeLength = myCode.length; i < myCodeLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 103;
                    break;
            }
            myCode[i] = (char) (myCode[i] ^ key);
        }
        return new String(myCode).intern();
    }
  
  
}
