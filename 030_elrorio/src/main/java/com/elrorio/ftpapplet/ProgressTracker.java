package com.elrorio.ftpapplet;

import javax.swing.JOptionPane;

public class ProgressTracker {

    private static int activeOps;
    private static int pendingOps;
    private static boolean showDialogs;

    private static final String[] strings;

    static {
        strings = new String[]{r(""), r(""), r(""), r(""), r(""), r("")};
        activeOps = 0;
        pendingOps = 0;
        showDialogs = true;
    }

    // Decodes an XOR-obfuscated string literal.
    private static String r(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static synchronized void addActive(int count) {
        activeOps += count;
        if (activeOps > 0) {
            setShowDialogs(true);
        }
        System.out.println(strings[5] + activeOps);
    }

    public static synchronized void addPending(int count) {
        pendingOps += count;
        if (pendingOps > 0) {
            setShowDialogs(true);
        }
        System.out.println(strings[0] + pendingOps);
    }

    public static synchronized void endActive(AppContext appContext) {
        --activeOps;
        System.out.println(strings[5] + activeOps);

        if (activeOps == 0 && pendingOps == 0) {
            showErrorIfAny(appContext);
        }
    }

    public static synchronized void endPending(AppContext appContext) {
        --pendingOps;
        System.out.println(strings[0] + pendingOps);

        if (activeOps == 0 && pendingOps == 0) {
            showErrorIfAny(appContext);
        }
    }

    public static synchronized void setShowDialogs(boolean show) {
        showDialogs = show;
    }

    public static synchronized void resetPending() {
        pendingOps = 0;
        System.out.println(strings[3] + pendingOps + "");
    }

    public static synchronized void resetActive() {
        activeOps = 0;
        System.out.println(strings[4] + activeOps + "");
    }

    public static synchronized void finishAll(AppContext appContext) {
        resetPending();
        resetActive();

        if (activeOps == 0 && pendingOps == 0) {
            showErrorIfAny(appContext);
        }
    }

    public static void showErrorIfAny(AppContext appContext) {
        if (!appContext.isAllowedFeature()) {
            Dialogs.hideWait();
            return;
        }

        if (showDialogs) {
            JOptionPane.showMessageDialog(
                    appContext.getContainer(),
                    appContext.translate(strings[2]),
                    appContext.translate(strings[1]), JOptionPane.INFORMATION_MESSAGE);
        }
        Dialogs.hideWait();
    }

}
