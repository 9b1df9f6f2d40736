package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteArrayBuffer;
import com.elrorio.util.ByteArrayTokenizer;
import com.elrorio.util.InstanceCheck;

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

public class MimeMessage implements Serializable
{

	protected byte[] definedBody = null;
	protected byte[] messageBody = null;
 
	protected byte[] message = null;

	protected String contentType = null;

	protected String characterEncoding = null;
	protected Vector headers = new Vector();
	protected Vector parts = new Vector();
	protected Hashtable headerIndex = new Hashtable();

	protected boolean changed = false;
	private File bodyFile = null;
	
	public MimeMessage()
	{
	
		super();
		

		if (_instanceCheck())
		{

			this.changed = false;


			this.headers = new Vector();
			this.parts = new Vector();
		}
	}
/**
 *
 *
 * @param data byte array containing the message data
 */
	public MimeMessage(byte data[]) throws MimeException
	{
		super();
		
		byte[] szTemp = null;

		this.message = null;
		this.contentType = null;

		this.characterEncoding = null;
		this.headers = new Vector();
		this.parts = new Vector();
		this.headerIndex = new Hashtable();

		this.changed = false;


		this.message = data;

		try
		{

			ByteArrayBuffer buf = new ByteArrayBuffer(data);

			ByteArrayBuffer head = new ByteArrayBuffer();
			ByteArrayBuffer body = new ByteArrayBuffer();
			szTemp = strings[7].getBytes(StandardCharsets.US_ASCII);
			int startPos = buf.indexOf(szTemp);
			szTemp = null;

			if (startPos != -1)
			{
				head.append(buf.subArray(0, startPos));
				body.append(buf.subArray(startPos + 4));
			}
			else
			{
				ByteArrayTokenizer tok;

				szTemp = strings[11].getBytes(StandardCharsets.US_ASCII);

				tok = new ByteArrayTokenizer(buf, szTemp, true, false);
				szTemp = null;


				boolean inBody = false;
				while ( tok.hasMoreElements() )
				{
					ByteArrayBuffer i = (ByteArrayBuffer)tok.nextElement();


					if (inBody == false && (i.indexOf((byte)32) == 0 || i.indexOf((byte)9) == 0) )
					{
						head.append(i);
						szTemp = strings[11].getBytes(StandardCharsets.US_ASCII);

						head.append(szTemp);
						szTemp = null;
					}
					else if (inBody == false && i.indexOf((byte)58) != -1)
					{
						head.append(i);
						szTemp = strings[11].getBytes(StandardCharsets.US_ASCII);
						head.append(szTemp);
						szTemp = null;
					}
					else
					{
						inBody = true;
						body.append(i);
						szTemp = strings[11].getBytes(StandardCharsets.US_ASCII);
						body.append(szTemp);
						szTemp = null;
					}
				}
			}


			this.parseHeaders(head);
			this.parseBody(body);
		}
		catch (Exception e)
		{
		}
		finally
		{
			this.changed = false;
		}

	}

/**
 *
 *
 * @return the mime message object in byte format.
 * @exception MimeException Thrown if errors occur with fetching the byte array.
 */
	public byte[] getMessage() throws MimeException
	{      
		// fast return
		if (this.message != null && this.changed == false)
			return this.message;



		// build from scratch
		ByteArrayBuffer temp = new ByteArrayBuffer();

		// write the headers
		MimeHeader currentHeader = null;
		for (int i = 0; i < this.headers.size(); i++)
		{
			currentHeader = (MimeHeader)this.headers.elementAt(i);


			temp.append(currentHeader.toString(), StandardCharsets.US_ASCII);
			temp.append(strings[2], StandardCharsets.US_ASCII);
		}
		
		if (this.definedBody != null && this.definedBody.length > 0)
		{
			temp.append(strings[11], StandardCharsets.US_ASCII);
			Codec enc = CodecFactory.getCodec(this.getContentTransferEncoding());

			if (enc != null)
			{
				char[] data = null;
				data = enc.encode(this.definedBody);

				// sadly, UUE needs those pesky line endings
				if (enc instanceof Uuencode)
				{
					for (int i = 0; i < data.length; i++)
					{
						if (i % 64 == 0 && i > 0)
							temp.append('\n');
						temp.append(data[i]);
					}
				}
				else
					temp.append(new String(data), StandardCharsets.US_ASCII);
			}
			else
				temp.append(this.definedBody);

			// if there are parts, write them

			int length = this.parts.size();

			if (length > 0)
				temp.append(strings[11], StandardCharsets.US_ASCII);


			for (int i = 0; i < this.parts.size(); i++)
			{


				if (this.definedBody != null)
				{

					temp.append(strings[11], StandardCharsets.US_ASCII);
				}

				temp.append(strings[13], StandardCharsets.US_ASCII);     
				temp.append(getBoundary(), StandardCharsets.US_ASCII);
				temp.append(strings[11], StandardCharsets.US_ASCII); 

				temp.append(((MimeMessage)this.parts.elementAt(i)).getMessage());
			}



			length = this.parts.size();

			if (length > 0)
			{
				temp.append(strings[11], StandardCharsets.US_ASCII);
				temp.append(strings[15], StandardCharsets.US_ASCII);
				temp.append(getBoundary(), StandardCharsets.US_ASCII);
				temp.append(strings[15], StandardCharsets.US_ASCII);
				temp.append(strings[11], StandardCharsets.US_ASCII);
			}

			return temp.toByteArray();
		}

		// no defined body: write the parsed body and the parts
		temp.append(strings[11], StandardCharsets.US_ASCII);

		if (this.messageBody != null && this.messageBody.length > 0)
		{
			temp.append(this.messageBody);
			if (this.parts.size() > 0)
				temp.append(strings[11], StandardCharsets.US_ASCII);
		}

		for (int i = 0; i < this.parts.size(); i++)
		{
			if (i != 0)
				temp.append(strings[11], StandardCharsets.US_ASCII);

			temp.append(strings[15], StandardCharsets.US_ASCII);
			temp.append(getBoundary(), StandardCharsets.US_ASCII);
			temp.append(strings[11], StandardCharsets.US_ASCII);

			temp.append(((MimeMessage)this.parts.elementAt(i)).getMessage());
		}

		if (this.parts.size() > 0)
		{
			temp.append(strings[11], StandardCharsets.US_ASCII);
			temp.append(strings[15], StandardCharsets.US_ASCII);
			temp.append(getBoundary(), StandardCharsets.US_ASCII);
			temp.append(strings[15], StandardCharsets.US_ASCII);
			temp.append(strings[11], StandardCharsets.US_ASCII);
		}

		return temp.toByteArray();
	}

