package com.elrorio.monitor;

import com.elrorio.util.Parameters;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DirectoryWatcher extends Thread {

    private Map[] currentFiles;
    private Map[] previousFiles;
    private Map[] previousModified;
    final DirectoryMonitor2 monitor;

    /*
	* constructor that prepares the file tables for every monitored directory
	*/
    DirectoryWatcher(DirectoryMonitor2 monitor) {
        this.monitor = monitor;

        String flag = AppUtils.getFlag();

        currentFiles = new HashMap[this.monitor.directories.length];
        previousFiles = new HashMap[this.monitor.directories.length];
        previousModified = new HashMap[this.monitor.directories.length];

        if (0 == Parameters.getCount()) {
            AppUtils.setFlag("");
        }

    }

    /*
	* main running code
	*/
    @Override
	public void run() {
        monitor.running = true;
        String flag = AppUtils.getFlag();
        boolean skipFirstMessage = false; // set when the initialisation stops early

        // initialising all arrays
        for (int i = 0; i < monitor.directories.length; i++) {
            currentFiles[i] = new HashMap();
            previousFiles[i] = new HashMap();
            previousModified[i] = new HashMap();
            if (flag != null) {
                skipFirstMessage = true;
                break;
            }
        }

		/*
        * loop that continously monitors the dirrectories
		*/
        scan:
        while (true) {
            if (!skipFirstMessage) {
                System.out.println(messages[0]);
            }
            skipFirstMessage = false;

            for (int i = 0; i < monitor.directories.length; i++) // iterate over
														// directories
            {

                File[] files = monitor.directories[i].listFiles(); // current
																// file
																// list
                currentFiles[i].clear(); // clearing current files

                // starts the next pass right away without scanning
                if (flag != null) {
                    continue scan;
                }

                /*
                * Listing files
				*/
                if (files != null) // if files found in the directory
                {
                    for (int j = 0; j < files.length; j++) // iterate over
																// files to add
                    {
                        boolean isFile = files[j].isFile();

						/*
                        * Adding files names into the hashmap
						*/
                        if (isFile) {
                            currentFiles[i].put(files[j].getName(), files[j]);
                        }
                    }

                }

				/*
                * comparing file lists of current and previous scanned
				*/
                for (Iterator currentIterator = currentFiles[i].keySet()
                        .iterator(); currentIterator.hasNext();) // iterate over
																// current
																// files
                {
                    String key = (String) currentIterator.next();
                    boolean exists = previousFiles[i].containsKey(key);

					/*
                    * Reporting files that are not in the previous list
					*/
                    if (!(exists)) {
                        System.out.println(messages[3]);
                    }

                }
                /*
                * comparing file list of previous and current scanned
				*/
                for (Iterator obj = previousFiles[i].keySet().iterator(); obj
                        .hasNext();) {
                    String key = (String) obj.next();

                    boolean exists = currentFiles[i].containsKey(key);

					/*
                    * Either file deleted or modified
					*/
                    if (!(exists)) {
                        System.out.println(messages[2]);
                    } else {
                        File file = (File) currentFiles[i].get(key);
                        long modified = ((Long) previousModified[i].get(key))
                                .longValue();

                        if (modified != file.lastModified()) {
                            System.out.println(messages[1]);
                        }
                    }

                }

				/*
                * updating modified file times as well as status of files
				*/
                previousFiles[i].clear();
                previousFiles[i].putAll(currentFiles[i]);

                previousModified[i].clear();

                for (Iterator fileNamesIterator = currentFiles[i].keySet()
                        .iterator(); fileNamesIterator.hasNext();) {
                    String key = (String) fileNamesIterator.next();

                    File file = (File) currentFiles[i].get(key);
                    previousModified[i].put(key, file.lastModified());
                }
            }

			/*
            * sleeping for delay amount of specficied time
			*/
            try {
                sleep(monitor.delay);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }

    }

    private static final String[] messages;

    // decodes the message table
    static {
        String[] s = new String[4];
        int count = 0;
        String s1 = "";
        int j = s1.length();
        char c = '\f';
        int k = -1;
        int key = 44;

        while (true) {
            k++;
            char[] chars = s1.substring(k, k + c).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            s[count++] = new String(chars).intern();

            if ((k += c) < j) {
                c = s1.charAt(k);
                continue;
            }
            if (key == 124) {
                break;
            }
            // second part of the table
            s1 = "";
            j = s1.length();
            c = '\f';
            k = -1;
            key = 124;
        }

        messages = s;
    }

}
