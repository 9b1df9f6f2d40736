package com.elrorio.monitor;

class FileWatcherThread extends Thread {

    final FileWatcher watcher;

    /*
	* constructor that binds the thread to its watcher
	*/
    FileWatcherThread(FileWatcher watcher) {
        this.watcher = watcher;

    }

    /*
	* main running code
	*/
    @Override
	public void run() {
        watcher.running = true;

        String flag = AppUtils.getFlag();

        long lastModified = watcher.file.lastModified();

		/*
        * loop that continously monitors  the file
		*/
        while (watcher.running) {

            System.out.println(messages[2]);

            try {
				//if file exists
                if (watcher.file.exists()) {
                    long newLastModified = watcher.file.lastModified();

					//if file has been modified
                    if (newLastModified != lastModified) {
                        lastModified = newLastModified;
                        System.out.println(messages[1]);
                    }

                    if (flag == null) {
                        Thread.sleep(watcher.delay);
                        continue;
                    }
                }
                System.out.println(messages[0]);
                watcher.running = false;
                return;

            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }
    }

    private static final String[] messages;

    // decodes the message table
    static {
        String[] s = new String[3];
        int count = 0;
        String s1 = "";
        int j = s1.length();
        char c = '\u001b';
        int i = -1;

        while (true) {
            i++;
            char[] chars = s1.substring(i, i + c).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (68 ^ mask));
                index++;
            } while (index < chars.length);
            s[count++] = new String(chars).intern();

            if ((i += c) < j) {
                c = s1.charAt(i);
                continue;
            }
            break;
        }

        messages = s;
    }

}
