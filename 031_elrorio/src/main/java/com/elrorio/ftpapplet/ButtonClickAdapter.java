package com.elrorio.ftpapplet;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ButtonClickAdapter extends MouseAdapter {

    final ToggleComponent owner;
    private static final String actionCommand = xorDecode(toXorChars(""));

    public ButtonClickAdapter(ToggleComponent toggle) {
        owner = toggle;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        boolean addCmd = FtpAppletController.flowFlag;
        e.getPoint();

        if(owner.highlighted) {
            owner.highlighted = false;
            owner.repaint();
        }

        ActionEvent evt = new ActionEvent(e.getComponent(), 0, actionCommand);
        int i = 0;

        while (i < owner.listeners.size()) {
            ((ActionListener) owner.listeners.elementAt(i)).actionPerformed(evt);
            i++;
            if (addCmd)
                break;
        }

        owner.pressed = false;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Point p = e.getPoint();

        if( p.x < (owner.buttonWidth) && p.y < (owner.buttonHeight) && p.x > 0 && p.y > 0 && owner.clickable ) {
            owner.pressed = true;
            owner.highlighted = true;
            owner.repaint();
        }

    }

    private static char[] toXorChars(String string) {
        char[] encodedChars = string.toCharArray();

        if (encodedChars.length < 2) {
            encodedChars[0] = (char) (encodedChars[0] ^ 9);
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
                    keyInt = 68;
                    break;
                case 1:
                    keyInt = 67;
                    break;
                case 2:
                    keyInt = 62;
                    break;
                case 3:
                    keyInt = 105;
                    break;
                default:
                    keyInt = 9;
                    break;
            }
            char enc = decodedChars[i];
            decodedChars[i] = (char)(enc ^ keyInt);
        }

        return new String(decodedChars).intern();
    }
}
