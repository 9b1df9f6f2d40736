package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

public class DomainPanel2 extends JPanel implements Identifiable, PopupMenuOwner, TreeItem {
    final DomainPanel owner;
    private static final String[] strings;

    static {
        strings = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};
    }

    public DomainPanel2(DomainPanel owner) {
        this.owner = owner;
    }

    @Override
    public String getId() {
        return owner.id;
    }

    @Override
    public void showMenu(Component invoker, int x, int y) {
    }

    @Override
    public String getText() {
        return owner.resources.getString(strings[0], owner.domainName, owner.resources.getString(strings[1] + owner.state.name()));
    }

    @Override
    public Icon getIcon() {
        return DomainPanel.ICON;
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x0D;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decodeString(char[] cs) {
        int len = cs.length;
        for (int j = 0; j < len; j++) {
            int key =
                    j % 5 == 0 ? 71 :
                            j % 5 == 1 ? 115 :
                                    j % 5 == 2 ? 32 :
                                            j % 5 == 3 ? 99 : 13;

            cs[j] ^= key;
        }
        return new String(cs).intern();
    }
}
