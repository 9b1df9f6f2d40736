package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.event.EventContext;

public class DBFlushThread extends Thread {

    public DBFlushThread(final DatabaseLogService service0) {
         super(String.format(strings, service0.getEventContext().getName()));
         service = service0;
         setDaemon(true);
    }

    public void requestStop() {
         stopRequested = true;
    }

    public void run() {
         int i = LogRecordTable.counter;
         do {
                 if(stopRequested)
                        break;

                 service.writeNext();
         } while(i == 0);
    }

    //
    // Fields
    //

    final DatabaseLogService service;

    private volatile boolean stopRequested;
    private static final String strings = 
            decode(toChars(""));

    private static char[] toChars(String s) {
        char all[] = s.toCharArray();
        if (all.length < 2)
            all[0] = (char)(all[0] ^ '\'');
        return all;
    }

    private static String decode(char all[]) {
        for(int i = 0, length = all.length; i < length; i++)
            all[i] = (char)(all[i] ^ (char)(i % 5 <= 2 ? i % 5 > 0 ? i % 5 <= 1 ? 109 : 63 : 4 : i % 5 <= 3 ? 16 : 39));

        return(new String(all)).intern();
    }
}