	private void parseBody(ByteArrayBuffer body) throws UnsupportedEncodingException, MimeException
	{
		try
		{
			MimeHeader ctHeader = this.getHeader(strings[17]);

			if (ctHeader == null)
			{
				this.messageBody = body.toByteArray();
				return;
			}

			if (!ctHeader.getValue().toLowerCase().startsWith(strings[10]) || ctHeader.getAttribute(strings[4]) == null)
			{
				this.messageBody = body.toByteArray();
				return;
			}

			MimeHeaderAttr attribute = ctHeader.getAttribute(strings[4]);
			String boundary = strings[18] + MimeMessage.removeChar(attribute.value.trim(), '"') + strings[11];
			String startBoundary = strings[16] + MimeMessage.removeChar(attribute.value.trim(), '"') + strings[15];

			int startBoundaryLocation = body.indexOf(startBoundary, StandardCharsets.US_ASCII);
			if (startBoundaryLocation == -1)
			{
				startBoundary = strings[15] + MimeMessage.removeChar(attribute.value.trim(), '"') + strings[15];
				startBoundaryLocation = body.indexOf(startBoundary, StandardCharsets.US_ASCII);
			}

			if (startBoundaryLocation == -1)
			{             
				body = body.subArray(0);
			}
			else
			{
				body = body.subArray(0, startBoundaryLocation);
			}
			if (body.startsWith(strings[15], StandardCharsets.US_ASCII))
			{
				ByteArrayBuffer temp = new ByteArrayBuffer();
				temp.append(strings[11], StandardCharsets.US_ASCII);
				temp.append(body);
				body = temp;
			}

			ByteArrayTokenizer parts = new ByteArrayTokenizer(body, boundary.getBytes(StandardCharsets.US_ASCII), true, false);

			if (parts.hasMoreElements())
			{
				this.messageBody = parts.nextToken().toByteArray();
			}

			while ( parts.hasMoreElements() )
			{
				body = parts.nextToken();
				MimeMessage part = new MimeMessage(body.toByteArray());
				this.addPart(part);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	private void parseHeaders(ByteArrayBuffer head) throws UnsupportedEncodingException, MimeException
	{
		byte[] lineTerminator = {(byte)0x0d, (byte)0x0a};

		ByteArrayTokenizer lines = new ByteArrayTokenizer(head, lineTerminator, true);

		ByteArrayBuffer line = lines.nextToken();

		MimeHeader mh = null;

		ByteArrayBuffer header = new ByteArrayBuffer();

		if (lines.hasMoreElements() == false)
		{
			mh = new MimeHeader();
			mh.parse(head);
			if (mh.isValid())
				this.addHeader(mh);
		}
		else
		{
			while (lines.hasMoreElements())
			{

				boolean isContinuation = false;

				header.append(line);
				line = lines.nextToken();

				// accumulate continuation data
				while (line.startsWith(" ", StandardCharsets.US_ASCII) || line.startsWith("\t", StandardCharsets.US_ASCII))
				{
					header.append(line.subArray(1));
					if (lines.hasMoreElements() == true)
						line = lines.nextToken();
					else
					{
						isContinuation = true;
						break;
					}
				}

				if (header.toString().trim().length() > 0)
				{
					mh = new MimeHeader();
					mh.parse(header);
					this.addHeader(mh);
				}

				header = new ByteArrayBuffer();

				// no more lines: add the last line as a header

				if (lines.hasMoreElements() == false && isContinuation == false)
				{
					header.append(line);
					mh = new MimeHeader();
					mh.parse(header);
					this.addHeader(mh);
				}

			}
		}
	}



	protected static String removeChar(String inStr, char rem)
	{
		int counter;
		counter = inStr.length();

		StringBuffer temp = new StringBuffer(counter);

		for (int i = 0; i < counter; i++)
		{
			char c = inStr.charAt(i);
			if (c != rem)
				temp.append(c);
		}
		return temp.toString();
	}
/**
 *
 * @param contentType the ContentType attribute to set
 * @exception MimeException Thrown if setting the Content-Type header causes an error.
 */
	public void setContentType(String contentType) throws MimeException
	{

		synchronized (this)
		{
			this.contentType = contentType;
		}

		this.addReplaceHeader(new MimeHeader(strings[17], contentType));
	}

	public String getContentType()
	{
		return this.contentType;
	}
/**
 *
 *
 * @return a String value indicating the content-transfer-encoding of the message body.
 */
	public String getContentTransferEncoding()
	{
		String cte = null;

		MimeHeader header = this.getHeader(strings[5]);
		if (header != null)
			cte = header.getValue();

		return cte;
	}

	public void setBodyAsFile(File file)
	{
		this.changed = true;
		this.bodyFile = file;
		this.definedBody = strings[12].getBytes(StandardCharsets.US_ASCII);
		this.messageBody = null;
	}
	public File getBodyAsFile()
	{
		return this.bodyFile;
	}

	public void setBody(String bodyString)
	{
		synchronized (this)
		{
			byte[] data = null;

			data = bodyString.getBytes(StandardCharsets.US_ASCII);

			this.setBody(data);
			data = null;
		}
	}

	public void setBody(String bodyString, String charEnc) throws MimeException
	{
		synchronized (this)
		{
			byte[] data = null;

			this.changed = true;
			
			data = bodyString.getBytes(Charset.forName(charEnc));

			this.definedBody = data;
			this.messageBody = null;
			data = null;

			MimeHeader char_header = this.getHeader(strings[17]);
			if (char_header == null)
			{
				char_header = new MimeHeader(strings[17], strings[6]);
			}

			if (char_header.getValue().toLowerCase().startsWith(strings[21]))
				if (charEnc == null)
					char_header.addAttribute(new MimeHeaderAttr(strings[1], StandardCharsets.US_ASCII.name()));
				else
					char_header.addAttribute(new MimeHeaderAttr(strings[1], charEnc));

			this.addReplaceHeader(char_header);

			char_header = null;
		}
	}

	public void setBody(byte[] body)
	{
		synchronized (this)
		{
			this.changed = true;
			this.definedBody = body;
			this.messageBody = null;
		}
	}

	public void setBody(File file) throws IOException
	{
		synchronized (this)
		{
			ByteArrayOutputStream  scratch = null;

			try ( final InputStream is = Files.newInputStream(file.toPath()) )
			{
				scratch = new ByteArrayOutputStream();
				byte temp[] = new byte[1024];
				int read = -1;

				while ( (read = is.read(temp)) != -1 )
					scratch.write(temp, 0, read);

				this.setBody(scratch.toByteArray());
				return;
			}
		}
	}



	public String getHeaderValue(String name)
	{
		String value = null;
		MimeHeader h = this.getHeader(name);
		if (h != null)
			value = h.getValue();
		return value;
	}
/**
 *
 * @param name the name of the header to retrieve
 * @return the <code>MimeHeader</code> associated with <code>name</code>
 */
	public MimeHeader getHeader(String name)
	{
		MimeHeader mh = (MimeHeader)this.headerIndex.get(name.toLowerCase());

		if (mh == null)
		{

			Enumeration keys = this.headerIndex.keys();

			while ( keys.hasMoreElements() )
			{
				String key = (String)keys.nextElement();

				if (key.equalsIgnoreCase(name))
				{
					mh = (MimeHeader)this.headerIndex.get(key);
					break;
				}
			}
		}

		return mh;
	}
/**
 *
 * Utility method used to return the message body as a string.
 * @return the message body as a string.
 */
	public String getBody() throws MimeException
	{
		String str = null;
		MimeHeaderAttr attrib = null;
		Charset encoding = null;

		try
		{
			MimeHeader header = this.getHeader(strings[19]);

			if (header != null)
			{
				attrib = header.getAttribute(strings[23]);
				if (attrib != null)
				{
					encoding = Charset.forName(attrib.getValue());
				}
			}
			if (encoding == null)
				encoding = StandardCharsets.ISO_8859_1;

			byte[] b = this.getBodyData();
			if (b != null)
			{
				str = new String(b, encoding);
			}


		}
		catch (Exception e)
		{
			str = null;
		}



		if (str == null)
			str = "";
		return str;
	}
/**
 *
 *
 * @return the body array from the message. The parsed message body is used if
 *    present, otherwise the defined body.
 *    Any content transfer encodings of the parsed body will be decoded.
 *    To fetch the raw body array, use <code>getRawBodyData()</code>.
 */
	public byte[] getBodyData() throws MimeException
	{
		byte[] b = null;

		try
		{
			if (this.messageBody != null)
			{
				Codec enc = null;

				MimeHeader header = this.getHeader(strings[0]);
				if (header != null)
					enc = CodecFactory.getCodec(header.getValue());

				if (enc != null)
				{
					b = enc.decode(new String(this.messageBody, StandardCharsets.US_ASCII).toCharArray());
				}
				else
				{
					b = this.messageBody;
				}
			}
			else
			{
				b = this.definedBody;
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return b;
	}
/**
 *
 * @return the body array from the message. This is the non-decoded
 *    return value.  To fetch the decoded body, use
 *    <a href="#getBodyData"><code>getBodyData()</code></a> to fetch it.
 */
	public byte[] getRawBodyData()
	{
		byte[] b = null;
		b = (this.messageBody != null) ? this.messageBody : this.definedBody;
		return b;
	}
/**
 *
 * Utility method that will scan for a ContentType header and return the boundary
 *  string used to define multi-part ranges.
 *
 * @return the boundary string used for multi-part content
 */
	public String getBoundary() throws MimeException
	{
		String boundary = null;
		MimeHeader contentType = this.getHeader(strings[17]);
		if (contentType != null)
		{
			MimeHeaderAttr attribute = contentType.getAttribute(strings[9]);
			if (attribute != null)
				boundary = attribute.getValue().trim();
		}
		return boundary;
	}

	private String generateBoundary()
	{
		return Double.toString((Math.random() * 1000.0));
	}

	// -----------------------------------------------------------------------

	// Methods for handling Mime Parts----------------------------------------

	// -----------------------------------------------------------------------
/**
 *
 * Add a sub-part to the message, forming a multi-part message.
 *
 * @param part the part to add.
 * @exception MimeException Thrown if errors occur while adding the part.
 */
	public void addPart(MimeMessage part) throws MimeException 
	{
		synchronized (this)
		{
			this.changed = true;
			this.parts.addElement(part);

			if (this.getBoundary() == null)
			{
				MimeHeader header = null;
				MimeHeaderAttr attribute = null;

				String boundary = (strings[3] + Long.toString(System.currentTimeMillis()) + "" + this.generateBoundary());

				header = this.getHeader(strings[17]);
				if (header == null || !header.getValue().startsWith(strings[22]))
				{

					header = new MimeHeader(strings[17], strings[14]);

				}

				attribute = new MimeHeaderAttr(strings[4], boundary);

				header.addAttribute(attribute);
				this.addReplaceHeader(header);
				this.contentType = new String(strings[20]);

			}

			this.removeHeader(strings[0]);
		}
	}
/**
 *
 * @return an Enumeration of MimeMessage objects, representing the message parts.
 */
	public Enumeration getParts()
	{
		return this.parts.elements();
	}
/**
 *
 * Remove a sub-part from the message
 *
 * @param index the index of the part to remove
 *
 */
	public void removePart(int index)
	{
		synchronized (this)
		{
			this.changed = true;
			this.parts.removeElementAt(index);
		}
	}
/**
 *
 * Remove all parts from the message
 *
 */
	public void removeParts()
	{
		synchronized (this)
		{
			this.parts.clear();
		}
	}

/**
 *
 * Adds a header to the message.  Does not replace existing
 *    instances of the named header. To replace, use
 *    <a href="#addReplaceHeader"><code>addReplaceHeader()</code></a>.
 *
 * @param mh a MimeHeader object.
 */
	public void addHeader(MimeHeader mh)
	{
		synchronized (this)
		{
			this.changed = true;
			if (mh.name.toLowerCase().equals(strings[8]))
				this.contentType = mh.value;

			this.headers.addElement(mh);
			this.headerIndex.put(mh.getName().toLowerCase(), mh);
		}
	}
/**
 *
 * Add a header to the message.  If the header already exists, overwrite with the new header object.
 *
 * @param mh the MimeHeader to add
 */
	public void addReplaceHeader(MimeHeader mh)
	{
		synchronized (this)
		{
			this.changed = true;
			int index = this.indexOfHeader(mh.name);
			if (index == -1)
				this.addHeader(mh);
			else
				this.headers.set(index, mh);

			this.headerIndex.put(mh.name.toLowerCase(), mh);
		}
	}
/**
 *
 * Add a header to the message.  If the header already exists, overwrite with the new header object.
 *
 * @param name the name of the header to add.
 * @param value the value of the header to add.
 */
	public void addReplaceHeader(String name, String value) throws MimeException
	{
		synchronized (this)
		{
			MimeHeader mh = new MimeHeader(name, value);
			this.addReplaceHeader(mh);
			mh = null;
		}
	}
/**
 *
 *
 * @param name the name of the header to search for
 *
 * @return the header's index in the headers vector, -1 if the header was not found.
 */
	private int indexOfHeader(String name)
	{
		int index = -1;
		for (int i = 0; i < this.headers.size(); i++)
		{
			MimeHeader mh = (MimeHeader)this.headers.elementAt(i);

			if (mh.name.toLowerCase().equals(name.toLowerCase()))
			{
				index = i;
				break;
			}
		}

		return index;
	}
/**
 *
 * Adds a header to the message.  Does not replace existing
 *    instances of the named header.
 *    To replace, construct a MimeHeader object and use
 *    <a href="#addReplaceHeader"><code>addReplaceHeader()</code></a>.
 *
 */
	public void addHeader(String name, String value) throws MimeException
	{
		MimeHeader mh = new MimeHeader(name, value);
		this.addHeader(mh);
		mh = null;
	}

/**
 *
 * Removes all headers with a names matching <code>name</code>
 *
 * @param name the name of the header to remove
 */
	public void removeHeader(String name)
	{
		if (this.headerIndex.containsKey(name.toLowerCase()))
		{
			this.changed = true;
			Vector remList = new Vector();

			MimeHeader mh = null;
			for (int i = 0; i < this.headers.size(); i++)
			{
				mh = (MimeHeader)this.headers.elementAt(i);

				if (mh.getName().equalsIgnoreCase(name))
					remList.add(mh);
			}

			for (int i = 0; i < remList.size(); i++)
			{
				this.headers.remove(remList.elementAt(i));
			}

			this.headerIndex.remove(name.toLowerCase());

			remList = null;
		}
	}
/**
 *
 * @return an Enumeration of MimeHeader objects in the message.
 */
	public Enumeration getHeaders()
	{
		return this.headers.elements();
	}
/**
 *
 * @param name the name of the headers to retrieve
 *
 * @return an enumeration of MimeHeader objects who's name matches <code>name</code>.
 */
	public Enumeration getHeaders(String name)
	{
		Vector headerValues = new Vector();

		for (int i = 0; i < this.headers.size(); i++)
		{
			MimeHeader mh = (MimeHeader)this.headers.elementAt(i);

			if (mh.getName().equalsIgnoreCase(name))
			{
				headerValues.addElement(mh);
			}
		}

		return headerValues.elements();
	}

	public MimeMessage getPart(int index)
	{
		return (MimeMessage)this.parts.elementAt(index);
	}


	public static void setStringCache(String[] strCache)
	{
		stringCache = strCache;
	}

	public static String[] getStringCache()
	{
		return stringCache;
	}

	private boolean _instanceCheck()
	{
		InstanceCheck check = new InstanceCheck();
		if (!check.isValid())
			throw new RuntimeException(check.getMessage());

		return true;
	}

	// XOR-decodes one encoded string with the given key
	private static String decode(String encoded, int key)
	{
		char[] chars = encoded.toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 22;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 67;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}


	private static String[] stringCache;
	private static final String[] strings;

	static
	{
		String[] decoded = new String[24];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0019';
		int pos = -1;
		int key = 70;
		boolean lastBlock = false;
		setStringCache(null);

		// each chunk is prefixed by its length
		while (true)
		{
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), key);
			if ((pos += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;

			// second block of encoded strings
			data = "";
			dataLength = "".length();
			chunkLength = '\t';
			pos = -1;
			key = 52;
			lastBlock = true;
		}
		strings = decoded;
	}

}
