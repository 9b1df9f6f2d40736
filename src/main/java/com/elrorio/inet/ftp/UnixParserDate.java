package com.elrorio.inet.ftp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class to hold data relating to the date part of a parsed date.
 *
 */
class UnixParserDate {
	private Date date;
	
	private String format;
	
	private boolean yearSet;
    
    final UnixParser parser;

	/**
	 * Create a new UnixParserDate
	 * @param date the date
	 * @param format the the format of the date, if necessary
	 * @param yearSet whether year was explicitly set
	 */
	UnixParserDate(UnixParser parser, Date date, String format, boolean yearSet) {
    	this.parser = parser;
		this.date = date;
		this.format = format;
		this.yearSet = yearSet;
	}
	
	/**
	 * Get the date
	 * 
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}
			/**
	 * Set the date
	 * 
	 * @param date the date
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Get the format
	 * 
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}

				/**
	 * Set the format 
	 * 
	 * @param format the format
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Get whether year explicitly set
	 * 
	 * @return whether year explicitly set
	 */
	public boolean isYearSet() {
		return yearSet;
	}	

    public String getFormattedDateAsString() {
        SimpleDateFormat sdf = new SimpleDateFormat(getFormat(), Locale.ENGLISH);

        return sdf.format(getDate());
    }
    
    public String getFormattedDateAsString(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);

        return sdf.format(getDate());
    }    
}
