package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class SimpleErrorDialog extends DetailedErrorDialog {

    public static int openCount = 0;

    public SimpleErrorDialog(Component parent) {
        super(parent, new Resources(messageKeys[5]));
    }

    public void showError(Throwable t) {
        try {
            throw t;
        } catch (Manager.ManagerIOException e) {
            setMessage(resources.getString(messageKeys[9]));
            setDetails(t);
        } catch (Manager.ManagerRemoteException e) {

            String key = messageKeys[7] + e.getMessage();
            setMessage(resources.contains(key) ? resources.getString(key) : resources.getString(messageKeys[6], e.getMessage()));
            setDetails(e.getDescription());
        } catch (Throwable throwable) {
            setMessage(resources.getString(messageKeys[8]));
            setDetails(t);
        }
    }

    protected String getTitle() {
        return resources.getString(messageKeys[1]);
    }

    protected String getCloseButtonText() {
        return resources.getString(messageKeys[2]);
    }

    protected char getCloseButtonMnemonic() {
        return resources.getChar(messageKeys[3]);
    }

    protected String getHideDetailsText() {
        return resources.getString(messageKeys[4]);
    }

    protected String getShowDetailsText() {
        return resources.getString(messageKeys[0]);
    }

    private static final String[] messageKeys = new String[]{unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars(""))
            , unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars(""))
    };

    private static char[] toScrambledChars(String s) {
        char[] c = s.toCharArray();
        if (2 > c.length)
            c[0] ^= '$';
        return c;
    }

    // XORs each character with a key that cycles every five positions
    private static String unscrambleString(char[] s) {
        for (int i = 0, len = s.length; i < len; ++i) {
            s[i] ^= (((i % 5) == 0) ? 'D' : (((i % 5) == 1) ? '*' : (((i % 5) == 2) ? 'D' : (((i % 5) == 3) ? '\u0002' : '$'))));
        }
        return new String(s).intern();
    }
}
