package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ReportRequest implements Request<ServiceStatusHandler> {

	private final String name;
	private final Report report;
	private static final String[] text = new String []{
		decodeText(decodeInput( "")), decodeText(decodeInput( ""))};

	public ReportRequest(String name, Report report) {
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(report);
		this.report = report;
	}

	public boolean accept(ServiceStatusHandler serviceStatusHandler, EventContext context) throws Request.RequestException {
		serviceStatusHandler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public String getName() {
		return this.name;
	}

	public Report getReport() {
		return this.report;
	}

	@Override
	public String toString() {
		return text[0] + this.name + '\'' + text[1] + this.report + '}';
	}

	// Decodes the obfuscated string constants.
	private static char[] decodeInput(String input) {
		char[] chars = input.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 42;
		}
		return chars;
	}

	private static String decodeText(char[] chars) {
		int length = chars.length;
		int index = 0;

		while(length > index) {
			char current = chars[index];
			byte key;
			switch(index % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 80;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 42;
			}

			chars[index++] = (char)(current ^ key);
		}

		return (new String(chars)).intern();
	}
}
