package com.elrorio.inet.mft.subsystems.gui.sessions;

import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

public class SessionItemPanel extends JPanel implements Identifiable, PopupMenuOwner, TreeItem {

    final SessionsPanel panel;

    private static final String labelKey = fromXorChars(toXorChars(""));

    public SessionItemPanel(SessionsPanel panel) {
        super();
        this.panel = panel;
    }

    public String getId() {
        return panel.instanceId;
    }

    public void showMenu(Component sender, int x, int y) {
    }

    public String getText() {
        return panel.resources.getString(labelKey);
    }

    public Icon getIcon() {
        return SessionsPanel.icon;
    }

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x54;
		return chars;
	}
	
	private static String fromXorChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
			switch (i % 5) {
               case 0:
                   chars[i] ^= 0x35;
                   break;
               case 1:
                   chars[i] ^= 0x2f;
                   break;
               case 2:
            	   chars[i] ^= 0x78;
                   break;
               case 3:
            	   chars[i] ^= 0x75;
                   break;
               default:
            	   chars[i] ^= 0x54;
            }
        }
        return new String(chars).intern();
    }
	
}
