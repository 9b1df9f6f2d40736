package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class ManagerErrorDialog extends DetailedErrorDialog {

    public static boolean showDetailsByDefault;

    public ManagerErrorDialog(Component parent) {
        super(parent, new Resources(strings[8]));
    }

    public void showError(Throwable error) {
        try {
            throw error;
        }
        catch (Manager.ManagerIOException e) {
            setMessage(resources.getString(strings[7]));
            setDetails(error);
        }
        catch (Manager.ManagerRemoteException e) {
            String locKey = (new StringBuilder()).append(strings[4]).append(e.code).toString();
            if (resources.contains(locKey))
                setMessage(resources.getString(locKey));
            else
                setMessage(resources.getString(strings[3], (new Object[] {
                        e.code, e.description
                })));
            String details = String.format(strings[6], (new Object[] {
                    e.description, e.details
            }));
            setDetails(details);
        }
        catch (Throwable ex) {
            setMessage(resources.getString(strings[5]));
            setDetails(ex);
        }
    }

    @Override
    protected String getTitle() {
        return resources.getString(strings[2]);
    }

    @Override
    protected String getCloseButtonText() {
        return resources.getString(strings[0]);
    }

    @Override
    protected char getCloseButtonMnemonic() {
        return resources.getChar(strings[9]);
    }

    @Override
    protected String getHideDetailsText() {
        return resources.getString(strings[10]);
    }

    @Override
    protected String getShowDetailsText() {
        return resources.getString(strings[1]);
    }

    // Prepares an encoded string for decoding.
    private static char[] toDecodeChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1f;
        return chars;
    }

    // Decodes an encoded string with a repeating five-key XOR.
    private static String decodeString(char chars[]) {
        for (int i = 0, j = chars.length; i < j; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 112;
                    break;

                case 1:
                    chars[i] ^= 95;
                    break;

                case 2:
                    chars[i] ^= 87;
                    break;

                case 3:
                    chars[i] ^= 91;
                    break;

                default:
                    chars[i] ^= 31;
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    public static int activeCount;
    private static final String strings[] = {
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars(""))
    };
}
