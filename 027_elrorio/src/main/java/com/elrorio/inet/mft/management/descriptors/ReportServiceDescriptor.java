package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class ReportServiceDescriptor implements ServiceDescriptor {

	private Report[] reports;
	private static final String label;

	public ReportServiceDescriptor(Report[] reports) {
		setReports(reports);
	}

	public ReportServiceDescriptor() {
		this(new Report[0]);
	}

	public Report[] getReports() {
		return reports;
	}

	public void setReports(Report[] reports) {
		Assert.notNull(reports);
		this.reports = reports;
	}

	@Override
	public String toString() {
		return label + Arrays.toString(reports) + '}';
	}

	static {
		label = decodeString(toKeyedChars(""));
	}

	private static char[] toKeyedChars(String s) {
		char[] cArray = s.toCharArray();
		if (cArray.length < 2) {
			cArray[0]  = (char) (cArray[0] ^ 'A');
		}
		return cArray;
	}

	private static String decodeString(char[] cryptBytes) {
		int i = cryptBytes.length;
		int j = 0;
		for ( ; j < i; j++) {
			cryptBytes[j]  = (char) (cryptBytes[j] ^ switch (j % 5) {
			case 0:
				yield 8;

			case 1:
				yield 29;

			case 2:
				yield 20;

			case 3:
				yield 72;

			default:
				yield 65;
			});
		}
		return new String(cryptBytes).intern();
	}
}
