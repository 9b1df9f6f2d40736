package com.elrorio.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An implementation of file information formatting into UNIX file listing style.
 * 
 * @see com.elrorio.util.FileInfo
 */
public final class UnixFormat implements FileInfoFormat {

	/** 
	 * Dates six months (183 days) and more in past are formatted to "MMM dd  yyyy"
	 * and more recent dates are formatted to "MMM dd HH:mm".
	 * @see SimpleDateFormat
	 * @see DateFormatSymbols 
	 */
	private static final long SIX_MONTHS = 15811200000L;
	private static final DateFormatSymbols FORMAT_SYMBOLS = new DateFormatSymbols(Locale.US);
	private static final String READ_WRITE_PATTERN = "rw-rw-rw-"; 
	private static final String READ_PATTERN = "r--r--r--";
	private static final String WRITE_PATTERN = "-w--w--w-";
	private static final String DENIED_PATTERN = "---------";
	private static final String NEAR_DATE_FORMAT_PATTERN = "MMM dd HH:mm";
	private static final String FAR_DATE_FORMAT_PATTERN = "MMM dd  yyyy";
	private static final String DEFAULT_USER = "user";
	private static final String DEFAULT_GROUP = "group";
	 
	/**
	 * Formats file information into Unix style string that looks like
	 * <p>
	 * <strong>d</strong>rw-rw-rw- 1 <strong>user</strong> <strong>group</strong> 
	 * <strong>175156</strong> May 10 16:49 <strong>build.zip</strong>
	 * <ul>
	 * <li>type 
	 * <li>inode (3 characters)
	 * <li>user (6 characters)
	 * <li>group (6 characters)
	 * <li>length (7 characters)
	 * <li>name (as much as needed)
	 * </ul>
	 * If <code>info</code> instance doesn't specify user and/or group, then 
	 * values of "user" and/or "group" accordingly are used for formatting.
	 * 
	 * @param info file information
	 */
    public String format(FileInfo info) {
    	Assert.notNull(info);
      
  		StringBuffer result = new StringBuffer();
  		result.append(info.getType());
	  	if (info.isReadable() && info.isWritable()) {
    		result.append(READ_WRITE_PATTERN);
	  	} else if (info.isReadable()) {
    		result.append(READ_PATTERN);
  		} else if (info.isWritable()) {
    		result.append(WRITE_PATTERN);
  		} else {
    		result.append(DENIED_PATTERN);
  		}
  		
  		result.append(' ');
  		// Inode
  		String inode = Integer.toString(info.getInode());
  		for (int i = 0; i < (3 - inode.length()); i++) {
	  	  result.append(' ');
  		}
  		result.append(inode);
  		result.append(' ');
  		// User
  		String user = (info.getUser() != null && info.getUser().length() > 0) 
  			? info.getUser() : DEFAULT_USER; 
  		result.append(user);
  		for (int i = user.length(); i < 6; i++) {
	  	  	result.append(' ');
  		}
  		result.append(' ');
  		// Group
  		String group = (info.getGroup() != null && info.getGroup().length() > 0) 
  			? info.getGroup() : DEFAULT_GROUP; 
  		result.append(group);
  		for (int i = group.length(); i < 6; i++) {
	  	  	result.append(' ');
  		}
  		// File size
  		String length = Long.toString(info.getLength());		
  		for (int i = 0; i < (7 - length.length()); i++) {
  			result.append(' ');
  	  	}
  		result.append(length);
  		result.append(' ');
  		// Date
  		long timeDiff = System.currentTimeMillis() - info.getModificationTime();
  		SimpleDateFormat dateFormat = (timeDiff < SIX_MONTHS) ? 
  			new SimpleDateFormat(NEAR_DATE_FORMAT_PATTERN, FORMAT_SYMBOLS) :
  	    	new SimpleDateFormat(FAR_DATE_FORMAT_PATTERN, FORMAT_SYMBOLS);	
 	  	result.append(dateFormat.format(new Date(info.getModificationTime())));
	  	result.append(' ');
	  	// Name
	  	result.append(info.getName());
	  	
	  	return result.toString();
    }
    /**
     * Parsing features are not supported. 
     */
    public FileInfo parse(String info) {
    	throw new UnsupportedOperationException();
    }
}
