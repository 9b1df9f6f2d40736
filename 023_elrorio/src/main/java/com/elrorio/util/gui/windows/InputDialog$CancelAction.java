package com.elrorio.util.gui.windows;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class CancelAction extends AbstractAction {
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    // the key for decryption
    private static final short[] keys = new short[] {
            100, 'g', 28, 2, 'q'
        };
    private static final int keyCount = 5;

    private static final String[] labelsAndKeys = {
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars(""))
        };

    //~ Instance fields ------------------------------------------------------------------------------------------------

    final InputDialog owner;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    CancelAction(InputDialog owner, String label, char mnemonic) {
        super();
        this.owner = owner;
        initLabels(label, mnemonic);
        initKeyStroke();
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent e) {
        owner.cancelDialog();
    }

    private void initLabels(String label, char mnemonic) {
        putValue(labelsAndKeys[1], label);
        putValue(labelsAndKeys[0], new Integer(mnemonic));
    }

    private void initKeyStroke() {
        KeyStroke enterAsKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        owner.content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enterAsKeyStroke, labelsAndKeys[2]);
        owner.content.getActionMap().put(labelsAndKeys[2], this);
    }

    private static char[] stringToChars(String s) {
        char[] result;

        result = s.toCharArray();

        if (result.length < 2) {
            result[0] ^= 'q';
        }

        return result;
    }

    //  convert an array of chars in a String
    private static String decodeString(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] ^= keys[i % keyCount];
        }

        return new String(c).intern();
    }
}
