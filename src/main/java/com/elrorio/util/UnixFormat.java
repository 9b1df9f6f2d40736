/*
 * Renders a FileInfo as one UNIX-style listing line. The fields are the type, a permission pattern
 * chosen from the readable and writable flags, the inode, user, group, length, modification date
 * and name. Numbers are right-aligned and names are left-aligned with spaces. The date pattern
 * depends on whether the file changed within about six months. All patterns and default names are
 * unscrambled once in the static block. Only formatting works; parse always throws.
 */
package com.elrorio.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class represents the file listing format used in UNIX.
 */
public final class UnixFormat implements FileInfoFormat {

    private static final String WRITE_PATTERN;
    private static final String READ_PATTERN;
    private static final String READ_WRITE_PATTERN;
    private static final String DENIED_PATTERN;

    private static final String NEAR_DATE_FORMAT_PATTERN;
    private static final String FAR_DATE_FORMAT_PATTERN;

    /**
     * Locale.US keeps month names in English whatever the default locale is.
     */
    private static final DateFormatSymbols FORMAT_SYMBOLS;

    private static final String DEFAULT_USER;
    private static final String DEFAULT_GROUP;

    /**
     * 183 days: 183 × 86,400,000 ms = 15,811,200,000.
     */
    private static final long SIX_MONTHS = 15811200000L;
    
    static {
        
    	FAR_DATE_FORMAT_PATTERN = unscramble(scrambleChars(""));
        
        READ_WRITE_PATTERN = unscramble(scrambleChars(""));
        
        WRITE_PATTERN = unscramble(scrambleChars(""));
        
        NEAR_DATE_FORMAT_PATTERN = unscramble(scrambleChars(""));
        
        DENIED_PATTERN = unscramble(scrambleChars(""));
        
        DEFAULT_USER = unscramble(scrambleChars(""));
        
        DEFAULT_GROUP = unscramble(scrambleChars(""));
        
        READ_PATTERN = unscramble(scrambleChars(""));
        
        FORMAT_SYMBOLS = new DateFormatSymbols(Locale.US);
        
    }
    
    public String format(FileInfo fileInfo) {
        
        Assert.notNull(fileInfo);
        
        StringBuffer buf = new StringBuffer();
        
        buf.append(fileInfo.getType());
        
        // Exactly one of the four patterns is appended, covering each readable/writable
        // combination.
        if (fileInfo.isReadable() && fileInfo.isWritable()) {
            
            buf.append(READ_WRITE_PATTERN);
            
        } else if (fileInfo.isReadable()) {
            
            buf.append(READ_PATTERN);
            
        } else if (fileInfo.isWritable()) {
            
            buf.append(WRITE_PATTERN);
            
        } else {
            
            buf.append(DENIED_PATTERN);
            
        }
        
        buf.append(' ');
        
        String inodeString = Integer.toString(fileInfo.getInode());
        
        // Right-aligns the inode in 3 columns: inode 7 becomes two spaces plus "7". Four or more
        // digits make paddingSize zero or negative, so the field simply grows wider.
        int paddingSize = 3 - inodeString.length();
        
        for (int i = 0; i < paddingSize; i++) { // pad w/ spaces if it is less than 3
            
            buf.append(' ');
            
        }
        
        buf.append(inodeString);
        
        buf.append(' ');
        
        // A null or empty user falls back to DEFAULT_USER. A name of 6 or more characters gets no
        // padding, so the following space is its only separator.
        String user = (fileInfo.getUser() != null && fileInfo.getUser().length() > 0 ? fileInfo.getUser() : DEFAULT_USER);
        
        buf.append(user);
        
        for (int length = user.length(); length < 6; length++) { // pad w/ spaces if less than 6
            
            buf.append(' ');
            
        }
        
        buf.append(' ');
        
        String group = (fileInfo.getGroup() != null && fileInfo.getGroup().length() > 0 ? fileInfo.getGroup() : DEFAULT_GROUP);
        
        buf.append(group);
        
        for (int length = group.length(); length < 6; length++) { // pad w/ spaces if less than 6
            
            buf.append(' ');
            
        }
        
        // No space is appended before this field, so its left padding is the only gap after the
        // group. A length of 1234 gets 3 spaces.
        String length = Long.toString(fileInfo.getLength());
        
        int lengthPaddingSize = 7 - length.length();
        
        for (int i = 0; i < lengthPaddingSize; i++) { // pad w/ spaces if it is less than 7
            
            buf.append(' ');
            
        }
        
        buf.append(length);
        
        buf.append(' ');
        
        // A modification time in the future gives a negative difference, so it also takes the
        // near-date pattern.
        long timeDiff = System.currentTimeMillis() - fileInfo.getModificationTime();
        
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat dateFormat = (timeDiff < SIX_MONTHS ? new SimpleDateFormat(NEAR_DATE_FORMAT_PATTERN, FORMAT_SYMBOLS) : new SimpleDateFormat(FAR_DATE_FORMAT_PATTERN, FORMAT_SYMBOLS));
        
        buf.append(dateFormat.format(new Date(fileInfo.getModificationTime())));
        
        buf.append(' ');
        
        buf.append(fileInfo.getName());
        
        return buf.toString();
        
    }
    
    /**
     * Parsing is not supported; every call throws UnsupportedOperationException.
     */
    public FileInfo parse(String value) {
        
        throw new UnsupportedOperationException();
        
    }
    
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        char pivot;
        if ((chars.length < 2)) {
            chars[0] ^= ((pivot = 52) + 1 - 1);
        }
        return chars;
    }
    
    /**
     * XORs each char with one of five values picked by its index mod 5, then interns the resulting
     * string.
     */
    private static String unscramble(char[] chars) {
        char pivot;
        for (int i = 0, j; (j = chars.length) > i; ++i) {
            switch (i % 5) {
                case 0:
                    pivot = 122;
                    break;
                case 1:
                    pivot = 8;
                    break;
                case 2:
                    pivot = 121;
                    break;
                case 3:
                    pivot = 75;
                    break;
                default:
                    pivot = 52;
                    break;
            }
            chars[i] ^= pivot;
        }
        return new String(chars).intern();
    }
    
}
