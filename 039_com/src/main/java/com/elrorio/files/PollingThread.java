package com.elrorio.files;

import com.elrorio.util.Parameters;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * PollingThread is the thread used to constantly watch the directories of a
 * DirectoryMonitor2.
 */

class PollingThread extends Thread {

	private Map[] currentFiles;
	private Map[] previousFiles;
	private Map[] lastModifiedTimes;

	final DirectoryMonitor2 monitor;

	PollingThread(DirectoryMonitor2 monitor) {
		this.monitor = monitor;
		currentFiles = new HashMap[monitor.directories.length];
		previousFiles = new HashMap[monitor.directories.length];
		lastModifiedTimes = new HashMap[monitor.directories.length];
		if (Parameters.isUnflagged()) {
			Sentinel.setFlags(new int[1]);
		}
	}

	@Override
	public void run() {
		
		monitor.running = true;

		// initialize arrays of HashMaps
		for (int i = 0; i < monitor.directories.length; i++) {
			currentFiles[i] = new HashMap();
			previousFiles[i] = new HashMap();
			lastModifiedTimes[i] = new HashMap();
		}
		
		// polls forever, also after an interrupted sleep
		while (true) {

			System.out.println(messages[2]);
			
			// read current files from disk into hashmaps
			File[] arrFiles;
			for (int i = 0; i < monitor.directories.length; i++) {

				arrFiles = monitor.directories[i].listFiles();
				currentFiles[i].clear();
		    
		        	    if (arrFiles != null)
		        	    for (int t = 0; t < arrFiles.length; t++)
		        	    {
		        	        boolean bFile = arrFiles[t].isFile();
		        	        if (bFile)
		        	            currentFiles[i].put(arrFiles[t].getName(), arrFiles[t]);
		        	    }

				for (Iterator iterFilenames = currentFiles[i].keySet().iterator(); iterFilenames.hasNext();) {
					String strFilename = (String) iterFilenames.next();
					if (!previousFiles[i].containsKey(strFilename)) {
						System.out.println(messages[1]);
					}
				}

				for (Iterator iterFilenames = previousFiles[i].keySet().iterator(); iterFilenames.hasNext();) {
					String strFilename = (String) iterFilenames.next();

					if (!currentFiles[i].containsKey(strFilename)) {
						System.out.println(messages[3]);
					} else {
						File f = (File) currentFiles[i].get(strFilename);
						Long l = (Long) lastModifiedTimes[i].get(strFilename);

						if (l.longValue() != f.lastModified()) {
							System.out.println(messages[0]);
						}
					}
				}

				previousFiles[i].clear();
				previousFiles[i].putAll(currentFiles[i]);

				lastModifiedTimes[i].clear();
				for (Iterator iterFilenames = currentFiles[i].keySet().iterator(); iterFilenames.hasNext();) {
					String strFilename = (String) iterFilenames.next();

					File f = (File) currentFiles[i].get(strFilename);
					lastModifiedTimes[i].put(strFilename, f.lastModified());
				}

			}

			try {
				sleep(monitor.pollingInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	private static final String[] messages;
	static {
		String[] decoded = new String[4];
		int count = decodeAll(decoded, 0, "", '\f', 124);
		decodeAll(decoded, count, "", '\f', 92);
		messages = decoded;
	}

	/**
	 * Decodes the segments of the given data into the target array, starting at the
	 * given index, and returns the index following the last decoded string.
	 */
	private static int decodeAll(String[] target, int index, String data, int firstLength, int key) {
		int length = data.length();
		int segmentLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			target[index++] = decode(data.substring(position, position + segmentLength), key);
			position += segmentLength;
			if (position >= length)
				return index;
			segmentLength = data.charAt(position);
		}
	}

	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int i) {
		switch (i % 7) {
		case 0:
			return 109;

		case 1:
			return 100;

		case 2:
			return 115;

		case 3:
			return 77;

		case 4:
			return 67;

		case 5:
			return 104;

		default:
			return 106;
		}
	}

}
