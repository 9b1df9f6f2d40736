package com.elrorio.file;

class FilePoller extends Thread {

    final FileWatcher watcher;

    FilePoller(final FileWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        this.watcher.running = true;

        /*
         Initialize the lastModified.
        */

        long lastModified = this.watcher.file.lastModified();

        while (watcher.running) {

            // print a status message
            System.out.println(messages[0]);

            /*
             Check to see if the file has been modified or deleted.
            */

            try {
                boolean exists = this.watcher.file.exists();
                if (exists == true) {
                    long currModified = this.watcher.file.lastModified();
                    if (currModified != lastModified) {
                        lastModified = currModified;

                        // the file has been modified.  Report it.
                        System.out.println(messages[2]);
                    }
                } else {

                    // the file no longer exists.  Report it.
                    System.out.println(messages[1]);

                    // Set the running flag to false.
                    watcher.running = false;
                    break;
                }

                // Sleep before the next iteration.
                Thread.sleep(this.watcher.interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private static final String[] messages;

    // Decodes the status messages.
    static {
        String[] strings = new String[3];
        int q = 0;
        String string = "";
        int length = string
                .length();
        char next = '\r';
        int beginIndex = -1;
        int key = 2;
        while (true) {
            beginIndex++;
            char[] chars = string.substring(beginIndex, beginIndex + next).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[i] ^= key ^ mask;
            }
            strings[q++] = new String(chars).intern();
            beginIndex += next;
            if (beginIndex >= length) {
                break;
            }
            next = string.charAt(beginIndex);
        }
        messages = strings;
    }
}
