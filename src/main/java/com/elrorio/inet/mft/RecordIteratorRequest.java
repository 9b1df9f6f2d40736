package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class RecordIteratorRequest implements Request<RecordIteratorRequestHandler> {

	private RecordIterator iterator;
	private static final String prefix;

	public boolean accept(RecordIteratorRequestHandler recorditeratorrequesthandler, EventContext eventcontext)
			throws Request.RequestException {
		recorditeratorrequesthandler.handle(this, eventcontext);
		return true;
	}

	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public RecordIterator getIterator() {
		return iterator;
	}

	public void setIterator(RecordIterator recorditerator) {
		Assert.notNull(recorditerator);
		iterator = recorditerator;
	}

	public String toString() {
		return (new StringBuilder()).append(prefix).append(iterator)
				.append('}').toString();
	}

	static {
		prefix = unscramble(scrambleChars(""));
	}

	private static char[] scrambleChars(String str) {
		char ac[] = str.toCharArray();
		if (ac.length < 2) {
			char c = ac[0];
			c ^= 0x59;
			ac[0] = c;
		}
		return ac;
	}

	// XORs each char with a key that repeats every five positions
	private static String unscramble(char ac[]) {
		char ac1[] = ac;
		int length = ac1.length;
		for (int j = 0; length > j; j++) {
			char c = ac1[j];
			int i;
			switch (j % 5) {
			case 0:
				i = 118;
				break;

			case 1:
				i = 101;
				break;
			case 2:
				i = 10;
				break;
			case 3:
				i = 82;
				break;
			default:
				i = 89;
				break;
			}
			ac1[j] = (char) (c ^ i);
		}
		return (new String(ac1)).intern();
	}

}
