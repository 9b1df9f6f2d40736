package com.elrorio.filetransfer;

import com.elrorio.util.Time;
import com.elrorio.Timestamp;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

import com.elrorio.inet.ProxySettings;

public class FtpSettings extends TransferSettings
{
	protected File localFile3;
	protected String localFileName;
	protected ProxySettings option;
	protected Timestamp bufferSize;
	protected Timestamp timeout2;
	protected String charset;
	protected TimeZone timeZone;

	public FtpSettings(String host, 
						Integer port, 
						Time timeout2, 
						String remoteDirectory, 
						String remoteName, 
						Boolean passiveMode, 
						Boolean binaryMode, 
						Boolean autoResume, 
						PrintStream log,
						File file,
						File localFile3,
						String localFileName,
						ProxySettings option,
						Timestamp bufferSize,
						Timestamp timeout3,
						String charset,
						TimeZone timeZone)
	{
		super(Protocol2.FTP,
		host, 
		port, 
		timeout2, 
		remoteDirectory, 
		remoteName, 
		passiveMode, 
		binaryMode, 
		autoResume, 
		log,
		file);

		this.localFile3 = localFile3;
		this.localFileName = localFileName;
		this.option = option;
		this.bufferSize = bufferSize;
		this.timeout2 = timeout3;
		this.charset = charset;
		this.timeZone = timeZone;
	}

	public File getLocalFile3()
	{
		return localFile3;
	}

	public void setLocalFile3(File localFile3)
	{
		this.localFile3 = localFile3;
	}

	public String getLocalFileName()
	{
		return localFileName;
	}

	public void setLocalFileName(String localFileName)
	{
		this.localFileName = localFileName;
	}

	public ProxySettings getOption()
	{
		return option;
	}

	public void setOption(ProxySettings option)
	{
		this.option = option;
	}

	public Timestamp getBufferSize()
	{
		return bufferSize;
	}

	public void setBufferSize(Timestamp bufferSize)
	{
		this.bufferSize = bufferSize;
	}

	public Timestamp getTimeout2()
	{
		return timeout2;
	}

	public void setTimeout(Timestamp timeout3)
	{
		this.timeout2 = timeout3;
	}

	public String getCharset()
	{
		return charset;
	}

	public void setCharset(String charset)
	{
		this.charset = charset;
	}

	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone;
	}

	@Override
	public FtpSettings applyTo(FileTransfer transfer) throws FileTransferException
	{
		try
		{
			super.applyTo(transfer);
	
			if (transfer instanceof FtpTransfer2)
			{
				FtpTransfer2 ftp = (FtpTransfer2) transfer;
				applySettings(ftp);
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}
		return this;
	}

	public void applySettings(FtpTransfer2 t) throws FileTransferException
	{
		if (localFile3 != null)
		{
		}

		try
		{
			if (option != null)
			{
				option.applyTo(t);
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}

		try
		{
			if (bufferSize != null)
			{
				t.setBufferSize((int) bufferSize.toNanos());
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}

		try
		{
			if (timeout2 != null)
			{
				t.setBufferSize((int) timeout2.toNanos());
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}

		try
		{
			if (charset != null)
			{
				t.setCharset(charset);
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}

		try
		{
			if (timeZone != null)
			{
				t.setTimeZone(timeZone);
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}
	}

	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder();
		
		s.append(STRINGS[0]).append(localFile3).append('\'')
		.append(STRINGS[2]).append(localFileName).append('\'')
		.append(STRINGS[1]).append(option)
		.append(STRINGS[3]).append(bufferSize)
		.append(STRINGS[5]).append(timeout2)
		.append(STRINGS[6]).append(charset).append('\'')
		.append(STRINGS[4]).append(timeZone)
		.append('}');
		return s.toString();
	}

	private static FileTransferException wrapException(FileTransferException e)
	{
		return e;
	}

	private static final String[] STRINGS;

	// Decodes the packed string table in two passes, each with its own key
	static
	{
		String[] strings = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = 43;
		int pos = -1;
		int key = 119;
		boolean lastPart = false;
		while (true)
		{
			pos++;
			strings[count++] = decode(key, toChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) < packedLength)
			{
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = 20;
			pos = -1;
			key = 59;
			lastPart = true;
		}
		STRINGS = strings;
	}

	private static char[] toChars(String part)
	{
		char[] chars = part.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 72;
		}
		return chars;
	}

	private static String decode(int key, char[] chars)
	{
		for (int pos = 0; chars.length > pos; pos++)
		{
			char c = chars[pos];
			int mask = -1;

			switch (pos % 7)
			{
			case 0:
				mask = 93;
				break;

			case 1:
				mask = 95;
				break;

			case 2:
				mask = 85;
				break;

			case 3:
				mask = 96;
				break;

			case 4:
				mask = 73;
				break;

			case 5:
				mask = 14;
				break;

			default:
				mask = 72;
				break;
			}
			chars[pos] = (char) (c ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
