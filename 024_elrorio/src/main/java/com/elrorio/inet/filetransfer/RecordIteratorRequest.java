package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class RecordIteratorRequest implements Request<RecordIteratorRequestHandler> {

	private RecordIterator iterator;
	private static final String text = decodeText(decodeInput(""));

	public boolean accept(RecordIteratorRequestHandler recordIteratorRequestHandler, EventContext context) throws Request.RequestException {
		recordIteratorRequestHandler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public RecordIterator getIterator() {
		return this.iterator;
	}

	public void setIterator(RecordIterator recordIterator) {
		Assert.notNull(recordIterator);
		this.iterator = recordIterator;
	}

	@Override
	public String toString() {
		return text + this.iterator + '}';
	}

	// Decodes the obfuscated string constant.
	private static char[] decodeInput(String input) {
		char[] chars = input.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 6;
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
				key = 119;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 6;
			}

			chars[index++] = (char)(current ^ key);
		}

		return (new String(chars)).intern();
	}
}
