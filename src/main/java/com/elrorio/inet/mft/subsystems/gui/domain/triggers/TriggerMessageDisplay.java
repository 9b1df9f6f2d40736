package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Class to show error messages.
 */
public class TriggerMessageDisplay {

    private final Component parent;

    private final Resources resources;


    public TriggerMessageDisplay(Component parent) {
        this.parent = parent;
        this.resources = new Resources(resourceKeys[3]);
    }

    public void showFirstMessageAndClose(TriggerDialogOwner owner) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(resourceKeys[8]),
            resources.getString(resourceKeys[1]),
            JOptionPane.ERROR_MESSAGE);
        owner.afterErrorShown();
    }

    public void showSecondMessageAndClose(TriggerDialogOwner owner) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(resourceKeys[7]),
            resources.getString(resourceKeys[1]),
            JOptionPane.ERROR_MESSAGE);
        owner.afterErrorShown();
    }

    public void showThirdMessageAndClose(TriggerDialogOwner owner) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(resourceKeys[2]),
            resources.getString(resourceKeys[1]),
            JOptionPane.ERROR_MESSAGE);
        owner.afterErrorShown();
    }

    public void showFourthMessageAndClose(TriggerDialogOwner owner) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(resourceKeys[9]),
            resources.getString(resourceKeys[1]),
            JOptionPane.ERROR_MESSAGE);
        owner.afterErrorShown();
    }

    public void showFifthMessageAndClose(TriggerDialogOwner owner) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(resourceKeys[5]),
            resources.getString(resourceKeys[1]),
            JOptionPane.ERROR_MESSAGE);
        owner.afterErrorShown();
    }

    public void showSixthMessageAndClose(TriggerDialogOwner owner) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(resourceKeys[10]),
            resources.getString(resourceKeys[1]),
            JOptionPane.ERROR_MESSAGE);
        owner.afterErrorShown();
    }

    public void showSeventhMessageAndClose(TriggerDialogOwner owner) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(resourceKeys[0]),
            resources.getString(resourceKeys[1]),
            JOptionPane.ERROR_MESSAGE);
        owner.afterErrorShown();
    }

    public void showEighthMessageAndClose(TriggerDialogOwner owner) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(resourceKeys[4]),
            resources.getString(resourceKeys[1]),
            JOptionPane.ERROR_MESSAGE);
        owner.afterErrorShown();
    }

    public void showNinthMessageAndClose(TriggerDialogOwner owner) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(resourceKeys[6]),
            resources.getString(resourceKeys[1]),
            JOptionPane.ERROR_MESSAGE);
        owner.afterErrorShown();
    }

    private static final String[] resourceKeys = { decode(toMaskedChars("")),
        decode(toMaskedChars("")),
        decode(toMaskedChars("")),
        decode(toMaskedChars("")),
        decode(toMaskedChars("")),
        decode(toMaskedChars("")),
        decode(toMaskedChars("")),
        decode(toMaskedChars("")),
        decode(toMaskedChars("")),
        decode(toMaskedChars("")),
        decode(toMaskedChars("")) };

    private static char[] toMaskedChars(String text) {
        char[] chars = text.toCharArray();
        // short strings carry an extra mask on their first character
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // XOR with a repeating five-value key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 123;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
