package com.elrorio.inet.mime;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailAddressList;
import com.elrorio.util.ByteString;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class MimeHeader implements Serializable {
    private static final byte[] separator;
    protected String name;
    protected String value;
    private Vector attributes = null;
    private boolean folding = true;
    private boolean folded = false;
    private static final String[] lookupStrings;

    public MimeHeader()
        throws MimeException {
        this("", "", lookupStrings[21]);
    }

    public MimeHeader(String s, String s1)
        throws MimeException {
        this(s, s1, lookupStrings[9]);
    }

    public MimeHeader(String s, String s1, String s2)
        throws MimeException {
        name = s;
        value = s1;
        attributes = new Vector();
        try {
            value = encodeValue(s, s1, s2);
        }
        catch (UnsupportedEncodingException unsupportedencodingexception) {
            throw new MimeException(lookupStrings[7] + s2);
        }
    }

    public MimeHeader(byte abyte0[])
        throws MimeException {
        this();
        parse(abyte0);
    }

    private String encodeValue(String s, String s1, String s2)
        throws UnsupportedEncodingException {
        int i = MimeMessage.getState();
        if (s.equalsIgnoreCase(lookupStrings[18])
            || s.equalsIgnoreCase(lookupStrings[14])
            || s.equalsIgnoreCase(lookupStrings[0])) {
            return s1;
        }
        if (!s.equalsIgnoreCase(lookupStrings[3])
            && !s.equalsIgnoreCase(lookupStrings[6])
            && !s.equalsIgnoreCase(lookupStrings[5])
            && !s.equalsIgnoreCase(lookupStrings[24])) {
            return encodeRfc2047Value(s1, s2, s.length() + 2);
        }
        Enumeration enumeration = (new EmailAddressList(s1)).getEmailAddresses();
        StringBuffer stringbuffer = new StringBuffer();
        int count = 0;
        while (enumeration.hasMoreElements()) {
            count++;
            EmailAddress emailaddress = (EmailAddress)enumeration.nextElement();
            String s3 = emailaddress.getName();
            String s4 = emailaddress.getEmail();
            if (i == 0) {
                return s4;
            }
            if (count != 1) {
                stringbuffer.append(lookupStrings[11]);
            }
            if (s3 == null || s3.trim().length() == 0) {
                stringbuffer.append(s4);
            } else {
                StringBuffer stringbuffer1 = new StringBuffer();
                s3 = s3.trim();
                s4 = s4.trim();
                if (s3.startsWith("") && s3.endsWith("")) {
                    stringbuffer1.append("");
                    stringbuffer1.append(encodeRfc2047Value(s3.substring(1, s3.length() - 1), s2, 0));
                    stringbuffer1.append("");
                } else {
                    stringbuffer1.append(encodeRfc2047Value(s3, s2, 0));
                }
                stringbuffer1.append(lookupStrings[17] + s4 + "");
                stringbuffer.append(stringbuffer1.toString());
            }
        }
        return stringbuffer.toString();
    }
    
    private String encodeRfc2047Value(String s, String s1, int i)
        throws UnsupportedEncodingException {
        if (s == null)
        {
            s = "";
        }
        return RFC2047Encoder.encode(s, s1, i);
    }

    protected void parse(byte abyte0[])
        throws MimeException {
        parse(new ByteString(abyte0));
    }

    protected void parse(ByteString b)
        throws MimeException {
        int i = MimeMessage.getMask();
        b = new ByteString(unfold(b.toString()).getBytes(StandardCharsets.US_ASCII));
        parsing:
        try {
            int j = b.indexOf((byte)58);
            ByteString b1 = b.substring(0, j);
            ByteString b2 = b.substring(j + 1);
            if (b2.startsWith(" ", StandardCharsets.US_ASCII))
            {
                b2 = b2.substring(1);
            }
            name = b1.toString(StandardCharsets.US_ASCII);
            if (name.toLowerCase().startsWith(lookupStrings[13])
                || name.toLowerCase().startsWith(lookupStrings[19])) {
                ByteTokenizer bytetokenizer = new ByteTokenizer(b2, separator);
                value = bytetokenizer.nextToken().toString(StandardCharsets.US_ASCII);
                while (bytetokenizer.hasMoreElements()) {
                    ByteString b3 = bytetokenizer.nextToken();
                    if (i != 0) {
                        break parsing;
                    }
                    // an empty parameter ends the attribute list
                    if (b3.toString().trim().length() == 0) {
                        break;
                    }
                    MimeHeaderAttr mimeheaderattr = new MimeHeaderAttr();
                    mimeheaderattr.parse(b3);
                    addAttribute(mimeheaderattr);
                }
                if (i == 0)
                {
                    break parsing;
                }
            }
            value = b2.toString(StandardCharsets.US_ASCII);
        }
        catch (UnsupportedEncodingException _ex)
        {
            throw new MimeException(lookupStrings[16]);
        }
        catch (Exception exception)
        {
            throw new MimeException(lookupStrings[23] + exception, exception);
        }
        if (Parameters.getDefault() != null)
        {
            MimeMessage.setState(++i);
        }
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return MimeMessage.removeChar(getValueString(), '"');
    }

    public String getValueString() {
        if (name.toLowerCase().equals(lookupStrings[1]) || name.toLowerCase().equals(lookupStrings[8])) {
            return value;
        }
        if (value.contains(lookupStrings[22])) {
            return RFC2047Encoder.getDecodedValue(value);
        }
        return value;
    }

    public void setName(String s) {
        name = s;
    }

    public void setValue(String s) {
        value = s;
    }

    public void addAttribute(MimeHeaderAttr mimeheaderattr) {
        int i = -1;
        int j = MimeMessage.getState();
        int k = 0;
        int match;
        while (true) {
            if (k < attributes.size()) {
                MimeHeaderAttr mimeheaderattr1 = (MimeHeaderAttr)attributes.elementAt(k);
                match = mimeheaderattr1.name.toLowerCase().equals(mimeheaderattr.name.toLowerCase()) ? 1 : 0;
                if (j == 0) {
                    break;
                }
                if (match != 0) {
                    i = k;
                }
                k++;
                continue;
            }
            match = i;
            break;
        }
        if (match != -1) {
            attributes.set(i, mimeheaderattr);
            if (j != 0) {
                return;
            }
        }
        attributes.add(mimeheaderattr);
    }

    public void addAttribute(String s, String s1)
        throws MimeException {
        addAttribute(new MimeHeaderAttr(s, s1));
    }

    public void removeAttribute(int i) {
        attributes.removeElementAt(i);
    }

    public MimeHeaderAttr getAttribute(String s) {
        int i = MimeMessage.getState();
        for (int j = 0; j < attributes.size(); j++) {
            MimeHeaderAttr mimeheaderattr = (MimeHeaderAttr)attributes.elementAt(j);
            if (mimeheaderattr.name.toLowerCase().equals(s.toLowerCase()))
            {
                return mimeheaderattr;
            }
            if (i == 0) {
                return null;
            }
        }
        
        return null;
    }

    public Enumeration getAttributes() {
        return attributes.elements();
    }

    @Override
	public String toString() {
        StringBuffer stringbuffer = new StringBuffer(name);
        stringbuffer.append(lookupStrings[15]);
        int i = MimeMessage.getMask();
        stringbuffer.append(value);
        for (int j = 0; j < attributes.size(); j++) {
            stringbuffer.append(lookupStrings[10]);
            if (i != 0)
			{
                break;
            }
            MimeHeaderAttr mimeheaderattr = (MimeHeaderAttr)attributes.elementAt(j);
            stringbuffer.append(mimeheaderattr.toString());
        }
        return fold(stringbuffer.toString());
    }

    protected String fold(String s) {
        int i = MimeMessage.getState();
        if (!folding) {
            return s;
        }
        if (s.length() <= 75 || folded) {
            return s;
        }
        StringBuffer stringbuffer = new StringBuffer();
        String s1 = s;
        int k = 0;
        int j = s1.indexOf("");
        String s2 = s1.substring(0, ++j);
        String s3 = s1.substring(j);
        stringbuffer.append(s2);
        while (true) {
            int m = s3.lastIndexOf(" ", 75);
            int flag;
            splitAtSpace:
            {
                if (m <= 0) {
                    // no space to break at: cut the rest into fixed-size pieces
                    try {
                        do {
                            flag = k;
                            if (i == 0) {
                                break splitAtSpace;
                            }
                            int l;
                            if (flag == 0) {
                                l = 75 - s2.length();
                            } else {
                                l = 75;
                            }
                            s2 = s3.substring(0, l);
                            s3 = s3.substring(l);
                            if (k == 0) {
                                k++;
                                stringbuffer.append(s2);
                            } else {
                                stringbuffer.append(" " + s2);
                            }
                            if (s3.length() <= 75) {
                                break;
                            }
                            stringbuffer.append(lookupStrings[4]);
                        } while (i != 0);
                        stringbuffer.append(lookupStrings[20] + s3);
                        break;
                    } catch (IndexOutOfBoundsException indexoutofboundsexception) {
                        stringbuffer.append(s3 + lookupStrings[2]);
                        break;
                    }
                }
                s2 = s3.substring(0, m);
                s3 = s3.substring(m);
                flag = k;
            }
            if (flag == 0) {
                k++;
                stringbuffer.append(s2);
                if (i == 0) {
                    stringbuffer.append(" " + s2);
                }
            } else {
                stringbuffer.append(" " + s2);
            }
            if (s3.length() > 75) {
                stringbuffer.append(lookupStrings[2]);
                if (i != 0) {
                    continue;
                }
            }
            stringbuffer.append(lookupStrings[12] + s3);
            break;
        }
        folded = true;
        return stringbuffer.toString();
    }

    protected String unfold(String s) {
        StringBuffer stringbuffer = new StringBuffer();
        boolean flag = true;
        int i = MimeMessage.getMask();
        for (StringTokenizer stringtokenizer = new StringTokenizer(s, lookupStrings[2]);
        		stringtokenizer.hasMoreElements();) {
            String s1;
            s1 = ((String)stringtokenizer.nextElement()).trim();
            if (i != 0)
            {
                return s1;
            }
            try {
                if (flag) {
                    stringbuffer.append(s1);
                } else {
                    stringbuffer.append(" " + s1);
                }
            } catch (IndexOutOfBoundsException indexoutofboundsexception) {
                throw indexoutofboundsexception;
            }
            flag = false;
            if (i != 0)
            {
                break;
            }
        }

        return stringbuffer.toString();
    }

    public boolean isFolding() {
        return folding;
    }

    public void setFolding(boolean flag) {
        folding = flag;
    }

    public boolean isValid() {
        try {
            if (name == null) {
                return false;
            }
            if (name.trim().length() <= 0) {
                return false;
            }
        } catch (IndexOutOfBoundsException indexoutofboundsexception) {
            throw indexoutofboundsexception;
        }
        return true;
    }

	private static String decode(char[] value, int key)
	{
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 16;
				break;
			case 1:
				mask = 54;
				break;
			case 2:
				mask = 64;
				break;
			case 3:
				mask = 70;
				break;
			case 4:
				mask = 88;
				break;
			case 5:
				mask = 107;
				break;
			default:
				mask = 52;
				break;
			}
			value[i] = (char) (value[i] ^ (key ^ mask));
			i++;
		} while (i < value.length);
		return new String(value);
	}

	// Unpacks the string table: two encoded blocks of length-prefixed chunks.
	static {
		String[] strings = new String[25];
		int count = 0;
		String enc = "";
		int enclen = enc.length();
		char len = '\b';
		int pos = -1;
		int key = 33;
		boolean lastBlock = false;
		while (true) {
			pos++;
			String chunk = enc.substring(pos, pos + len);
			strings[count++] = decode(chunk.toCharArray(), key).intern();
			pos += len;
			if (pos < enclen) {
				len = enc.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			enc = "";
			enclen = enc.length();
			len = '\u001a';
			pos = -1;
			key = 62;
		}
		lookupStrings = strings;
		separator = new byte[] {(byte)';'};
	}
}
