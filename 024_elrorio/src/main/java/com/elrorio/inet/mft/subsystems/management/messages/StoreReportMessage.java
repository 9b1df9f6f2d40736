package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreReportMessage implements Message<StoreReportMessage.Handler> {

	private String domainName;
	private Report report;

	public StoreReportMessage(String domainName, Report report) {
		this();
		setDomainName(domainName);
		setReport(report);
	}

	public StoreReportMessage() {

	}

	public void accept(Handler visitor, ManagementConnection connection) {
		visitor.handle(this, connection);
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		Assert.notNull(domainName);
		this.domainName = domainName;
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		Assert.notNull(report);
		this.report = report;
	}

	public static interface Handler extends HandlerBase {

		void handle(StoreReportMessage message, ManagementConnection connection);
	}

	@Override
	public String toString() {
		return labels[1] + domainName + '\'' + labels[0] + report + '}';
	}

	private static final String[] labels = new String[]{
			"", "" };

	static {
		for (int i = 0; i < labels.length; i++) {
			labels[i] = decrypt(toChars(labels[i]));
		}
	}

	private static String decrypt(char[] chars) {
		int length = chars.length;
		// Decrypt
		for (int i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 52;
					break;
				case 1:
					chars[i] ^= 45;
					break;
				case 2:
					chars[i] ^= 101;
					break;
				case 3:
					chars[i] ^= 104;
					break;
				default:
					chars[i] ^= 27;
					break;
			}
		}

		return (new String(chars)).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 7 + 20);
		}
		return chars;
	}
}
