package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DebugFlags;
import com.elrorio.util.Localizer;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.awt.Font;

public class ExpressionHelpDialog extends DebugFlags {

    private static final String[] strings;
    private static final String localeToken;
    private static final String userToken;
    private static final String pathToken;

    static {
        userToken = decode("");
        pathToken = decode("");
        localeToken = decode("");
        strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    }

    public ExpressionHelpDialog(Component owner, ClipboardFieldSupport clipboardFieldSupport) {
        super(owner, clipboardFieldSupport);
    }

    public void loadHelpText(Localizer localizer) {
        setText(messages.getString(strings[4]).
                replace(
                        localeToken,
                        localizer.getString(strings[3])).
                replace(
                        userToken,
                        localizer.getString(strings[1])).
                replace(
                        pathToken,
                        localizer.getString(strings[2])
                )
        );
    }

    @Override
    protected Font createFont() {
        return Font.decode(messages.getString(strings[0]));
    }

    @Override
    protected void configureWindow() {
        super.configureWindow();
        window.setTitle(messages.getString(strings[5]));
    }

    // String constants are stored XOR-encoded with a five-value rolling key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
