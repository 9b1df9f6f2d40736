package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.managedtransfer.DomainCollectionRequest;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IndexingTask2 implements Runnable {

    final SearchingService service;

    public IndexingTask2(SearchingService service) {
        this.service = service;
    }

    public void run() {
        logStart();
        try {
            Algorithms.forEach(((EventContext) service.context).post(new DomainCollectionRequest()).getDomains(),
                    new SearchContextIndexer(service));
            logEnd();
        } catch (Throwable e) {
            logFailure(e);
        }
    }

    private void logStart() {
        Logger logger = service.logger;
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[0]);
        }
    }

    private void logEnd() {
        Logger logger = service.logger;
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[1]);
        }
    }

    private void logFailure(Throwable e) {
        Logger logger = service.logger;
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], e);
        }
    }

    private final static String[] strings = {
            /*0*/decode(decodeChars("")),
            /*1*/decode(decodeChars("")),
            /*2*/decode(decodeChars(""))
    };

    private static char[] decodeChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 0x2E;
                break;
            case 1:
                chars[i] ^= 0x2D;
                break;
            case 2:
                chars[i] ^= 0x0B;
                break;
            case 3:
                chars[i] ^= 0x1C;
                break;
            default:
                chars[i] ^= 0x47;
            }
        }
        return new String(chars).intern();
    }
}
