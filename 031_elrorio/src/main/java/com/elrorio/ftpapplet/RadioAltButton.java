package com.elrorio.ftpapplet;

import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioAltButton extends JRadioButton implements ActionCommand {

    private AppContext owner;

    public RadioAltButton(ItemListener listener, AppContext owner, ButtonGroup group) {
        super(stringTable, true);

        addItemListener(listener);
        this.owner = owner;

        owner.registerButton(this);
        owner.setButtonGroup(group);

        setBackground(owner.getPanelBackground());
        setForeground(owner.getBorderColor());
    }

    @Override
    public void onSelected() {
        owner.onAltButtonSelected();
    }

    private static final String stringTable;

    private static char[] decodeToChars(String s) {
        char[] ac = s.toCharArray(); if(ac.length < 2)
                                         ac[0] ^= 36; return ac;
    }

    private static String decodeToString(char[] ac) {
        char aac[] = ac; char c; for(int i = 0; aac.length
                > i; i++) {
            c = aac[i];
            byte byte0;
            switch(i % 5) {
                case 0: byte0 = 16; break; case 1: byte0 = 107;
                    break;
                case 2: byte0 = 86; break; case 3: byte0 = 54;
                    break;
                default: byte0 = 36; break;
            }
            c ^= byte0;
            aac[i] = c;
        }

        return (new String(ac)).intern();
    }

    static {
        String s = decodeToString(decodeToChars(""));
        stringTable = s;
    }
}
