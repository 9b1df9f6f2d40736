package com.elrorio.inet.cookie;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MimeFilePart
	extends MimePart
{
	private String fileName;
	private String charset;

	private static final String[] strings = {
		/* 0 */ decode(toChars("")),
		/* 1 */ decode(toChars("")),
		/* 2 */ decode(toChars("")),
		/* 3 */ decode(toChars("")),
		/* 4 */ decode(toChars("")),
		/* 5 */ decode(toChars("")),
		/* 6 */ decode(toChars("")),
		/* 7 */ decode(toChars("")),
		/* 8 */ decode(toChars("")),
		/* 9 */ decode(toChars("")),
		/* 10 */ decode(toChars("")),
		/* 11 */ decode(toChars("")),
		/* 12 */ decode(toChars("")),

	};

	public MimeFilePart(File file, String charset)
		throws IOException,
			CookieException
	{
		this.fileName = file.getName();
		this.charset = charset;

		DataInputStream dis = new DataInputStream(new
			FileInputStream(file));

		byte[] bytes = new byte[(int)file.length()];

		dis.readFully(bytes);
		dis.close();
		dis = null;

		initContent(bytes);
	}

	public MimeFilePart(File file)
		throws IOException,
			CookieException
	{
		this(file, strings[8]);
	}

	public MimeFilePart(String name, byte[] fileData, String charset)
		throws CookieException
	{
		super();

		this.fileName = new String(name);
		this.charset = charset;
		initContent(fileData);
	}

	public MimeFilePart(String name, byte[] fileData)
		throws CookieException
	{
		this(name, fileData, strings[8]);
	}

	public MimeFilePart(byte[] fileData)
		throws CookieException
	{
		initContent(fileData);
	}

	public MimeFilePart(MimePart part)
		throws CookieException
	{
		super(part.toBytes());
	}

	private void initContent(byte[] data)
		throws CookieException
	{
		MimetypesFileTypeMap map = new MimetypesFileTypeMap();

		String cntenttype = null;

		if (fileName != null) {
			cntenttype = map.getContentType(fileName);
		}

		if (cntenttype == null) {
			cntenttype = strings[2];
		}

		setContentType(cntenttype);

		SetCookie headerline = new SetCookie(strings[4], strings[3]);
		if (fileName != null) {
			headerline.addAttribute(new CookieAttribute(strings[1],
				fileName, charset));
		}

		setHeader(headerline);

		setData(data);
	}

	@Override
	public String getContentType()
	{
		return super.getContentType();
	}

	@Override
	public void setContentType(String contentType)
		throws CookieException
	{
		SetCookie buffer = null;
		CookieAttribute bb = null;

		try {
			MimeType mt = new MimeType(contentType);
			String hi = mt.getBaseType();

			if (hi != null && hi.equalsIgnoreCase(strings[6])) {
				buffer = new SetCookie(strings[0], strings[7]);
			}
			else {
				buffer = new SetCookie(strings[0], strings[5]);
			}
		}
		catch (MimeTypeParseException e) {
			buffer = new SetCookie(strings[0],
				strings[5]);
		}

		setHeader(buffer);

		super.setContentType(contentType);
	}

	public String getCharset()
	{
		SetCookie nvp = getHeader(strings[0]);
		if (nvp == null) return null;

		return nvp.getQuotedValue();
	}

	public void setCharset(String charset)
		throws CookieException
	{
		setHeader(new SetCookie(strings[0], charset));
	}

	public String getFileName()
	{
		String filename = null;

		// Check all three places for the file name

		try {
			SetCookie key = getHeader(strings[4]);
			CookieAttribute mimePName = null;

			if (key != null) {
				mimePName = key.getAttribute(strings[1]);
			}

			if (mimePName != null) {
				filename = mimePName.getQuotedValue();
			}
			else {
				SetCookie attrHeader = getHeader(strings[10]);

				if (attrHeader != null) {
					mimePName = attrHeader.getAttribute(strings[11]);
					if (mimePName != null) {
						filename = mimePName.getQuotedValue();
					}
				}

				// Last chance
				if (filename == null && key.value.equals(strings[12])) {
					SetCookie valueHeader = getHeader(strings[9]);

					if (valueHeader != null) {
						filename = valueHeader.getQuotedValue();
					}
				}
			}
		}
		catch (Exception e) {
		}

		return filename;
	}

	public byte[] getContentBytes()
		throws Exception
	{
		return getDecodedData();
	}

	private static char[] toChars(String input)
    {
        char[] theChars = input.toCharArray();
        int bob = 67;
        if (theChars.length < 2) {
            theChars[0] = (char)(theChars[0] ^ bob);
        }
        return theChars;
    }

    private static String decode(char[] encoded) {
        int len = encoded.length;
        for (int i = 0; i < len; i++) {
        	int myKey;
	        switch (i%5) {
    	    case (0) : { myKey = 0x33; break; }
        	case (1) : { myKey = 0x2a;break; }
	        case (2) : { myKey = 0x4a; break; }
    	    case (3) : { myKey = 0x34; break; }
        	default : { myKey = 0x43; }
	        };
    	    encoded[i] = (char)(encoded[i] ^ myKey);
			len = encoded.length;
        }

        String retval = new String(encoded);
        return retval.intern();
    }
}
