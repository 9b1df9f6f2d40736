package com.elrorio.ftpapplet;

class AppendLogTask implements Runnable {
    final String message;
    final LogPanel logPanel;
    private static final String separatorKey = decodeToString(decodeToChars(""));

    AppendLogTask(LogPanel logPanel, String message) {
        this.logPanel = logPanel;
        this.message = message;
    }

    public void run() {
        logPanel.logArea.append(message + System.getProperty(separatorKey));
    }

    private static char[] decodeToChars(String s) {
        char[] ac = s.toCharArray(); if(ac.length < 2) ac[0] ^= 63; return ac;
    }

    private static String decodeToString(char[] ac) {
        char aac[] = ac; char c; for(int i = 0; aac.length > i; i++) {
            c = aac[i]; byte byte0; switch(i % 5) {
                case 0: byte0 = 16; break; case 1: byte0 = 71;
                break; case 2: byte0 = 124; break; case 3: byte0 = 116;
                break; default: byte0 = 63; break;
            } c ^= byte0; aac[i] = c;
        } return (new String(ac)).intern();
    }
}
