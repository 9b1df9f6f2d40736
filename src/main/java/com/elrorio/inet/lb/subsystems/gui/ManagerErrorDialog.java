package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.lb.subsystems.management.ConnectionFailedException;
import com.elrorio.inet.lb.subsystems.management.ErrorResponseException;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class ManagerErrorDialog extends DetailedErrorDialog {

    private static final String[] resourceKeys = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public ManagerErrorDialog(Component parent) {
        super(parent, new Resources(resourceKeys[2]));
    }

    public void setError(Throwable e) {
        try {
            throw e;
        } catch (ConnectionFailedException connectionFailed) {
            setMessage(resources.getString(resourceKeys[6]));
            setDetails(e);
        } catch (ErrorResponseException errorResponse) {
            setMessage(errorMessageFor(errorResponse, resourceKeys[4]));
            setDetails(errorResponse.getDescription());
        } catch (Throwable t) {
            setMessage(errorMessageFor(t, resourceKeys[5]));
            setDetails(t);
        }
    }

    @Override
    protected String getTitle() {
        return resources.getString(resourceKeys[7]);
    }

    @Override
    protected String getCloseButtonText() {
        return resources.getString(resourceKeys[3]);
    }

    @Override
    protected char getCloseButtonMnemonic() {
        return resources.getChar(resourceKeys[8]);
    }

    @Override
    protected String getHideDetailsText() {
        return resources.getString(resourceKeys[0]);
    }

    @Override
    protected String getShowDetailsText() {
        return resources.getString(resourceKeys[1]);
    }

    private String errorMessageFor(Throwable t, String defaultMessageBundleKey) {
        String namedErrorKey = resourceKeys[9] + t.getMessage();
        return resources.contains(namedErrorKey)
                ? resources.getString(namedErrorKey)
                : resources.getString(defaultMessageBundleKey, t.getMessage());
    }

    // Masked string constants: single-char strings get an extra XOR first.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
