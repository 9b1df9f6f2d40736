package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class SearchMessage extends WebMsg {

	private static final String FILENAME;
	private static final String TAG;
	private static final String QUERY = "";
	private static final String SIZE;
	private static final String DATE;
	private static final String DATE_PREDICATE;
	private static final String SIZE_PREDICATE;
	private static final String[] messageParts;

	public SearchMessage(RequestContext requestContext, ResponseContext responseContext) {
		super(requestContext, responseContext);
	}

	@Override
	public String getName() {
		return messageParts[1];
	}

	@Override
	public String getParametersString() {
		return messageParts[0] + getQuery();
	}

	public Domain getDomain() {
		return (Domain) getContext().getEnclosedContext().getEnclosedContext();
	}

	public String getQuery() {
		final String query = requestContext.getParameter(QUERY);
		return query;
	}

	public String getFilename() {
		final String filename = requestContext.getParameter(FILENAME);
		return filename;
	}

	public String getTag() {
		final String tag = requestContext.getParameter(TAG);
		return tag;
	}

	public String getSize() {
		final String size = requestContext.getParameter(SIZE);
		return size;
	}

	public String getSizePredicate() {
		final String sizePredicate = requestContext.getParameter(SIZE_PREDICATE);
		return sizePredicate;
	}

	public String getDate() {
		final String date = requestContext.getParameter(DATE);
		return date;
	}

	public String getDatePredicate() {
		final String datePredicate = requestContext.getParameter(DATE_PREDICATE);
		return datePredicate;
	}

	@Override
	public void accept(EventHandler eventHandler) {
		Handler handler = (Handler) eventHandler;
		handler.handle(this);
	}

	static {
		DATE = decode(toMaskedChars(""));
		messageParts = new String[]{ decode(toMaskedChars("")), decode(toMaskedChars("")) };
		TAG = decode(toMaskedChars(""));
		FILENAME = decode(toMaskedChars(""));
		DATE_PREDICATE = decode(toMaskedChars(""));
		SIZE_PREDICATE = decode(toMaskedChars(""));
		SIZE = decode(toMaskedChars(""));
	}

	private static char[] toMaskedChars(String string) {
		final char[] chars = string.toCharArray();
		if (chars.length < 2) {
			int xorVal = 0x55;
			chars[0] = (char) (chars[0] ^ xorVal);
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int xorVal = 0;
			switch (i % 5) {
			case  0: {
				xorVal = 108;
				break;
			}
			case  1: {
				xorVal = 22;
				break;
			}
			case  2: {
				xorVal = 72;
				break;
			}
			case  3: {
				xorVal = 127;
				break;
			}
			case 4:
			default: {
				xorVal = 85;
				break;
			}
			}
			chars[i] = (char) (chars[i] ^ xorVal);
		}
		return new String(chars).intern();
	}

}
