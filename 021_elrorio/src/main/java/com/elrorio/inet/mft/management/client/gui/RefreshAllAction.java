package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ClientEntry;
import com.elrorio.inet.mft.management.client.ClientFacade;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

final class RefreshAllAction extends ContextAction {
    private static final String nameKey;
    private static final String descriptionKey;
    private final ClientFacade clientRegistry;
    private static final String acceleratorKey;

    static {
        nameKey = fromXorChars(toXorChars(""));
        descriptionKey = fromXorChars(toXorChars(""));
        acceleratorKey = fromXorChars(toXorChars(""));
    }

    public RefreshAllAction(EventContext eventContext, ClientFacade clientFacade) {
        super(eventContext, nameKey, descriptionKey);
        putValue(acceleratorKey, KeyStroke.getKeyStroke(82, 2));
        Assert.notNull(clientFacade);
        this.clientRegistry = clientFacade;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        final int insertMode = MainFrame.insertMode;
        final ClientEntry[] entries = clientRegistry.getEntries();
        for (int i = 0; i < entries.length; ++i) {
            new StatisticsAction(context, entries[i].getId()).actionPerformed(null);
            if (insertMode != 0) {
                break;
            }
        }
    }

    private static char[] toXorChars(String s) {
        char[] toCharArray = s.toCharArray();
        if (toCharArray.length < 2) {
            int n = 0;
            toCharArray[n] ^= 'J';
        }
        char[] chars = toCharArray;
        return chars;
    }

    private static String fromXorChars(final char[] array) {
        final char[] buffer = array;
        int length = array.length;
		int n;
        for (int index = 0; (n = length) > index; ++index) {
			char[] target = buffer;
            int position = index;
            char c = target[position];
			char key;
            switch (index % 5) {
				case 0: {
                    key = 'O';
                    break;
				}
				case 1: {
                    key = '\u0011';
                    break;
				}
				case 2: {
                    key = '\u000e';
                    break;
				}
				case 3: {
                    key = 'D';
                    break;
				}
				default: {
                    key = 'J';
                    break;
				}
            }
			target[position] = (char)(c ^ key);
        }
        return new String(buffer).intern();
    }
}
