package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.util.ExceptionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.awt.Dimension;

public class CompilationErrorDialog extends DetailedErrorDialog {

    private static final Dimension SIZE = new Dimension(450, 450);
    private static final String[] resourceKeys = new String[]{
            decodeString(prepareChars("")),//0
            decodeString(prepareChars("")),//1
            decodeString(prepareChars("")),//2
            decodeString(prepareChars("")),//3
            decodeString(prepareChars("")),//4
            decodeString(prepareChars("")),//5
            decodeString(prepareChars("")),//6

    };
    public CompilationErrorDialog(Component parent) {
        super(parent, new Resources(resourceKeys[0]));
    }

    public void setError(Throwable error) {
        setMessage(error.getMessage() != null ? error.getMessage() : resources.getString(resourceKeys[2]));
        setDetails(ExceptionTools.stackTrace(error));
    }

    @Override
    protected void init() {
        super.init();
        dialog.setSize(SIZE);
    }

    @Override
    protected String getTitle() {
        return resources.getString(resourceKeys[5]);
    }

    @Override
    protected String getCloseButtonText() {
        return resources.getString(resourceKeys[1]);
    }

    @Override
    protected char getCloseButtonMnemonic() {
        return resources.getChar(resourceKeys[6]);
    }

    @Override
    protected String getHideDetailsText() {
        return resources.getString(resourceKeys[3]);
    }

    @Override
    protected String getShowDetailsText() {
        return resources.getString(resourceKeys[4]);
    }


    private static char[] prepareChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (27 ^ chars[0]);
        }
        return chars;
    }

    private static String decodeString(char[] editText) {
        int index = -1;
        int n = editText.length;
        while (n > ++index) {
            editText[index] = (char) (editText[index] ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 27 : 125 : 127 : 22 : 100));
        }
        return new String(editText).intern();
    }
}
