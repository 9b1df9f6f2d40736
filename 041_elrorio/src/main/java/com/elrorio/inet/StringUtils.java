package com.elrorio.inet;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteArray;
import com.elrorio.util.ByteArrayTokenizer;
import com.elrorio.util.LicenseCheck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StringUtils implements Serializable
{
	private static final String[] encodedStrings;
	protected byte[] data = null, encodedData;
	protected byte[] originalBytes = null;
	protected String contentId = null;
	protected String description = null;
	protected Vector headers = new Vector(), parts = new Vector();
	protected Hashtable headerMap = new Hashtable();
	protected boolean dirty = false;
	private File sourceFile = null;

	public StringUtils()
	{
		LicenseCheck licenseCheck = new LicenseCheck();

		if (!licenseCheck.isValid())
		{
			throw new RuntimeException(licenseCheck.getMessage());
		}

		headers = new Vector();
		parts = new Vector();
	}

	public StringUtils(byte[] data) throws HeaderException
	{
		originalBytes = data;

		try
		{
			ByteArray body = new ByteArray(data);
			ByteArray headerBytes = new ByteArray();
			ByteArray bodyBytes = new ByteArray();

			byte[] doublecr = encodedStrings[5].getBytes(StandardCharsets.US_ASCII);

			int pos = body.indexOf(doublecr);

			if (pos != -1)
			{
				headerBytes.append(body.subArray(0, pos));

				bodyBytes.append(body.subArray(pos + 4));
			}
			else
			{
				ByteArrayTokenizer lineEnum = new ByteArrayTokenizer(body, encodedStrings[13].getBytes(StandardCharsets.US_ASCII), true, false);

				boolean bodyFound = false;

				while (lineEnum.hasMoreElements())
				{
					ByteArray l = (ByteArray) lineEnum.nextElement();

					// folded continuation of a header line
					if (!bodyFound && (l.indexOf((byte) ' ') == 0 || l.indexOf((byte) '\t') == 0))
					{
						headerBytes.append(l);

						headerBytes.append(encodedStrings[12].getBytes(StandardCharsets.US_ASCII));

						continue;
					}

					if (!bodyFound && l.indexOf((byte) ':') != -1)
					{
						headerBytes.append(l);

						headerBytes.append(encodedStrings[12].getBytes(StandardCharsets.US_ASCII));

						continue;
					}

					bodyFound = true;

					bodyBytes.append(l);

					bodyBytes.append(encodedStrings[12].getBytes(StandardCharsets.US_ASCII));
				}
			}

			parseHeaders(headerBytes);
			parseMultipart(bodyBytes);
		}
		catch (Exception e)
		{
		}
		finally
		{
			dirty = false;
		}
	}

	public byte[] serialize() throws HeaderException
	{
		if((originalBytes!=null) && (!dirty))
		{
			return originalBytes;
		}

		ByteArray marshalled = new ByteArray();

		for (int i = 0; i < headers.size(); i++)
		{
			MimeHeader header = (MimeHeader) headers.elementAt(i);

			marshalled.append(header.toString(), StandardCharsets.US_ASCII);
			marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);
		}

		if((data!=null) && (data.length>0))
		{
			marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);

			Codec c = CodecFactory.getCodec(getContentType());

			if(c!=null)
			{
				char[] encoded = c.encode(data);

				if (c instanceof Uuencode)
				{
					for (int i = 0; i < encoded.length; i++)
					{
						if ((i % 64 == 0) && (i > 0))
						{
							marshalled.append('\n');
						}

						marshalled.append(encoded[i]);
					}
				}
				else
				{
					marshalled.append(new String(encoded), StandardCharsets.US_ASCII);
				}
			}
			else
			{
				marshalled.append(data);
			}

			if (parts.size() > 0)
			{
				marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);
			}

			for (int i = 0; i < parts.size(); i++)
			{
				if ((i != 0) || (data != null))
				{
					marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);
				}

				marshalled.append(encodedStrings[16], StandardCharsets.US_ASCII);
				marshalled.append(getFieldName(), StandardCharsets.US_ASCII);
				marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);

				byte[] partBytes = ((StringUtils) parts.elementAt(i)).serialize();

				marshalled.append(partBytes);
			}

			if (parts.size() > 0)
			{
				marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);
				marshalled.append(encodedStrings[14], StandardCharsets.US_ASCII);
				marshalled.append(getFieldName(), StandardCharsets.US_ASCII);
				marshalled.append(encodedStrings[14], StandardCharsets.US_ASCII);
				marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);
			}
		}
		else
		{
			marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);

			if ((encodedData != null) && (encodedData.length > 0))
			{
				marshalled.append(encodedData);

				if (parts.size() > 0)
				{
					marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);
				}
			}

			for (int i = 0; i < parts.size(); i++)
			{
				if (i != 0)
				{
					marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);
				}

				marshalled.append(encodedStrings[14], StandardCharsets.US_ASCII);
				marshalled.append(getFieldName(), StandardCharsets.US_ASCII);
				marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);

				byte[] partBytes = ((StringUtils) parts.elementAt(i)).serialize();
				marshalled.append(partBytes);
			}

			if (parts.size() > 0)
			{
				marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);
				marshalled.append(encodedStrings[14], StandardCharsets.US_ASCII);
				marshalled.append(getFieldName(), StandardCharsets.US_ASCII);
				marshalled.append(encodedStrings[14], StandardCharsets.US_ASCII);
				marshalled.append(encodedStrings[12], StandardCharsets.US_ASCII);
			}
		}

		return marshalled.toByteArray();
	}

	private void parseMultipart(ByteArray data) throws java.io.UnsupportedEncodingException, HeaderException
	{
		MimeHeader header = findHeader(encodedStrings[23]);

		if (header == null)
		{
			encodedData = data.toByteArray();

			return;
		}

		if (!header.getQuotedValue().toLowerCase().startsWith(encodedStrings[3]))
		{
			encodedData = data.toByteArray();

			return;
		}

		if (header.getParameter(encodedStrings[19]) == null)
		{
			encodedData = data.toByteArray();

			return;
		}

		HeaderParameter paramMD5 = header.getParameter(encodedStrings[20]);

		String boundaryToSearch = encodedStrings[7] + stripChar(paramMD5.value.trim(), '\"') + encodedStrings[12];

		int pos = data.indexOf(encodedStrings[21] +
			stripChar(paramMD5.value.trim(), '\"') + encodedStrings[14], StandardCharsets.US_ASCII);

		if (pos == -1)
		{
			pos = data.indexOf(encodedStrings[14] +
				stripChar(paramMD5.value.trim(), '\"') + encodedStrings[14], StandardCharsets.US_ASCII);
		}

		if (pos == -1)
		{
			data = data.subArray(0);
		}
		else
		{
			data = data.subArray(0, pos);
		}

		if (data.startsWith(encodedStrings[14], StandardCharsets.US_ASCII))
		{
			ByteArray temp = new ByteArray();
			temp.append(encodedStrings[12], StandardCharsets.US_ASCII);
			temp.append(data);
			data = temp;
		}


		byte[] findThis = boundaryToSearch.getBytes(StandardCharsets.US_ASCII);
		ByteArrayTokenizer partsEnum = new ByteArrayTokenizer(data, findThis, true, false);

		if (partsEnum.hasMoreElements())
		{
			ByteArray beforeFirst = partsEnum.nextToken();

			encodedData = beforeFirst.toByteArray();
		}

		while (partsEnum.hasMoreElements())
		{
			ByteArray part = partsEnum.nextToken();

			StringUtils mStringUtils = new StringUtils(part.toByteArray());

			addPart(mStringUtils);
		}
	}

	private void parseHeaders(ByteArray b) throws UnsupportedEncodingException, HeaderException
	{
		// CR LF
		byte[] pattern = new byte[]{13, 10};

		ByteArrayTokenizer lineEnum = new ByteArrayTokenizer(b, pattern, true);

		ByteArray line = lineEnum.nextToken();

		boolean isLast = false;

		ByteArray header = new ByteArray();

		if (!lineEnum.hasMoreElements())
		{
			MimeHeader mimeHeader = new MimeHeader();
			mimeHeader.parseHeader(b);

			if (mimeHeader.isValid())
			{
				addHeader(mimeHeader);
			}

			return;
		}

		while (lineEnum.hasMoreElements())
		{
			header.append(line);

			line = lineEnum.nextToken();
			isLast = false;

			for (;;)
			{
				if (line.startsWith(" ", StandardCharsets.US_ASCII) || line.startsWith("\t", StandardCharsets.US_ASCII))
				{
					header.append(line.subArray(1));

					if (lineEnum.hasMoreElements())
					{
						line = lineEnum.nextToken();

						continue;
					}

					isLast = true;
				}

				break;
			}

			if (header.toString().trim().length() > 0)
			{
				MimeHeader mimeHeader = new MimeHeader();
				mimeHeader.parseHeader(header);

				addHeader(mimeHeader);
			}

			header = new ByteArray();

			if (!lineEnum.hasMoreElements() && !isLast)
			{
				header.append(line);

				MimeHeader mimeHeader = new MimeHeader();
				mimeHeader.parseHeader(header);

				addHeader(mimeHeader);
			}
		}
	}

	protected static String stripChar(String s, char c)
	{
		int length = s.length();
		StringBuffer buffer = new StringBuffer(length);

		for (int i = 0; i < length; i++)
		{
			char ch = s.charAt(i);

			if (ch != c)
			{
				buffer.append(ch);
			}
		}

		return buffer.toString();
	}

	public void setContentId(String contentId) throws HeaderException
	{
		synchronized (this)
		{
			this.contentId = contentId;
		}

		setHeader(new MimeHeader(encodedStrings[23], contentId));
	}

	public String getContentId()
	{
		return contentId;
	}

	public String getContentType()
	{
		String contentType = null;

		MimeHeader contentTypeHeader = findHeader(encodedStrings[15]);

		if (contentTypeHeader != null)
		{
			contentType = contentTypeHeader.getQuotedValue();
		}

		return contentType;
	}

	public void setSourceFile(File sourceFile)
	{
		dirty = true;

		this.sourceFile = sourceFile;
		this.data = encodedStrings[6].getBytes(StandardCharsets.US_ASCII);
		this.encodedData = null;
	}

	public File getSourceFile()
	{
		return sourceFile;
	}

	public void setText(String text)
	{
		synchronized (this)
		{
			setData(text.getBytes(StandardCharsets.US_ASCII));
		}
	}

	public void setTextInCharset(String text, String charSet) throws HeaderException
	{
		synchronized (this)
		{
			dirty = true;

			this.data = text.getBytes(charSet == null ? StandardCharsets.US_ASCII : Charset.forName(charSet));
			this.encodedData = null;

			MimeHeader contentType = findHeader(encodedStrings[23]);

			if (contentType == null)
			{
				contentType = new MimeHeader(encodedStrings[23], encodedStrings[17]);
			}

			if (contentType.getQuotedValue().toLowerCase().startsWith(encodedStrings[8]))
			{
				if (charSet == null)
				{
					contentType.addParameter(new HeaderParameter(encodedStrings[18], StandardCharsets.US_ASCII.name()));
				}
				else
				{
					contentType.addParameter(new HeaderParameter(encodedStrings[18], charSet));
				}
			}

			setHeader(contentType);
		}
	}

	public void setData(byte[] data)
	{
		synchronized (this)
		{
			dirty = true;

			this.data = data;
			this.encodedData = null;
		}
	}

	public void readFile(File file) throws IOException
	{
		synchronized (this)
		{
			InputStream i = Files.newInputStream(file.toPath());

			try (i)
			{
				ByteArrayOutputStream b = new ByteArrayOutputStream();

				byte[] buffer = new byte[1024];

				int nBytes;

				while ((nBytes = i.read(buffer)) != -1)
				{
					b.write(buffer, 0, nBytes);
				}

				setData(b.toByteArray());
			}
		}
	}

	public String getHeaderValue(String headerName)
	{
		String headerVal = null;

		MimeHeader header = findHeader(headerName);

		if (header != null)
		{
			headerVal = header.getQuotedValue();
		}

		return headerVal;
	}

	public MimeHeader findHeader(String headerName)
	{
		MimeHeader header = (MimeHeader) headerMap.get(headerName.toLowerCase());

		if (header == null)
		{
			Enumeration e = headerMap.keys();
		done:
			{
				while (e.hasMoreElements())
				{
					String s = (String) e.nextElement();
					if (s.equalsIgnoreCase(headerName))
					{
						header = (MimeHeader) headerMap.get(s);
						break done;
					}
				}
			}
		}

		return header;
	}

	public String getText() throws HeaderException
	{
		String stringVal = null;

		Charset c = null;

		try
		{
			MimeHeader contentTypeHeader = findHeader(encodedStrings[22]);
			
			if ((contentTypeHeader != null))
			{
				HeaderParameter param = contentTypeHeader.getParameter(encodedStrings[2]);

				if (param != null)
				{
					c = Charset.forName(param.getValue());
				}
			}

			if (c == null)
			{
				c = StandardCharsets.ISO_8859_1;
			}

			byte[] bytes = getDecodedData();

			if (bytes != null)
			{
				stringVal = new String(bytes, c);
			}
		}
		catch (Exception e)
		{
		}

		if (stringVal == null)
		{
			stringVal = "";
		}

		return stringVal;
	}

	public byte[] getDecodedData() throws HeaderException
	{
		byte[] tmpString = null;

		try
		{
			if (encodedData != null)
			{
				Codec containerCodec = null;

				MimeHeader transferEncoding = findHeader(encodedStrings[1]);

				if (transferEncoding != null)
				{
					containerCodec = CodecFactory.getCodec(transferEncoding.getQuotedValue());
				}

				if (containerCodec != null)
				{
					tmpString = containerCodec.decode(new String(encodedData, StandardCharsets.US_ASCII).toCharArray());
				}
				else
				{
					tmpString = encodedData;
				}
			}
			else
			{
				tmpString = data;
			}
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return tmpString;
	}

	public byte[] getEncodedData()
	{
		byte[] tmpString = null;

		if (encodedData != null)
		{
			tmpString = encodedData;
		}
		else
		{
			tmpString = data;
		}

		return tmpString;
	}

	public String getFieldName() throws HeaderException
	{
		String fieldName = null;

		MimeHeader contentTypeHeader = findHeader(encodedStrings[23]);

		if (contentTypeHeader != null)
		{
			HeaderParameter param = contentTypeHeader.getParameter(encodedStrings[20]);

			if (param != null)
			{
				fieldName = param.getValue().trim();
			}
		}

		return fieldName;
	}

	private String randomSuffix()
	{
		return Double.toString(Math.random() * 1000);
	}

	public void addPart(StringUtils part) throws HeaderException
	{
		synchronized (this)
		{
			dirty = true;

			parts.addElement(part);

			if (getFieldName() == null)
			{
				StringBuilder s = new StringBuilder()
					.append(encodedStrings[11])
					.append(Long.toString(System.currentTimeMillis()))
					.append("")
					.append(randomSuffix());

				String boundary = s.toString();

				MimeHeader contentHeader = findHeader(encodedStrings[23]);
				MimeHeader header = new MimeHeader(encodedStrings[23], encodedStrings[9]);

				if (contentHeader != null)
				{
					if (contentHeader.getQuotedValue().startsWith(encodedStrings[10]))
					{
						header = contentHeader;
					}
				}

				header.addParameter(new HeaderParameter(encodedStrings[20], boundary));

				setHeader(header);

				this.contentId = new String(encodedStrings[0]);
			}

			removeHeader(encodedStrings[15]);
		}
	}

	public Enumeration getParts()
	{
		return parts.elements();
	}

	public void removePart(int index)
	{
		synchronized (this)
		{
			this.dirty = true;
			parts.removeElementAt(index);
		}
	}

	public void clearParts()
	{
		synchronized (this)
		{
			parts.clear();
		}
	}

	public void addHeader(MimeHeader header)
	{
		synchronized (this)
		{
			dirty = true;

			if (header.name.toLowerCase().equals(encodedStrings[4]))
			{
				this.contentId = header.value;
			}

			headers.addElement(header);
			headerMap.put(header.getName().toLowerCase(), header);
		}
	}

	public void setHeader(MimeHeader header)
	{
		synchronized (this)
		{
			dirty = true;

			int index = indexOfHeader(header.name);

			if (index == -1)
			{
				addHeader(header);
			}
			else
			{
				headers.set(index, header);
			}

			headerMap.put(header.name.toLowerCase(), header);
		}
	}

	public void setHeader(String _headerName, String _headerValue) throws HeaderException
	{
		synchronized (this)
		{
			MimeHeader header = new MimeHeader(_headerName, _headerValue);

			setHeader(header);
		}
	}

	private int indexOfHeader(String headerName)
	{
		int headerIndex = -1;

		for (int i = 0; i < headers.size(); i++)
		{
			MimeHeader thisHeader = (MimeHeader) headers.elementAt(i);

			if (thisHeader.name.toLowerCase().equals(headerName.toLowerCase()))
			{
				headerIndex = i;

				break;
			}
		}

		return headerIndex;
	}

	public void addHeader(String _headerName, String _headerValue) throws HeaderException
	{
		MimeHeader header = new MimeHeader(_headerName, _headerValue);

		addHeader(header);
	}

	public void removeHeader(String headerName)
	{
		if (!headerMap.containsKey(headerName.toLowerCase()))
		{
			return;
		}

		this.dirty = true;

		Vector headersToRemove = new Vector();

		for (int i = 0; i < headers.size(); i++)
		{
			MimeHeader mhdr = (MimeHeader) headers.elementAt(i);

			if (mhdr.getName().equalsIgnoreCase(headerName))
			{
				headersToRemove.add(mhdr);
			}
		}

		for (int j = 0; j < headersToRemove.size(); j++)
		{
			headers.remove(headersToRemove.elementAt(j));
		}
	}

	public Enumeration getHeaders()
	{
		return headers.elements();
	}

	public Enumeration findHeaders(String matchThis)
	{
		Vector returnVal = new Vector();

		for (int i = 0; i < this.headers.size(); i++)
		{
			MimeHeader thisHeader = (MimeHeader) headers.elementAt(i);

			if (thisHeader.getName().equalsIgnoreCase(matchThis))
			{
				returnVal.addElement(thisHeader);
			}
		}

		return returnVal.elements();
	}

	public StringUtils getPart(int index)
	{
		return (StringUtils) this.parts.elementAt(index);
	}

	static
	{
		// decodes the string table from two encoded blocks
		String[] s = new String[24];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u000f';
		int key = 7;
		boolean lastBlock = false;
		int offset = -1;

		while (true)
		{
			offset++;

			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;

			do
			{
				int mask;

				switch (pos % 7)
				{
					case 0:
						mask = 99;
						break;
					case 1:
						mask = 92;
						break;
					case 2:
						mask = 47;
						break;
					case 3:
						mask = 52;
						break;
					case 4:
						mask = 111;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 117;
						break;
				}

				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			}
			while (pos < chars.length);

			s[count++] = new String(chars).intern();

			offset += chunkLength;

			if (offset < encodedLength)
			{
				chunkLength = encoded.charAt(offset);

				continue;
			}

			if (lastBlock)
			{
				break;
			}

			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\f';
			offset = -1;
			key = 84;
			lastBlock = true;
		}

		encodedStrings = s;
	}
}
