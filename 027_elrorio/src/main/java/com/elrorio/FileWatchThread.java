package com.elrorio;

/**
 * Periodically polls the owner's file for changes.
 */
class FileWatchThread extends Thread {

final FileWatcher owner;

FileWatchThread(FileWatcher _owner) {
	super();

	this.owner = _owner;
}

/**
 * Starts watching the file.
 */
@Override
public void run() {
	boolean singlePass = FileUtils.singlePass;
	owner.setWatching(true);

	long lastModified = owner.getFile().lastModified();

	while(owner.isWatching()) {
		System.out.println(strings[0]);

		try {
			if (owner.getFile().exists()) {
				long lm = owner.getFile().lastModified();

				if (lm != lastModified) {
					lastModified = lm;
					System.out.println(strings[2]);
				}

				if (!singlePass) {
					Thread.sleep(owner.getPollInterval());
					continue;
				}
			}

			System.out.println(strings[1]);

			owner.setWatching(false);
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
    private static final String[] strings = {
        /* 000 */ decodeString(decodeChars("")),
        /* 001 */ decodeString(decodeChars("")),
        /* 002 */ decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String str)
    {
        char[] buf = str.toCharArray();
        if(buf.length < 2)
            buf[0] ^= 0x34;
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
                    key = 66;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 52;
                    break;
            }
            buf[i] ^= key;
        }

        return (new String(buf)).intern();
    }
}
