package com.elrorio;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Periodically polls the owner's directories for added, removed and changed files.
 */
class DirectoryPollThread  extends Thread {

/**
 * The owning object.
 */
final DirectoryWatcher owner;

DirectoryPollThread(DirectoryWatcher dirWatch) {
	owner = dirWatch;

	currentFiles = new HashMap[dirWatch.getDirectories().length];
	knownFiles = new HashMap[dirWatch.getDirectories().length];
	knownTimes = new HashMap[dirWatch.getDirectories().length];
}

@Override
public void run() {
	boolean singlePass = FileUtils.singlePass;
	owner.setRunning(true);

	for (int i = 0; i < owner.getDirectories().length; i++) {
		currentFiles[i] = new HashMap();
		knownFiles[i] = new HashMap();
		knownTimes[i] = new HashMap();

		if (singlePass) {
			break;
		}
	}

	while (true) {
		System.out.println(strings[0]);

		for (int i = 0; i < owner.getDirectories().length; i++) {
			File[] contents = owner.getDirectories()[i].listFiles();

			currentFiles[i].clear();
			if (contents != null) {
				for (int j = 0, m = contents.length; j < m; j++) {
					if (contents[j].isFile()) {
						currentFiles[i].put(contents[j].getName(), contents[j]);
					}

					if (singlePass) {
						break;
					}
				}
			}

			for (Iterator iter = currentFiles[i].keySet().iterator(); iter.hasNext();) {
				String filePath = (String) iter.next();

				if (!knownFiles[i].containsKey(filePath)) {
					System.out.println(strings[2]);
				}

				if (singlePass) {
					break;
				}
			}

			for (Iterator iter2 = knownFiles[i].keySet().iterator(); iter2.hasNext();) {
				String filePath2 = (String) iter2.next();

				if (!currentFiles[i].containsKey(filePath2)) {
					System.out.println(strings[3]);

					if (!singlePass) {
						continue;
					}
				}

				File f = (File) currentFiles[i].get(filePath2);

				if (((Long) knownTimes[i].get(filePath2)).longValue() != f.lastModified()) {
					System.out.println(strings[1]);
				}

				if (singlePass) {
					break;
				}
			}

			knownFiles[i].clear();
			knownFiles[i].putAll(currentFiles[i]);

			knownTimes[i].clear();

			for (Iterator iter3 = currentFiles[i].keySet().iterator(); iter3.hasNext();) {
				String filePath3 = (String) iter3.next();
				File file = (File) currentFiles[i].get(filePath3);
				knownTimes[i].put(filePath3, new Long(file.lastModified()));

				if (singlePass) {
					break;
				}
			}

			if (singlePass) {
				break;
			}
		}

		try {
			Thread.sleep(owner.getPollInterval());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}

private Map[] currentFiles;

private Map[] knownFiles;

private Map[] knownTimes;
    private static final String[] strings = {
        /* 000 */ decodeString(decodeChars("")),
        /* 001 */ decodeString(decodeChars("")),
        /* 002 */ decodeString(decodeChars("")),
        /* 003 */ decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String str)
    {
        char[] buf = str.toCharArray();
        if(buf.length < 2)
            buf[0] ^= 0x64;
        return buf;
    }

    /**
     * Decodes an obfuscated string constant with a five-entry XOR key.
     */
    private static String decodeString(char buf[])
    {
        for(int i = 0; i < buf.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 100;
                    break;
            }
            buf[i] ^= key;
        }

        return (new String(buf)).intern();
    }
}
