package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.Clock;
import com.elrorio.util.Time;

/*
 * restarts the management web server with a new configuration in a separate thread
 */

class ServiceRestartThread extends Thread {

    private static final String restartErrorMessage;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] ^= 57 ^ mask(index);
            index++;
        } while (index < chars.length);
        restartErrorMessage = new String(chars).intern();
    }

    final ManagementWebServerConfiguration serviceConfiguration;
    final AdministratorService service;

    ServiceRestartThread(AdministratorService service, ManagementWebServerConfiguration serviceConfiguration) {
        super();
        this.service = service;
        this.serviceConfiguration = serviceConfiguration;
    }

    @Override
    public void run() {
        // wait one second before restarting
        Clock.sleep(Time.seconds(1L).toMillis());
        try {
            service.managementWebServer.stop();
            service.managementWebServer.setConfiguration(serviceConfiguration);
            service.managementWebServer.start(service);
        } catch (Throwable t) {
            service.logError(restartErrorMessage, t);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 80;
            case 1:
                return 101;
            case 2:
                return 82;
            case 3:
                return 39;
            case 4:
                return 25;
            case 5:
                return 18;
            default:
                return 126;
        }
    }
}
