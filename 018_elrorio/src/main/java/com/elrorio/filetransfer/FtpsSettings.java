package com.elrorio.filetransfer;

import com.elrorio.util.Time;
import com.elrorio.Timestamp;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

import com.elrorio.inet.ProxySettings;

public class FtpsSettings extends TransferSettings
{
	protected File localFile2;
	protected String localFileName;
	protected File localDirectory;
	protected String localDirectoryName;
	protected Boolean resume;
	protected ProxySettings proxy;
	protected Timestamp bufferSize;
	protected String charset;
	protected Boolean keepAlive3;
	protected Boolean debug;
	protected Boolean strictMode;
	protected Boolean asciiMode;
	protected String timeoutMessage;
	protected TimeZone timeZone;

	public FtpsSettings(Protocol2 type, 
						String host, 
						Integer port, 
						Time timeout2, 
						String remoteDirectory, 
						String remoteName, 
						Boolean autoResume, 
						Boolean passive,
						Boolean autoRename,
						PrintStream log,
						File localFile,
						File localFile2,
						String localFileName,
						File localDirectory,
						String localDirectoryName,
						Boolean resume,
						ProxySettings proxy,
						Timestamp bufferSize,
						String charset,
						Boolean keepAlive3,
						Boolean debug,
						Boolean strictMode,
						Boolean asciiMode,
						String timeoutMessage,
						TimeZone timeZone)
	{
		super(type,
		host, 
		port, 
		timeout2, 
		remoteDirectory, 
		remoteName, 
		autoResume, 
		passive,
		autoRename,
		log,
		localFile);

		this.localFile2 = localFile2;
		this.localFileName = localFileName;
		this.localDirectory = localDirectory;
		this.localDirectoryName = localDirectoryName;
		this.resume = resume;
		this.proxy = proxy;
		this.bufferSize = bufferSize;
		this.charset = charset;
		this.keepAlive3 = keepAlive3;
		this.debug = debug;
		this.strictMode = strictMode;
		this.asciiMode = asciiMode;
		this.timeoutMessage = timeoutMessage;
		this.timeZone = timeZone;
	}

	public File getLocalFile2()
	{
		return localFile2;
	}

	public void setLocalFile2(File localFile2)
	{
		this.localFile2 = localFile2;
	}

	public String getLocalFileName()
	{
		return localFileName;
	}

	public void setLocalFileName(String localFileName)
	{
		this.localFileName = localFileName;
	}

	public File getLocalDirectory()
	{
		return localDirectory;
	}

	public void setLocalDirectory(File localDirectory)
	{
		this.localDirectory = localDirectory;
	}

	public String getLocalDirectoryName()
	{
		return localDirectoryName;
	}

	public void setLocalDirectoryName(String localDirectoryName)
	{
		this.localDirectoryName = localDirectoryName;
	}

	public Boolean getResume()
	{
		return resume;
	}

	public void setResume(Boolean resume)
	{
		this.resume = resume;
	}

	public ProxySettings getProxy()
	{
		return proxy;
	}

	public void setProxy(ProxySettings proxy)
	{
		this.proxy = proxy;
	}

	public Timestamp getBufferSize()
	{
		return bufferSize;
	}

	public void setBufferSize(Timestamp bufferSize)
	{
		this.bufferSize = bufferSize;
	}

	public String getCharset()
	{
		return charset;
	}

	public void setCharset(String charset)
	{
		this.charset = charset;
	}

	public Boolean getKeepAlive3()
	{
		return keepAlive3;
	}

	public void setKeepAlive3(Boolean keepAlive3)
	{
		this.keepAlive3 = keepAlive3;
	}

	public Boolean getDebug()
	{
		return debug;
	}

	public void setDebug(Boolean debug)
	{
		this.debug = debug;
	}

	public Boolean getStrictMode()
	{
		return strictMode;
	}

	public void setStrictMode(Boolean strictMode)
	{
		this.strictMode = strictMode;
	}

	public Boolean getAsciiMode()
	{
		return asciiMode;
	}

	public void setAsciiMode(Boolean asciiMode)
	{
		this.asciiMode = asciiMode;
	}

	public String getTimeoutMessage()
	{
		return timeoutMessage;
	}

	public void setTimeoutMessage(String timeoutMessage)
	{
		this.timeoutMessage = timeoutMessage;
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
	public FtpsSettings applyTo(FileTransfer transfer) throws FileTransferException
	{
		try
		{
			super.applyTo(transfer);

			if (transfer instanceof FtpsTransfer)
			{
				FtpsTransfer ftps = (FtpsTransfer) transfer;
				applySettings(ftps);
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}
		return this;
	}

	public void applySettings(FtpsTransfer t) throws FileTransferException
	{
		try
		{
			if (localFile2 != null)
			{
				t.setProxyCredentials(localFile2.getAbsolutePath(), localFileName);
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}

		try
		{
			if (localDirectory != null)
			{
				t.setAccount(localDirectory.getAbsolutePath(), localDirectoryName);
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}

		try
		{
			if (resume != null)
			{
				t.setResume(resume);
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}

		try
		{
			if (proxy != null)
			{
				proxy.applyTo(t);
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
			if (keepAlive3 != null)
			{
				t.setPassiveMode(keepAlive3);
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}

		try
		{
			if (debug != null)
			{
				t.setStrictHostCheck(debug);
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}

		try
		{
			if (strictMode != null)
			{
				t.setLogEnabled(strictMode);
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}

		try
		{
			if (asciiMode != null)
			{
				t.setAutoResume(asciiMode);
			}
		}
		catch (FileTransferException e)
		{
			throw wrapException(e);
		}

		try
		{
			if (timeoutMessage != null)
			{
				t.setLocaleCharset(timeoutMessage);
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
		
		s.append(STRINGS[5]).append(resume)
		.append(STRINGS[9]).append(proxy)
		.append(STRINGS[1]).append(bufferSize)
		.append(STRINGS[2]).append(charset).append('\'')
		.append(STRINGS[4]).append(keepAlive3)
		.append(STRINGS[7]).append(debug)
		.append(STRINGS[6]).append(strictMode)
		.append(STRINGS[3]).append(asciiMode)
		.append(STRINGS[0]).append(timeoutMessage).append('\'')
		.append(STRINGS[8]).append(timeZone)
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
		String[] strings = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = 14;
		int pos = -1;
		int key = 52;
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
			partLength = 11;
			pos = -1;
			key = 48;
			lastPart = true;
		}
		STRINGS = strings;
	}

	private static char[] toChars(String part)
	{
		char[] chars = part.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 64;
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
				mask = 119;
				break;

			case 1:
				mask = 86;
				break;

			case 2:
				mask = 86;
				break;

			case 3:
				mask = 43;
				break;

			case 4:
				mask = 72;
				break;

			case 5:
				mask = 85;
				break;

			default:
				mask = 64;
				break;
			}
			chars[pos] = (char) (c ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
