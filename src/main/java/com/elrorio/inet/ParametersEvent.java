package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParametersEvent extends TimestampedEvent {

	private static final String[] labels = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	private final int code;

	private final Map parameters;


	public ParametersEvent(Session session, int code, Map parameters) {

		super(session, 0L);

		this.code = code;

		this.parameters = new HashMap(parameters);
	}

	public int getCode() {
		return code;
	}

	public Map getParameters() {
		return parameters;
	}

	@Override
	public String getName() {
		return labels[4];
	}

	@Override
	public String getParametersString() {
		StringBuffer buf = (new StringBuffer(labels[1])).append(timestamp);
		buf.append(labels[2]).append(code);
		buf.append(labels[0]);
		int size = 0;
		for (Iterator iterator = parameters.entrySet().iterator(); iterator.hasNext();) {
			if (size++ > 0)
				buf.append(labels[3]);
			Map.Entry entry = (Map.Entry) iterator.next();
			buf.append(entry.getKey()).append("").append(entry.getValue());
		}

		buf.append("");
		return buf.toString();
	}

	protected List getHandlers() {
		return null;
	}

	@Override
	protected void accept(EventHandler eventhandler) {
	}

	private static char[] decodeChars(String s) {
		char charVal[] = s.toCharArray();
		if (charVal.length < 2)
			charVal[0] ^= 'X';
		return charVal;
	}

	private static String decodeString(char chars[]) {
		int i = chars.length;
		char charVal[] = chars;
		for (int j = 0; j < (i = charVal.length); j++) {
			int k;
			switch (j % 5) {
			default:
				k = 88;
				break;

			case 0:
				k = 11;
				break;

			case 1:
				k = 101;
				break;

			case 2:
				k = 62;
				break;

			case 3:
				k = 87;
				break;
			}
			charVal[j] = (char) (charVal[j] ^ k);
		}

		return (new String(charVal)).intern();
	}
}
