package com.elrorio.file;

import com.elrorio.util.Parameters;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DirectoryWatcher extends Thread {

	final FileMonitor monitor;

	private Map<String, File>[] currentFiles;
	private Map<String, File>[] previousFiles;
	private Map<String, Long>[] lastModified;

	private final static String[] logMessages;

	// Decodes the string table: chunks of two sources, each chunk XOR-ed with a source key and a position mask
	static {
		String[] decoded = new String[4];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int chunkLength = 12;
		int pos = -1;
		int key = 12;
		boolean lastSource = false;
		while (true) {
			pos++;
			char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 40;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 30;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < sourceLength) {
				// each following chunk is prefixed by its length
				chunkLength = source.charAt(pos);
				continue;
			}
			if (lastSource) {
				break;
			}
			source = "";
			sourceLength = source.length();
			chunkLength = 12;
			pos = -1;
			key = 29;
			lastSource = true;
		}
		logMessages = decoded;
	}

	DirectoryWatcher(FileMonitor monitor) {

		this.monitor = monitor;

		currentFiles = new HashMap[this.monitor.directories.length];
		previousFiles = new HashMap[this.monitor.directories.length];
		lastModified = new HashMap[this.monitor.directories.length];
		if (Parameters.getState() != null) {
			String[] ns = new String[1];
			FileManager.setStringTable(ns);
		}

	}

	// Polls every directory and reports added, removed and modified files
	@Override
	public void run() {

		monitor.running = true;
		String[] stringTable = FileManager.getStringTable();
		boolean scan = false;
		int x = 0;
		while (x < monitor.directories.length) {
			currentFiles[x] = new HashMap<>();
			previousFiles[x] = new HashMap<>();
			lastModified[x] = new HashMap<>();
			x++;
			if (stringTable != null) {
				scan = true;
				break;
			}
		}

		while (true) {
			if (!scan) {
				System.out.println(logMessages[2]);
				scan = true;
				continue;
			}
			scan = false;
			boolean completed = true;
			for (int counter = 0; counter < monitor.directories.length; counter++) {
				File[] files = monitor.directories[counter].listFiles();
				currentFiles[counter].clear();
				if (stringTable != null) {
					completed = false;
					break;
				}
				if (files != null) {
					for (int y = 0; y < files.length; y++) {
						if (files[y].isFile()) {
							currentFiles[counter].put(files[y].getName(), files[y]);
						}
					}
				}
				for (Iterator iter = currentFiles[counter].keySet()
						.iterator(); iter.hasNext();) {
					String filename = (String) iter.next();
					boolean contains = previousFiles[counter]
							.containsKey(filename);
					if (contains == false) {
						System.out.println(logMessages[1]);
					}
				}
				for (Iterator iter = previousFiles[counter].keySet()
						.iterator(); iter.hasNext();) {
					String filename = (String) iter.next();
					boolean contains = currentFiles[counter]
							.containsKey(filename);
					if (contains == false) {
						System.out.println(logMessages[3]);
						continue;
					}
					File file = (File) currentFiles[counter].get(filename);
					Long lm = (Long) lastModified[counter]
							.get(filename);
					if (lm.longValue() != file.lastModified()) {
						System.out.println(logMessages[0]);
					}
				}
				previousFiles[counter].clear();
				previousFiles[counter].putAll(currentFiles[counter]);
				lastModified[counter].clear();
				for (Iterator iter = currentFiles[counter].keySet()
						.iterator(); iter.hasNext();) {
					String filename = (String) iter.next();
					File file = (File) currentFiles[counter].get(filename);
					lastModified[counter].put(filename, file.lastModified());
				}
			}
			if (completed) {
				try {
					Thread.sleep(monitor.pollInterval);
				} catch (InterruptedException err) {
					err.printStackTrace();
				}
			}
		}

	}

}
