package com.elrorio.inet.mft.management.client.gui.about;

import com.elrorio.inet.mft.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.net.NetworkInterfaceInfo;

import javax.swing.table.AbstractTableModel;

public class InterfacesTableModel extends AbstractTableModel {

    private final EventContext context;
    private NetworkInterfaceInfo[] interfaces;
    private static final String[] columnKeys;

    public InterfacesTableModel(EventContext context) {
        Assert.notNull(context);

        this.context = context;
        loadInterfaces();
    }

    public int getRowCount() {
        return interfaces.length;
    }

    public int getColumnCount() {
        return columnKeys.length;
    }

    @Override
    public String getColumnName(int i) {
        return new StringResource(context, columnKeys[i]).toString();
    }

    public Object getValueAt(int i, int i1) {
        switch (i1) {
            case 0:
                return interfaces[i].getName();
            case 1:
                return interfaces[i].getDisplayName();
            case 2:
                return StringTools.combine("", interfaces[i].getAddresses());
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    private void loadInterfaces() {
        interfaces = Registry.getServerParameters().getInterfaces();
    }

    static {
        columnKeys = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '2');
        }
        return chars;
    }

    // Undoes the five-key XOR mask applied to the stored string
    private static String decodeString(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\r' : (i % 5 == 1 ? 'B' : (i % 5 == 2 ? 'L' : (i % 5 == 3 ? 'D' : '2')))));
        }
        return new String(chars).intern();
    }

}
