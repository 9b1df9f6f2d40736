package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ReportRequest implements Request<ReportRequestHandler> {

	private final String name;
	private final Report report;
	private static final String[] STRINGS = {decode(toChars("")),
			decode(toChars(""))};


	public ReportRequest(String name, Report report) {

		Assert.notNull(name);
		this.name = name;

		Assert.notNull(report);
		this.report = report;
	}

	@Override public boolean accept(ReportRequestHandler reportRequestHandler, EventContext eventContext) throws RequestException {

		reportRequestHandler.handle(this, eventContext);
		return true;
	}

	@Override public void onNotHandled() throws RequestException {

		throw new RequestNotHandledException(this);
	}

	public String getName() {

		return name;
	}

	public Report getReport() {

		return report;
	}

	@Override public String toString() {

		return STRINGS[1] + name + '\'' +
				STRINGS[0] + report +
				'}';
	}

	private static char[] toChars(String s) {

		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xe;
		}
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String decode(char[] chars) {

		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 88;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 14;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
