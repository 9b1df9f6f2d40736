/*
 * Renders a FileInfo as one text line in the column layout of a UNIX directory listing: type,
 * permissions, inode, user, group, length, modification time and name. All fixed text, including
 * the date patterns and the default owner names, is set at class load through the private XOR
 * helpers. format is the only working direction; parse throws UnsupportedOperationException.
 */
package com.elrorio.util;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats file info with a UNIX LIST-like format.
 */
public final class UnixFormat implements FileInfoFormat {
    private static final String WRITE_PATTERN;
    private static final String READ_PATTERN;
    private static final String READ_WRITE_PATTERN;
    private static final String DENIED_PATTERN;
    
    private static final String NEAR_DATE_FORMAT_PATTERN;
    private static final DateFormatSymbols FORMAT_SYMBOLS;
    private static final String FAR_DATE_FORMAT_PATTERN;
    private static final String DEFAULT_USER = xorDecode(toXorChars(""));
    private static final String DEFAULT_GROUP;
    /**
     * 183 days in milliseconds: 183 * 86,400,000 = 15,811,200,000.
     */
    private static final long SIX_MONTHS = 15811200000L;    

    static {
        FAR_DATE_FORMAT_PATTERN = xorDecode(toXorChars(""));
        
        NEAR_DATE_FORMAT_PATTERN = xorDecode(toXorChars(""));
        
        DEFAULT_GROUP = xorDecode(toXorChars(""));
        
        DENIED_PATTERN = xorDecode(toXorChars(""));
        
        READ_PATTERN = xorDecode(toXorChars(""));
        
        READ_WRITE_PATTERN = xorDecode(toXorChars(""));
        
        WRITE_PATTERN = xorDecode(toXorChars(""));
        
        // US symbols make month names independent of the default locale.
        FORMAT_SYMBOLS = new DateFormatSymbols(Locale.US);
    }    

    public String format(FileInfo info) {
        Assert.notNull(info);
        StringBuffer buf = new StringBuffer();

        buf.append(info.getType()); // file type
        // permissions
        if (info.isReadable() && info.isWritable()) {
            buf.append(READ_WRITE_PATTERN);
        } else if (info.isReadable()) {
            buf.append(READ_PATTERN);
        } else if (info.isWritable()) {
            buf.append(WRITE_PATTERN);
        } else {
            buf.append(DENIED_PATTERN);
        }

        buf.append(' ');

        // inode
        String s = Integer.toString(info.getInode());
        // Right-aligns the inode in three columns: 42 becomes one space plus 42. With three or
        // more digits the count is zero or negative, so there is no padding and nothing is cut.
        for (int i = 0, cnt = 3 - s.length(); i < cnt; i++) {
            buf.append(' ');
        }
        buf.append(s);
        buf.append(' ');

        // user name
        s = ((info.getUser() != null && info.getUser().length() > 0) ? info
                .getUser() : DEFAULT_USER);
        buf.append(s);
        // Left-aligns the name in six columns; a null or empty name was already replaced by the
        // default. For example, ftp gets three trailing spaces.
        for (int i = s.length(); i < 6; i++) {
            buf.append(' ');
        }
        buf.append(' ');

        // group name
        s = ((info.getGroup() != null && info.getGroup().length() > 0) ? info
                .getGroup() : DEFAULT_GROUP);
        buf.append(s);
        for (int i = s.length(); i < 6; i++) {
            buf.append(' ');
        }

        // file length
        s = Long.toString(info.getLength());
        // Right-aligns the length in seven columns: 1234 gets three leading spaces.
        for (int i = 0, cnt = 7 - s.length(); i < cnt; i++) {
            buf.append(' ');
        }
        buf.append(s);
        buf.append(' ');

        // last modification time of the file
        DateFormat df = null;
        // Times less than six months before now use the near pattern, and so does any future time,
        // because the difference is then negative. Older times use the far pattern.
        if (System.currentTimeMillis() - info.getModificationTime() < SIX_MONTHS) {
            // modified less than six months ago
            df = new SimpleDateFormat(NEAR_DATE_FORMAT_PATTERN, FORMAT_SYMBOLS);
        } else {
            df = new SimpleDateFormat(FAR_DATE_FORMAT_PATTERN, FORMAT_SYMBOLS);
        }
        // A new SimpleDateFormat on each call means callers never share a formatter instance,
        // which that class does not support across threads.
        buf.append(df.format(new Date(info.getModificationTime())));
        buf.append(' ');
        buf.append(info.getName());

        return buf.toString();
    }

    public FileInfo parse(String line) {
        throw new UnsupportedOperationException();
    }

    private static char[] toXorChars(String arg) {
       char[] chars = arg.toCharArray();
       if (chars.length < 2) {
           chars[0] ^= 0x7c;
       }
       return chars;
   }

   /**
    * XORs each char in place with one of five constants picked by index modulo 5 and interns the
    * result.
    */
   private static String xorDecode(char[] string) {
       for (int i = 0, length = string.length; i < length; i++) {
           int xorKey;
           switch (i % 5) {
               case 0:
                   xorKey = 51;
                   break;
               case 1:
                   xorKey = 109;
                   break;
               case 2:
                   xorKey = 15;
                   break;
               case 3:
                   xorKey = 65;
                   break;
               default:
                   xorKey = 124;
                   break;
           }

           string[i] ^= xorKey;
       }
       return new String(string).intern();
   }
}
