package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportSource;
import com.elrorio.inet.mft.audit.reporting.ReportTarget;
import com.elrorio.util.Assert;

/**
 * <p>This class is a descriptor for the Report Service configuration that provides available report details.
 */

public class ReportServiceDescriptor implements ServiceDescriptor, ReportTarget, ReportSource {
	
	private Report[] reports;
	
	/**
	 * 
	 * <p>Constructs a {@link ReportServiceDescriptor} with given report details. 
	 * 
	 * @param reports report details.
	 * 
	 */
	
	public ReportServiceDescriptor(Report[] reports) {
		setReports(reports);
	}
	
	/**
	 * <p>Constructs an empty {@link ReportServiceDescriptor}. 
	 */
	
	public ReportServiceDescriptor() {
	}

	/**
	 * 
	 * @return array of report details.
	 * 
	 */
	
	public Report[] getReports() {
		return (reports != null) ? reports : new Report[0];
	}

	/**
	 * 
	 * Sets report details; {@code reports} must be not null.
	 * 
	 * 
	 * @param reports array of report details.
	 */
	
	public void setReports(Report[] reports) {
		Assert.notNull(reports);
		this.reports = reports;
	}
	
    /** 
     * 
     * @return a human-readable representation of this descriptor.
     *  
     */

    @Override
    public String toString() {
        return text;
    }

    private static final String text = decryptString(stringToChars(""));

    private static char[] stringToChars(String s) { char[] chars = s.toCharArray(); if (chars.length < 2) { chars[0] ^= 0x24; } return chars; } private static String decryptString(char[] strs) { int[] key = {45, 15, 20, 20, 36}; for (int index = 0, length = strs.length; length > index; index++) { strs[index] = (char) (strs[index] ^ key[index % key.length]); } return new String(strs).intern(); }
}
