package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.filetransfer.DomainsRequest;
import com.elrorio.util.collections.Algorithms;

import java.util.logging.Level;

/**
 * 
 * Indexes the files of all domains.
 */
public class IndexAllTask implements Runnable {

    final SearchingService service;
    private static final String[] messages;

    public IndexAllTask(SearchingService service) {
        this.service = service;
    }

    public void run() {
        logStart();
        try {
            Algorithms.forEach(service.context.post(new DomainsRequest()).getDomains(), new EventIndexer(service));
            logEnd();
        } catch (Throwable e) {
            logFailure(e);
        }
    }

    private void logStart() {
        if (!service.logger.isLoggable(Level.FINE)) return;
        service.logger.log(Level.FINE, messages[1]);
    }

    private void logEnd() {
        if (!service.logger.isLoggable(Level.FINE)) return;
        service.logger.log(Level.FINE, messages[0]);
    }

    private void logFailure(Throwable e) {
        if (!service.logger.isLoggable(Level.WARNING)) return;
        service.logger.log(Level.WARNING, messages[2], e);
    }

    private static String decodeString(char[] content) {
        for (int i = 0, len = content.length; i < len; ++i)
            content[i] ^= new int[] {0x21, 0x70, 0x4b, 0x35, 0x7c}[i % 5];
        return new String(content).intern();
    }

    private static char[] stringToChars(String in) {
        char[] content = in.toCharArray();
        if (content.length < 2) {
            content[0] ^= 0x7c;
        }
        return content;
    }

    static {
        messages = new String[]{
                decodeString(stringToChars("")),
                decodeString(stringToChars("")
                ),
                decodeString(stringToChars("")
                )
        };
    }
}
