package com.elrorio.ftpapplet;

import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ThemedRadioButton extends JRadioButton implements ActionCommand {
    private FtpAppletController owner;
    private static final String labelKey = xorDecode(toXorChars(""));

    public ThemedRadioButton(ItemListener listener, FtpAppletController controller, ButtonGroup buttonGroup) {
        super(controller.getString(labelKey), false);
        this.addItemListener(listener);
        owner = controller;
        controller.registerButton(this);
        controller.registerButtonGroup(buttonGroup);
        setBackground(owner.getBackgroundColor());
        setForeground(controller.getBorderColor());
    }

    @Override
    public void select() {
        owner.resumeTransfer();
    }

    private static char[] toXorChars(String string) {
        char[] encodedChars = string.toCharArray();

        if (encodedChars.length < 2) {
            encodedChars[0] = (char) (encodedChars[0] ^ 78);
        }
        return encodedChars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key.
    private static String xorDecode(char[] encodedChars) {
        int s = encodedChars.length;
        char[] decodedChars = encodedChars;

        for (int i = 0; i < s; i++) {
            int keyInt;
            switch (i % 5) {
                case 0:
                    keyInt = 119;
                    break;
                case 1:
                    keyInt = 107;
                    break;
                case 2:
                    keyInt = 70;
                    break;
                case 3:
                    keyInt = 85;
                    break;
                default:
                    keyInt = 78;
                    break;
            }
            char enc = decodedChars[i];
            decodedChars[i] = (char)(enc ^ keyInt);
        }

        return new String(decodedChars).intern();
    }
}
