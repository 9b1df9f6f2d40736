package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.filetransfer.DomainsRequest;
import com.elrorio.util.Checks;
import com.elrorio.util.RequestProcessor;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DomainSearchJob implements Callable<DomainSearchJob> {

    private final SearchConfig config;
    private final RequestProcessor domainSource;
    private final Logger logger;

    private Exception failure;
    private static final String[] STRINGS;

    // Decodes the XOR-encoded strings used for the logger name and log messages.
    static {
        String[] strings = new String[4];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer:
        while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int decoded;
            if (length <= 1) {
                decoded = 0;
            } else {
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 106;
                                break;
                            case 1:
                                key = 112;
                                break;
                            case 2:
                                key = 110;
                                break;
                            case 3:
                                key = 42;
                                break;
                            default:
                                key = 62;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    decoded = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = strings;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = strings;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            STRINGS = strings;
                            break outer;
                        default:
                            target[index] = value;
                            target = strings;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }

    public DomainSearchJob(SearchConfig config, RequestProcessor domainSource) {
        Checks.checkNotNull(config);
        this.config = config;
        Checks.checkNotNull(domainSource);
        this.domainSource = domainSource;
        this.logger = Logger.getLogger(STRINGS[0]);
    }

    @Override
    public DomainSearchJob call() throws Exception {
        int abort = SearchingService.abortFlag;
        logStart();
        try {
            for (Domain domain : domainSource.process(new DomainsRequest()).getDomains()) {
                runRecording(new DomainSearchTask(config, domain));
                if (abort != 0) {
                    return this;
                }
                if (abort != 0) break;
            }
            logEnd();
            rethrowFailure();
            return this;
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
    }

    private void runRecording(Callable c) {
        try {
            c.call();
        } catch (Exception e) {
            failure = e;
        }
    }

    private void rethrowFailure() throws Exception {
        if (failure != null) {
            throw failure;
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[3]);
        }
    }

    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[2]);
        }
    }

    private void logFailure(Throwable t) {
        if (t != failure && (logger.isLoggable(Level.WARNING))) {
            logger.log(Level.WARNING, STRINGS[1], t);
        }
    }
}
