package com.elrorio.inet.mft.subsystems.gui.domain.sessions;

import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

public class SessionsTreeItem extends JPanel implements Identifiable, PopupMenuOwner, TreeItem {

    final SessionsPanel owner;


    public SessionsTreeItem(SessionsPanel owner) {
        this.owner = owner;
    }


    @Override
    public String getId() {
        return owner.uniqueId;
    }


    @Override
    public void showMenu(Component component, int i, int i1) {
    }


    @Override
    public String getText() {
        return owner.resources.getString(strings);
    }


    @Override
    public Icon getIcon() {
        return SessionsPanel.icon;
    }


    private static final String strings = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] cArr = s.toCharArray();
        if(cArr.length < 2) {
            cArr[0] = (char) (cArr[0] ^ 'X');
        }

        return cArr;
    }

    private static String decode(final char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (switch (i % 5) {
                case 0 -> '\n';
                case 1 -> '\027';
                case 2 -> ' ';
                case 3 -> '_';
                default -> 'X';
            });
        }
        return new String(chars).intern();
    }

}
