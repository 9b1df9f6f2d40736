package com.elrorio.inet.mft.management.client.gui.keyactions;

import com.elrorio.inet.mft.management.client.gui.TabbedStandardPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class KeyringRootItem extends TabbedStandardPanel implements TreeItem, Identifiable {
    private static final Icon icon = new ImageIcon(KeyringRootItem.class.getResource(decodeText(toXorKey(""))), new String(new byte[0]));
    private static final String resourceKey = decodeText(toXorKey(""));
    
    private final String id = new GetIdRequest(context).fire().getId().toString();
    public KeyringRootItem(EventContext context, String label, String resource) {
        super(context, label);
        addInfoLabel(resourceKey, new StringResource(this.context, resource).toString());
        finishPanel();
    }

    public String getText() {
        return toString();
    }


    public Icon getIcon() {
        return icon;
    }


    public String getId() {
        return id;
    }

    // First step of decoding an embedded string constant.
    private static char[] toXorKey(String aString) {
        char aChar;
        char aChar1;
        char[] partial = aString.toCharArray();
        if (partial.length < 2) {
            aChar = partial[0];
            aChar1 = 4;
            partial[0] = (char)(aChar ^ aChar1);
        }
        return partial;
    }

    // XOR-decodes an embedded string constant with a five-value key cycle.
    private static String decodeText(char[] aCipher) {
        char aChar;
        int aValue;
        int i = 0;
        int nChars = aCipher.length;
        while (i < nChars) {
            aChar = aCipher[i];
            switch (i % 5) {
                case 0: {
                    aValue = 14;
                    break;
                }
                case 1: {
                    aValue = 127;
                    break;
                }
                case 2: {
                    aValue = 31;
                    break;
                }
                case 3: {
                    aValue = 111;
                    break;
                }
                default: {
                    aValue = 4;
                }
            }
            aCipher[i] = (char)(aChar ^ aValue);
            ++i;
        }
        return new String(aCipher).intern();
    }
}
