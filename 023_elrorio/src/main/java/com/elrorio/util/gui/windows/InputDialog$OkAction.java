package com.elrorio.util.gui.windows;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class OkAction extends AbstractAction {
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    // the key for decryption
    private static final short[] keys = new short[] {
            '_', 'I', 'W', 'O', '8'
        };
    private static final int keyCount = 5;

    private static final String[] labelsAndKeys = {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars(""))
        };

    //~ Instance fields ------------------------------------------------------------------------------------------------

    final InputDialog owner;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    OkAction(InputDialog owner, String label, char mnemonic) {
        super();
        this.owner = owner;
        initLabels(label, mnemonic);
        initKeyStroke();
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent e) {
        owner.confirmDialog();
    }

    private void initLabels(String label, char mnemonic) {
        putValue(labelsAndKeys[0], label);
        putValue(labelsAndKeys[1], new Integer(mnemonic));
    }

    private void initKeyStroke() {
        KeyStroke enterAsKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        owner.content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enterAsKeyStroke, labelsAndKeys[2]);
        owner.content.getActionMap().put(labelsAndKeys[2], this);
    }

    private static char[] stringToChars(String s) {
        char[] result;

        result = s.toCharArray();

        if (result.length < 2) {
            result[0] ^= '8';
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
