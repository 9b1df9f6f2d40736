package com.elrorio.inet;

import com.elrorio.util.ByteString;
import com.elrorio.util.ByteTokenizer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CookieHeader implements Serializable {

	private static final byte[] separator = {';'};
	
	protected String name;
	protected String value;
	private Vector attributes = null;
	private boolean wrapping = true;
	private boolean wrapped = false;
	private static final String[] strings;

	static {
		String[] decoded = new String[25];
		int count = 0;
		String[] blocks = {"", ""};
		int[] keys = {104, 2};

		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int dataLength = data.length();
			char chunkLength = '\u0002';
			int position = -1;

			while (true) {
				position++;
				char[] chars = data.substring(position, position + chunkLength).toCharArray();
				int index = 0;

				// each character is xor-ed with the block key and a rotating mask
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 16;
						break;
					case 1:
						mask = 58;
						break;
					case 2:
						mask = 27;
						break;
					case 3:
						mask = 118;
						break;
					case 4:
						mask = 21;
						break;
					case 5:
						mask = 49;
						break;
					default:
						mask = 42;
						break;
					}
					chars[index] = (char) (chars[index] ^ (keys[block] ^ mask));
					index++;
				} while (index < chars.length);

				decoded[count++] = new String(chars).intern();

				if ((position += chunkLength) >= dataLength)
					break;
				chunkLength = data.charAt(position);
			}
		}

		strings = decoded;
	}

	public CookieHeader() throws CookieException {
		this("", "", strings[10]);
	}

	public CookieHeader(String cookiename, String cookievalue) throws CookieException {
		this(cookiename, cookievalue, strings[2]);
	}
	
	public CookieHeader(String cookiename, String cookievalue, String encoding) throws CookieException {
		name = cookiename;
		value = cookievalue;
		attributes = new Vector();
		
		try {
			value = buildValue(cookiename, cookievalue, encoding);
		} catch (UnsupportedEncodingException e) {
			throw new CookieException(strings[11] + encoding);
		}
	}
	
	public CookieHeader(byte[] rawheader) throws CookieException {
		this();
		parseBytes(rawheader);
	}
	
	private String buildValue(String cookiename, String cookievalue, String encoding) throws UnsupportedEncodingException {
		Enumeration headers;
		String valueStr = null;
		MimeUtils header;
		StringBuffer buf;
		int headerCount = 0;
		HeaderParser headerParser = null;

		if (cookiename.equalsIgnoreCase(strings[22]) || cookiename.equalsIgnoreCase(strings[18]) || cookiename.equalsIgnoreCase(strings[3]))
			return cookievalue;
		
		else if (cookiename.equalsIgnoreCase(strings[5]) || cookiename.equalsIgnoreCase(strings[9]) ||
				 cookiename.equalsIgnoreCase(strings[8]) || cookiename.equalsIgnoreCase(strings[20])) {
			headerParser = new HeaderParser(cookievalue);
			headers = headerParser.elements();
			buf = new StringBuffer();
			
			while (headers.hasMoreElements()) {
				headerCount++;
				header = (MimeUtils) headers.nextElement();
				String name = header.getName();
				String value = header.getValue();
				
				if (headerCount != 1)
					buf.append(strings[0]);

				if (name == null || name.trim().length() == 0)
					buf.append(value);
				else {
					StringBuffer sb = new StringBuffer();
					
					// encode the name, re-wrapping it if it was wrapped
					String tmpName = name.trim();
					String tmpValue = value.trim();

					if (tmpName.startsWith("") && tmpName.endsWith("")) {
						sb.append("");
						sb.append(encodeValue(tmpName.substring(1, tmpName.length() - 1), encoding, 0));
						sb.append("");
					} else
						sb.append(encodeValue(tmpName, encoding, 0));
					
					sb.append(strings[15] + tmpValue + "");
					buf.append(sb.toString());
				}
			}

			valueStr = buf.toString();
		} else {
			return encodeValue(cookievalue, encoding, cookiename.length() + 2);
		}

		return valueStr;
		
	}
	
	private String encodeValue(String value, String encoding, int initOffset) throws UnsupportedEncodingException {
		if (value == null)
			value = "";
		
		return MimeWords.encodeSplit(value, encoding, initOffset);
	}
	
	protected void parseBytes(byte[] rawheader) throws CookieException {
		parseHeader(new ByteString(rawheader));
	}
	
	protected void parseHeader(ByteString hdr) throws CookieException {
		ByteString header = new ByteString(joinTokens(hdr.toString()).getBytes(StandardCharsets.US_ASCII));
		int cindex;
		ByteString namezb;
		ByteString valuezb;
		
		try {
			cindex = header.indexOf((byte) ':');
			namezb = header.substring(0, cindex);
			valuezb = header.substring(cindex + 1);

			if (valuezb.startsWith(" ", StandardCharsets.US_ASCII) == true)
				valuezb = valuezb.substring(1);
			
			name = namezb.getString(StandardCharsets.US_ASCII);

			if (name.toLowerCase().startsWith(strings[7]) || name.toLowerCase().startsWith(strings[21])) {
				ByteTokenizer st = new ByteTokenizer(valuezb, separator);
				value = st.nextToken().getString(StandardCharsets.US_ASCII);

				while (st.hasMoreElements()) {
					ByteString attzb = st.nextToken();

					// an empty attribute ends the list
					if (attzb.toString().trim().length() == 0)
						break;

					CookieAttribute ca = new CookieAttribute();
					ca.parse(attzb);
					putAttribute(ca);
				}
			} else
				value = valuezb.getString(StandardCharsets.US_ASCII);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new CookieException(strings[4]);
		} catch (Exception e) {
			throw new CookieException(strings[14] + e, e);
		}
	}
	
	public String getName() {
		return name;
	}
	
	public String getQuotedValue() {
		return MimeEntity.stripChar(getValue(), '"');
	}
	
	public String getValue() {
		if(name.toLowerCase().equals(strings[13]) || name.toLowerCase().equals(strings[24]))
			return value;
		if(!value.contains(strings[1]))
			return value;
		return MimeWords.decodeWords(value);
	}
	
	public void setName(String cname) {
		name = cname;
	}

	public void setValue(String cvalue) {
		value = cvalue;
	}
	
	public void putAttribute(CookieAttribute ca) {
		int found = -1;
		
		for (int i = 0; i < attributes.size(); i++)
			if (((CookieAttribute) (attributes.elementAt(i))).name.toLowerCase().equals(ca.name.toLowerCase()))
					found = i;

		if (found != -1)
			attributes.set(found, ca);
		else
			attributes.add(ca);
	}
	
	public void addAttribute(String attName, String attValue) throws CookieException {
		CookieAttribute ca = new CookieAttribute(attName, attValue);
		putAttribute(ca);
	}

	public void removeAttribute(int index) {
		attributes.removeElementAt(index);
	}

	public CookieAttribute getAttribute(String attrName) {
		for (int i = 0; i < attributes.size(); i++)
			if (((CookieAttribute) (attributes.elementAt(i))).name.toLowerCase().equals(attrName.toLowerCase()))
				return (CookieAttribute) (attributes.elementAt(i));

		return null;
	}
	
	public Enumeration getAttributes() {
		return attributes.elements();
	}
	
	/**
	 * @return the object as a string
	 */
	public String toString() {
		StringBuffer header = new StringBuffer(name);
		
		header.append(strings[12]);
		header.append(value);
		
		for (int i = 0; i < attributes.size(); i++) {
			header.append(strings[16]);
			header.append(((CookieAttribute)attributes.elementAt(i)).toString());
		}

		return wrapLines(header.toString());
	}
	
	protected String wrapLines(String s) {
		String pre = null;
		String post = null;
		
		if (wrapping == false)
			return s;
		
		if (s.length() <= 75 || wrapped == true)
			return s;
		
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		String tmp = s;
		int index = tmp.indexOf("");
		++index;
		pre = tmp.substring(0, index);
		post = tmp.substring(index);
		sb.append(pre);
		int width = 75;
		
		while (true) {
			index = post.lastIndexOf(" ", width);
			
			try {
				if (index > 0) {
					pre = post.substring(0, index);
					post = post.substring(index);
					
					if (first == true) {
						first = false;
						sb.append(pre);
					} else
						sb.append(" " + pre);
					
					if (post.length() > width)
						sb.append(strings[23]);
					else {
						sb.append(strings[17] + post);
						break;
					}
				} else {
					// no space to break at: cut at fixed width until the rest fits
					while (true) {
						int cut;

						if (first == true)
							cut = 75 - pre.length();
						else
							cut = 75;

						pre = post.substring(0, cut);
						post = post.substring(cut);

						if (first == true) {
							first = false;
							sb.append(pre);
						} else
							sb.append(" " + pre);

						if (post.length() <= width)
							break;
						sb.append(strings[23]);
					}

					sb.append(strings[6] + post);
					break;
				}
			} catch (IndexOutOfBoundsException e) {
				sb.append(post + strings[23]);
				break;
			}
		}

		wrapped = true;
		return sb.toString();
	}
	
	
	protected String joinTokens(String source) {
        StringBuffer result = new StringBuffer();
		boolean first = true;

		for (StringTokenizer st = new StringTokenizer(source, strings[19]); st.hasMoreElements();) {
			String tmp = ((String) st.nextElement()).trim();
			
			if (first == true)
				result.append(tmp);
			else
				result.append(" " + tmp);

            first = false;
			}
		
		return result.toString();
	}
	
	public boolean getWrapping() {
		return wrapping;
	}

	public void setWrapping(boolean wrapping) {
		this.wrapping = wrapping;
	}

	public boolean hasName() {
		if (name == null || name.trim().length() <= 0)
			return false;

		return true;
	}
}
