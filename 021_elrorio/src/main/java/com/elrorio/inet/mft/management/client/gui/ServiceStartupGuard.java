package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Confirmation;

public class ServiceStartupGuard {

    static {
        message = decodeString(encodeChars(""));
        title = decodeString(encodeChars(""));
    }

    private static final String title;
    private static final String message;


    private final String name;
    private final EventContext context;
    private boolean ready;
    private boolean launched;

    public ServiceStartupGuard(EventContext context, String name) throws Throwable {
        this.context = context;
        this.name = name;

        if (isServiceRunning()) {
            if (confirmStart()) {
                ready = true;
                startService();
                launched = true;
            }
        } else {
            ready = true;
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void launch() {
        if (launched) {
            OpenServiceAction action = new OpenServiceAction(context, name);
            action.actionPerformed(null);
        }
    }

    private boolean isServiceRunning() throws Throwable {
        StatisticsLoader loader = new StatisticsLoader(context, name);
        StatisticsEvent e = loader.load();
        StatisticsBean statistics  = e.getStatistics();
        return statistics.isRunning();
    }

    private boolean confirmStart() {
        Confirmation c = new Confirmation(context,
                        title, message, 2, 2);
        return c.show();
    }

    private void startService() throws Throwable {
        ServiceStartAction startAction = new ServiceStartAction(context, name);
        startAction.runSync();
        StatisticsAction statisticsAction = new StatisticsAction(context, name);
        statisticsAction.actionPerformed(null);
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 126;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 34;
                }
                break;
                case 1: {
                    chars[i] ^= 40;
                }
                break;
                case 2: {
                    chars[i] ^= 99;
                }
                break;
                case 3: {
                    chars[i] ^= 122;
                }
                break;
                default: {
                    chars[i] ^= 126;
                }
            }
        }
        return new String(chars).intern();
    }
}
