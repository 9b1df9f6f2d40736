package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class RunPresenterAction extends ContextAction {
    private static final String nameLabel;
    private static final String tooltipLabel;

    private TreePanel presenter;

    public RunPresenterAction(EventContext context, TreePanel presenter) {
        super(context, nameLabel, tooltipLabel);
        Assert.notNull(presenter);
        this.presenter = presenter;
    }

    public void actionPerformed(ActionEvent event) {
        presenter.execute();
    }


    static {
        nameLabel = decodeString(toKeyChars(""));
        tooltipLabel = decodeString(toKeyChars(""));
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 60;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decodeString(char[] cs) {
        int length;
        char[] chars = cs;
        for (int i = 0; (length = chars.length) > i; ++i) {
            char[] buffer = chars;
            int index = i;
            char c = buffer[index];
            int position = i % 5;
            int key = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 60 : 2) : 55) : 94) : 64;
            buffer[index] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }

}
