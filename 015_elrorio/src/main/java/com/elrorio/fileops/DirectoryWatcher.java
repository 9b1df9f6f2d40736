package com.elrorio.fileops;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DirectoryWatcher extends Thread {

	// Will hold a Map of the current files in the directories
	private Map[] directoryFiles;

	// These are the known files within the directories
	private Map[] knownFiles;

	// The last modified times of the known files
	// within the Array of directories
	private Map[] fileTimestamps;

	final DirectoryMonitor monitor;

	private static final String[] messages;

	// Decodes the XOR-encoded message strings
	static {
		String[] encoded = { "", "", "", "" };
		messages = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 67;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			messages[i] = new String(chars).intern();
		}
	}

	DirectoryWatcher(DirectoryMonitor directoryMonitor) {
		monitor = directoryMonitor;
		directoryFiles = new HashMap[DirectoryMonitor.getDirectories(monitor).length];
		knownFiles = new HashMap[DirectoryMonitor.getDirectories(monitor).length];
		fileTimestamps = new HashMap[DirectoryMonitor.getDirectories(monitor).length];
	}

	@Override
	public void run() {

		DirectoryMonitor.setRunning(monitor, true);

		for (int i = 0; i < DirectoryMonitor.getDirectories(monitor).length; i++) {
			directoryFiles[i] = new HashMap();
			knownFiles[i] = new HashMap();
			fileTimestamps[i] = new HashMap();
		}

		// Polls the directories endlessly
		while (true) {
			System.out.println(messages[3]);
			try {
				// Performs the evaluations on the directories...
				for (int i = 0; i < DirectoryMonitor.getDirectories(monitor).length; i++) {

					// Fills directoryFiles with all of the files in the
					// specific directory
					File[] file = DirectoryMonitor.getDirectories(monitor)[i].listFiles();
					directoryFiles[i].clear();
					if (file != null)
						for (int j = 0; j < file.length; j++)

							// Only regular files are tracked
							if (file[j].isFile())
								directoryFiles[i].put(file[j].getName(), file[j]);

					// Checks for newly added files
					for (Iterator iterator0 = directoryFiles[i].keySet().iterator();; iterator0.hasNext()) {
						if (!iterator0.hasNext())
							break;
						String s = (String) iterator0.next();

						// If the knownFiles does not have the files in
						// the directoryFiles, then declare the new file
						if (!knownFiles[i].containsKey(s))
							System.out.println(messages[1]);
					}

					// Checks for removed and updated files
					for (Iterator iterator1 = knownFiles[i].keySet().iterator();; iterator1.hasNext()) {
						if (!iterator1.hasNext())
							break;
						String s1 = (String) iterator1.next();

						// If the directoryFiles no longer has a known
						// file, then declare the file removed
						if (!directoryFiles[i].containsKey(s1)) {
							System.out.println(messages[2]);
							continue;
						}
						File file1 = (File) directoryFiles[i].get(s1);

						// Checks to see if the file's last modified is
						// equal to the timestamp that was saved
						// previously
						if (((Long) fileTimestamps[i].get(s1)).longValue() != file1.lastModified())
							System.out.println(messages[0]);
					}

					// Clears the known files
					knownFiles[i].clear();

					// Copies the directoryFiles into the known files
					knownFiles[i].putAll(directoryFiles[i]);

					// Determines and sets the last modified times of the
					// files in the directories
					fileTimestamps[i].clear();
					for (Iterator iterator2 = directoryFiles[i].keySet().iterator(); iterator2.hasNext();) {
						String s2 = (String) iterator2.next();
						File file2 = (File) directoryFiles[i].get(s2);
						fileTimestamps[i].put(s2, file2.lastModified());
					}
				}
				Thread.sleep(DirectoryMonitor.getPollInterval(monitor));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
