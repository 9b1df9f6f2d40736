package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.event.EventContext;

public class FileFlushThread extends Thread {

        public FileFlushThread(final FileLogService service0) {
                super(String.format(strings, ((EventContext)service0.context).getName()));

                service = service0;
                setDaemon(true);
        }

        public void requestStop() {
                stopRequested = true;
        }

        public void run() {
                boolean skipLoops = RotatingFileStrategy.skipLoops;
                do {
                        if(stopRequested)
                                break;

                        service.drainQueue();
                        if(skipLoops)
                                break;
                } while(true);
        }

        //
        // Fields
        //

        final FileLogService service;

        private volatile boolean stopRequested;
        private static final String strings = 
                decode(toChars(""));

        private static char[] toChars(String s) {
            char all[] = s.toCharArray();
            if (all.length < 2)
                all[0] = (char)(all[0] ^ ')');
            return all;
        }

        private static String decode(char all[]) {
            for(int i = 0, length = all.length; i < length; i++)
                all[i] = (char)(all[i] ^ (char)(i % 5 <= 1 ? i % 5 > 0 ? 69 : 32 : i % 5 <= 3 ? i % 5 <= 2 ? 123 : 92 : ')'));

            return(new String(all)).intern();
        }
}
