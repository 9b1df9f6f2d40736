package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.util.Localizer;
import com.elrorio.util.Throwables;
import com.elrorio.util.gui.error.swing.ErrorDialogBase;

import java.awt.Component;
import java.awt.Dimension;

public class ErrorReportDialog extends ErrorDialogBase {

    private static final Dimension dialogSize;
    private static final String[] strings;

    static {
        strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
        dialogSize = new Dimension(450, 450);
    }

    public ErrorReportDialog(Component owner) {
        super(owner, new Localizer(strings[4]));
    }

    public void showError(Throwable error) {
        setMessage(error.getMessage() != null ? error.getMessage() : options.getString(strings[1]));
        setDetails(Throwables.stackTraceOf(error));
    }

    @Override
    protected void init() {
        super.init();
        dialog.setSize(dialogSize);
    }

    @Override
    protected String getTitle() {
        return options.getString(strings[3]);
    }

    @Override
    protected String getShowText() {
        return options.getString(strings[0]);
    }

    @Override
    protected String getHideText() {
        return options.getString(strings[2]);
    }

    @Override
    protected char getMnemonic() {
        return options.getChar(strings[6]);
    }

    @Override
    protected String getOkText() {
        return options.getString(strings[5]);
    }

    // String constants are stored XOR-encoded with a five-value rolling key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
