package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.event.EventContext;

public class FlushThread extends Thread {

    final RotatingFileLogService service;

    private volatile boolean running;
    private static final String THREAD_NAME_FORMAT = xorToString(toXorChars(""));

    public FlushThread(RotatingFileLogService service) {
        super(String.format(THREAD_NAME_FORMAT, service.getEventContext().getName()));
        this.service = service;
        setDaemon(true);
    }

    public void requestStop() {
        running = true;
    }

    @Override
    public void run() {
        while (!running) {
            service.writeNext();
        }
    }

    // string constants are stored XOR-masked
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
