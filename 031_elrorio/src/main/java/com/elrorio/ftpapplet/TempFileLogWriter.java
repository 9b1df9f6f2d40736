package com.elrorio.ftpapplet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JTextArea;

/**
 * A QueueWriter implementation that writes log messages to a temporary file on
 * disk rather than holding them in memory.
 */
public class TempFileLogWriter extends AbstractQueueWriter
{
	private FileOutputStream output = null;
	private File file = null;

	private static final String[] encodedStrings;

	private static final String charset;
	private static final int bufferSize = 64 * 1024;

	static
	{
		charset = xorToString(toXoredChars(""));

		String[] strings = new String[2];
		strings[0] = xorToString(toXoredChars(""));
		strings[1] = xorToString(toXoredChars(""));
		encodedStrings = strings;
	}

	public TempFileLogWriter()
	{
		try
		{
			queue = new ConcurrentLinkedQueue<String>();

			file = File.createTempFile(encodedStrings[0], encodedStrings[1]);
			TempFileRegistry.register(file);
			output = new FileOutputStream(file);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void reopen()
	{
		try
		{
			queue = new ConcurrentLinkedQueue<String>();

			file = new File(file.getAbsolutePath());
			output = new FileOutputStream(file);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public File getFile()
	{
		return file;
	}

	@Override
	public void appendTo(JTextArea textorea)
	{
		final int activeCount = RowEntry.activeCount;

		try
		{
			FileInputStream in = new FileInputStream(file);

			byte[] buffer = new byte[bufferSize];

			for (int read = -1; (read = in.read(buffer, 0, buffer.length)) != -1;)
			{

				textorea.append(
						new String(Arrays.copyOf(buffer, read), charset)
						);

				if (activeCount != 0)
				{
					break;
				}
			}

			in.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void run()
	{
		flushQueue();
	}

	@Override
	protected void flushQueue()
	{
		final int activeCount = RowEntry.activeCount;

		try
		{
			String s = null;
			boolean stopped = false;

			while ((s = queue.poll()) != null)
			{
				byte[] buffer = s.getBytes(charset);

				if (output.getChannel().isOpen())
				{
					output.write(buffer, 0, buffer.length);
				}
				else
				{
					// the stream was closed, stop writing and skip the flush
					stopped = true;
					break;
				}

				if (activeCount != 0)
				{
					stopped = true;
					break;
				}
			}

			if (!stopped)
			{
				output.flush();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void close()
	{
		try
		{
			if (output != null)
			{
				output.close();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// generated
	private static char[] toXoredChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] = (char) (chars[0] ^ 'z');
		}
		return chars;
	}

	private static String xorToString(char[] chars)
	{
		int len = chars.length;
		for (int i = 0; i < len; i++)
		{
			int b;
			switch (i % 5)
			{
				case 0:
					b = 67;	// 'C'
					break;
				case 1:
					b = 89;	// 'Y'
					break;
				case 2:
					b = 65;	// 'A'
					break;
				case 3:
					b = 108;	// 'l'
					break;
				default:
					b = 122;	// 'z'
					break;
			}
			chars[i] = (char) (chars[i] ^ b);
		}
		return new String(chars).intern();
	}
}
