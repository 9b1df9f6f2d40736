package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Clock;
import com.elrorio.util.Time;

class ServiceRestarter extends Thread {

    final AdministratorService owner;

    private static final String failureMessage;

    static {
        // decode the message text
        char[] t = "".toCharArray();
        for(int i = 0; i < t.length; i++) {
            t[i] ^= 57 ^ ((i % 7) == 0
                ? 23 : (i % 7) == 1
                ? 69 : (i % 7) == 2
                ? 118 : (i % 7) == 3
                ? 91 : (i % 7) == 4
                ? 82 : (i % 7) == 5
                ? 80
                : 85);
        }
        failureMessage = new String(t).intern();
    }

    ServiceRestarter(AdministratorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // wait one second, then restart the service
        Clock.sleep(Time.seconds(1L).toMillis());
        try {
            this.owner.service.stop();
            this.owner.service.start();
        } catch (Throwable t) {
            this.owner.logError(failureMessage, t);
        }
    }
}
