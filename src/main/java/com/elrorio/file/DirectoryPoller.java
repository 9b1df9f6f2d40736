package com.elrorio.file;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DirectoryPoller extends Thread {

    private Map[] currentFiles;
    private Map[] knownFiles;
    private Map[] knownTimestamps;

    final DirectoryWatcher watcher;

    DirectoryPoller(final DirectoryWatcher watcher) {
        this.watcher = watcher;
        this.currentFiles = new HashMap[this.watcher.directories.length];
        this.knownFiles = new HashMap[this.watcher.directories.length];
        this.knownTimestamps = new HashMap[this.watcher.directories.length];
    }


    @Override
    public void run() {
        this.watcher.running = true;

        /*
         Initialize the Maps.  These Maps will be used to hold the file objects
         for each file contained in the monitored directories.
        */
        for (int i = 0; i < this.watcher.directories.length; i++) {
            currentFiles[i] = new HashMap();
            knownFiles[i] = new HashMap();
            knownTimestamps[i] = new HashMap();
        }

        int i = 0;

        while (this.watcher.running) {

            // print a status message
            System.out.println(messages[0]);

            /*
             Poll each directory to see what files are new on the file system.
            */
            for (i = 0; i < this.watcher.directories.length; i++) {
                File[] files = this.watcher.directories[i].listFiles();
                currentFiles[i].clear();

                if (files != null) {
                    for (int j = 0; j < files.length; j++) {
                        boolean isFile = files[j].isFile();
                        if (isFile == true) {
                            currentFiles[i].put(files[j].getName(), files[j]);
                        }
                    }
                }

                // Check to see if any files were added to the directory.

                Iterator currIterator = currentFiles[i].keySet().iterator();
                while (currIterator.hasNext()) {
                    String name = (String) currIterator.next();
                    boolean containsFile = knownFiles[i].containsKey(name);
                    if (containsFile == false) {

                        // a new file has appeared.  Report it.
                        System.out.println(messages[2]);
                    }
                }


                // Check to see if any files were removed from the directory.

                Iterator knownKeys = knownFiles[i].keySet().iterator();
                while (knownKeys.hasNext()) {
                    String key = (String) knownKeys.next();
                    boolean containsFile = currentFiles[i].containsKey(key);
                    if (containsFile == false) {

                        // a file has been removed.  Report it.
                        System.out.println(messages[3]);

                    } else {
                        File knownFile = (File) currentFiles[i].get(key);
                        Long knownModified = (Long) knownTimestamps[i].get(key);

                        // check to see if the file has been modified

                        if (knownModified.longValue() != knownFile.lastModified()) {

                            // the file has been modified.  Report it.
                            System.out.println(messages[1]);
                        }
                    }
                }

                // Clear the old lists and add the new lists.

                knownFiles[i].clear();
                knownFiles[i].putAll(currentFiles[i]);

                knownTimestamps[i].clear();

                Iterator it = currentFiles[i].keySet().iterator();

                while (it.hasNext()) {
                    String key = (String) it.next();

                    File file = (File) currentFiles[i].get(key);
                    long modified = file.lastModified();

                    knownTimestamps[i].put(key, Long.valueOf(modified));
                }
            } // end for


            // Sleep before the next iteration.

            try {
                Thread.sleep(this.watcher.interval);
            } catch (InterruptedException e) {

                // The Thread was interrupted.  Keep polling.
                e.printStackTrace();
            }
        }
    }

    private static final String[] messages;

    // Decodes the status messages.
    static {
        String[] strings = new String[4];
        int q = 0;
        String string = "";
        int length = string.length();
        char next = '\f';
        int beginIndex = -1;
        int key = 37;
        boolean secondPart = false;
        while (true) {
            beginIndex++;
            char[] chars = string.substring(beginIndex, beginIndex + next).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[i] ^= key ^ mask;
            }
            strings[q++] = new String(chars).intern();
            beginIndex += next;
            if (beginIndex < length) {
                next = string.charAt(beginIndex);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining entries come from a second encoded string with another key
            string = "";
            length = string.length();
            next = '\u000e';
            beginIndex = -1;
            key = 34;
            secondPart = true;
        }
        messages = strings;
    }
}
