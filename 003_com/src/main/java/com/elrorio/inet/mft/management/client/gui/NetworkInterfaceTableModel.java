package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.net.NetworkInterfaceInfo;

import javax.swing.table.AbstractTableModel;

public class NetworkInterfaceTableModel extends AbstractTableModel {

    private static final String[] columnKeys = new String[] {
            decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    private final EventContext eventContext;
    private NetworkInterfaceInfo[] interfaces;

    public NetworkInterfaceTableModel(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        reloadNetworkInterfaces();
    }

    public int getRowCount() {
        return interfaces.length;
    }

    public int getColumnCount() {
        return columnKeys.length;
    }

    public String getColumnName(int column) {
        return new StringResource(eventContext, columnKeys[column]).toString();
    }

    public Object getValueAt(int row, int column) {
        switch (column) {
            case 0:
                return interfaces[row].getName();
            case 1:
                return interfaces[row].getDisplayName();
            case 2:
                return StringTools.combine("", interfaces[row].getAddresses());
        }
        throw new IndexOutOfBoundsException();
    }

    private void reloadNetworkInterfaces() {
        try {
            ServerConfiguration registry = ServerConfiguration.load(eventContext);
            interfaces = registry.getInterfaces();
        } catch (Throwable e) {
            interfaces = new NetworkInterfaceInfo[0];
        }
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] ^= getMask(i % 5);
        }
        return new String(data).intern();
    }

    private static int getMask(int index) {
        switch (index) {
            case 0: return 124;
            case 1: return 103;
            case 2: return 8;
            case 3: return 49;
            default: return 39;
        }
    }
}
