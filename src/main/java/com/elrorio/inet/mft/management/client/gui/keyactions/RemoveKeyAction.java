package com.elrorio.inet.mft.management.client.gui.keyactions;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

public class RemoveKeyAction extends ContextAction {

    private final KeyringPanel keyTabs;
    private final static String[] labels;

    public RemoveKeyAction(EventContext context, KeyringPanel keyTabs) {
        super(context, labels[3], labels[2]);

        Assert.notNull(keyTabs);
        this.keyTabs = keyTabs;
    }

    public void actionPerformed(ActionEvent e) {
        JPanel keyTab = keyTabs.getSelectedPanel();

        String userId = getKeyName(keyTab);
        if (userId != null && confirmRemoval(userId)) {
            keyTabs.removePanel(keyTab);
        }
    }

    private String getKeyName(JPanel panel) {
        String userId = null;
        if (panel instanceof PublicKeyRingItem) {
            userId = ((PublicKeyRingItem) panel).getUserId();

        } else if (panel instanceof SecretKeyRingItem) {
            userId = ((SecretKeyRingItem) panel).getUserId();
        }

        return userId;
    }

    private boolean confirmRemoval(String keyName) {
        return new Confirmation(context, labels[1], labels[0]).show(keyName);
    }

	private static char[] toXorChars(String primaryKey) {
		final char[] xorKey = primaryKey.toCharArray();
		if (xorKey.length < 2) {
		  xorKey[0] = (char) (xorKey[0] ^ 68);
		}
		return xorKey;
	}
	
	private static String fromXorChars(char[] key) {
		char[] chars = key;
		for (int index = 0, length = chars.length; index < length; index++) {
		  chars[index] ^= (index % 5 == 0) ? 96 : ((index % 5 == 1) ? 97 : ((index % 5 == 2) ? 31 : ((index % 5 == 3) ? 31 : 68)));
		}
		return new String(chars).intern();
	}


    static {
        labels = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
        };
    }
	
}
