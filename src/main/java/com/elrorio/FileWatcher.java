/*
 * Polls one file on a background thread, printing a message on every poll, another when the file
 * no longer exists and another when its last-modified time changes. It reads file, pollInterval
 * and running from the FileMonitor it was built with. It sets running true on start and false when
 * the file vanishes, which ends the loop.
 */
package com.elrorio;

class FileWatcher extends Thread
{
	final FileMonitor monitor;

	FileWatcher(FileMonitor monitor)
	{
		this.monitor = monitor;
	}

	@Override
	public void run()
	{
		boolean b = FileManager.loopBreak;

		monitor.running = true;
		// Taken before the first poll, so only changes made after the thread starts are reported.
		long lastModified = monitor.file.lastModified();
		while (monitor.running)
		{
			System.out.println(strings[1]);

			try
			{
				// Check whether the file still exists.
				if (!monitor.file.exists())
				{
					// File was deleted.
					System.out.println(strings[0]);
					monitor.running = false;
					break;
				} else
				{
					// Check mod time against known time.
					long newLastModified = monitor.file.lastModified();
					if (newLastModified != lastModified)
					{
						// File has been modified, indicate such.
						lastModified = newLastModified;
						System.out.println(strings[2]);
					}
				}

				if (b)
				{
					break;
				}

				sleep(monitor.pollInterval);
			} catch (InterruptedException ie)
			{
				// An interrupt is only printed; running is left unchanged, so polling goes on.
				ie.printStackTrace();
			}
		}
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x74;
		}

		return chars;
	}

	private static String decodeString(char[] chars)
	{
		char key;
		for (int i = 0, bs = chars.length; i < bs; ++i)
		{
			switch (i % 5)
			{
				case 0:
					key = '!';
					break;
				case 1:
					key = '\005';
					break;
				case 2:
					key = 'p';
					break;
				case 3:
					key = '\036';
					break;
				default:
					key = 't';
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
	};
}
