package com.elrorio;

class MonitorThread extends Thread {
    final FileMonitor owner;
    private static final String[] strings = {
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))
    };

    MonitorThread(FileMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int flag = ControlFlags.state;
        owner.running = true;
        long existingTS = owner.file.lastModified();
        while (owner.running) {
            System.out.println(strings[1]);
            try {
                if (owner.file.exists()) {
                    long latestTS = owner.file.lastModified();
                    if (latestTS != existingTS) {
                        existingTS = latestTS;
                        System.out.println(strings[0]);
                    }
                    if (flag == 0) {
                        Thread.sleep(owner.interval);
                        continue;
                    }
                }
                // the watched file is gone: stop monitoring
                System.out.println(strings[2]);
                owner.running = false;
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x50;
        return chars;
    }

    private static String decode(char chars[]) {
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            byte key = 0;
            switch (j % 5) {
            default:
                break;

            case 0: // '\0'
                key = 31;
                break;

            case 1: // '\001'
                key = 41;
                break;

            case 2: // '\002'
                key = 70;
                break;

            case 3: // '\003'
                key = 119;
                break;

            case 4: // '\004'
                key = 80;
                break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
