package com.elrorio;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DirectoryWatcher extends Thread
{
	final DirectoryMonitor2 monitor;

	// string to file map containing currently known files for file names.
	private Map[/* directory index */] currentFiles;

	// string to file map containing previously known files for file names.
	private Map[/* directory index */] knownFiles;

	// file name to last known lastModifiedTime.
	private Map[/* directory index */] knownModified;

	DirectoryWatcher(DirectoryMonitor2 monitor)
	{
		// Instantiate one slot per directory, initially null. Each slot holds
		// a Map of file names (Strings).
		this.monitor = monitor;
		currentFiles = new HashMap[monitor.directories.length];
		knownFiles = new HashMap[monitor.directories.length];
		knownModified = new HashMap[monitor.directories.length];
	}

	@Override
	public void run()
	{
		boolean b = FileManager.loopBreak;

		monitor.running = true;

		for (int f = 0; f < monitor.directories.length; f++)
		{
			currentFiles[f] = new HashMap();
			knownFiles[f] = new HashMap();
			knownModified[f] = new HashMap();
			if (b)
			{
				break;
			}
		}

		while (true)
		{
			// Read new file list.
			System.out.println(strings[1]);
			for (int f = 0; f < monitor.directories.length; f++)
			{
				File[] newDirFiles = monitor.directories[f].listFiles();
				currentFiles[f].clear();
				if (newDirFiles != null)
				{
					for (int i = 0; i < newDirFiles.length; i++)
					{
						if (newDirFiles[i].isFile())
						{
							currentFiles[f].put(newDirFiles[i].getName(),
								newDirFiles[i]);
						}
						if (b)
						{
							break;
						}
					}
				}

				// Check for added files.
				for (Iterator iter = currentFiles[f].keySet().iterator(); iter
					.hasNext(); )
				{
					String key = (String) iter.next();
					if (!knownFiles[f].containsKey(key))
					{
						// File is not known, indicate added files.
						System.out.println(strings[2]);
					}
					if (b)
					{
						break;
					}
				}

				// Check deleted or modified files.
				for (Iterator iter = knownFiles[f].keySet().iterator(); iter
					.hasNext(); )
				{
					String key = (String) iter.next();
					if (!currentFiles[f].containsKey(key))
					{
						System.out.println(strings[0]);
					} else
					{
						File file = (File) currentFiles[f].get(key);

						// Check mod time against known times.
						long lastModified = ((Long) knownModified[f].get(key))
							.longValue();
						if (lastModified != file.lastModified())
						{
							// File has been modified, indicate such.
							System.out.println(strings[3]);
						}
					}
					if (b)
					{
						break;
					}
				}

				knownFiles[f].clear();
				knownFiles[f].putAll(currentFiles[f]);

				knownModified[f].clear();
				for (Iterator iter = currentFiles[f].keySet().iterator(); iter
					.hasNext(); )
				{
					String key = (String) iter.next();
					File file = (File) currentFiles[f].get(key);
					knownModified[f].put(key, new Long(file.lastModified()));
					if (b)
					{
						break;
					}
				}

				if (b)
				{
					break;
				}
			}

			try
			{
				sleep(monitor.pollInterval);
			} catch (InterruptedException ie)
			{
				ie.printStackTrace();
			}
		}
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x40;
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
					key = '\016';
					break;
				case 1:
					key = '\017';
					break;
				case 2:
					key = '\013';
					break;
				case 3:
					key = 'O';
					break;
				default:
					key = '@';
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
		decodeString(toXorChars(""))
};
}
