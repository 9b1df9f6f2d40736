package com.elrorio.util.gui.elements;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OrderedTable$RowDownAction extends AbstractAction {

    final OrderedTable orderedTable;

    private static final String[] encodedStrings;

    public OrderedTable$RowDownAction(OrderedTable parent) {
        orderedTable = parent;
    }

    public void actionPerformed(ActionEvent event) {
        OrderedTable.rowDown(this.orderedTable);
    }

    public void initLabels(String label, char hotKey) {
        putValue(encodedStrings[0], label);
        putValue(encodedStrings[1], new Integer(hotKey));
    }

    static {
        String[] encStrings = new String[2];
        String[] decObfStrings = new String[]{decodeString(toCharArrayXor("")), decodeString(toCharArrayXor(""))};
        encStrings[1] = decObfStrings[1];
        encStrings[0] = decObfStrings[0];
        encodedStrings = encStrings;
    }

    // XOR-decodes the embedded strings
    private static char[] toCharArrayXor(String raw) { char[] chars = raw.toCharArray(); return chars.length < 2 ? new char[] { (char) (chars[0]^0x79)} : chars; }
    private static String decodeString(char[] chars) {
        int cachedLen = chars.length;
        char[] result = chars;
        for(int i=0; (cachedLen = cachedLen) > i; i++) {
            char[] array = result;
            int index = i;
            array[index] ^= (char) (i%5 == 0 ? 51 :(i%5 == 1 ? 9 : (i%5 == 2 ? 63 : (i%5 == 3 ? 103 : 121))));
        }
        return new String(result).intern();
    }
}
