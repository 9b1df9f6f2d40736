package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Date;

public class DateRangeRequest implements Request<ExecutionRequestHandler> {

	private final Date startDate;
	private final Date endDate;
	private RecordIterator iterator;
	private static final String[] STRINGS = {decode(toChars("")),
			decode(toChars("")), decode(toChars(""))};


	public DateRangeRequest(Date startDate, Date endDate) {

	    this.startDate = startDate;
	    this.endDate = endDate;
	}

	@Override public boolean accept(ExecutionRequestHandler executionRequestHandler, EventContext eventContext) throws RequestException {

		executionRequestHandler.handle(this, eventContext);
		return true;
	}

	@Override public void onNotHandled() throws RequestException {

		throw new RequestNotHandledException(this);
	}

	public Date getStartDate() {

		return startDate;
	}

	public Date getEndDate() {

		return endDate;
	}

	public RecordIterator getIterator() {

		return iterator;
	}

	public void setIterator(RecordIterator iterator) {

		Assert.notNull(iterator);
		this.iterator = iterator;
	}

	@Override public String toString() {

		return STRINGS[0] + startDate +
				STRINGS[2] + endDate +
				STRINGS[1] + iterator +
				'}';
	}

	private static char[] toChars(String s) {

		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 1;
		}
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String decode(char[] chars) {

		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
