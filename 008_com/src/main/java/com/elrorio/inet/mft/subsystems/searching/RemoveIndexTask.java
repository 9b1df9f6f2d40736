package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;

import java.util.logging.Level;

/**
 * 
 * Removes index from storage.
 * 
 */
public class RemoveIndexTask implements Runnable {

    private final ResourceIndex index;
    final SearchingService service;
    private static final String[] messages;

    /**
     * 
     * @param index
     *            stores the data about index which should be removed from
     *            storage.
     */
    public RemoveIndexTask(SearchingService service, ResourceIndex index) {
        this.service = service;
        Assert.notNull(index);
        this.index = index;
    }

    public void run() {
        logStart();
        try {
            service.index.removeIndex(index);
        } catch (Throwable e) {
            logFailure(e);
        }
    }

    private void logStart() {
        if (!service.logger.isLoggable(Level.FINE)) return;
        String message = String.format(messages[0], index);
        service.logger.log(Level.FINE, message);
    }

    private void logFailure(Throwable e) {
        if (!service.logger.isLoggable(Level.WARNING)) return;
        String message = String.format(messages[1], index);
        service.logger.log(Level.WARNING, message, e);
    }

    private static String decodeString(char[] content) {
        for (int i = 0, len = content.length; i < len; ++i)
            content[i] ^= new int[] {0x17, 0x2b, 0x10, 0x1c, 0x4d}[i % 5];
        return new String(content).intern();
    }

    private static char[] stringToChars(String in) {
        char[] content = in.toCharArray();
        if (content.length < 2) {
            content[0] ^= 0x4d;
        }
        return content;
    }

    static {
        messages = new String[]{
                decodeString(stringToChars("")), //0
                decodeString(stringToChars("") //1
                )
        };
    }
}
