package com.elrorio.inet.mft.management.client.gui.about;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.net.NetworkInterfaceInfo;

import javax.swing.table.AbstractTableModel;

public class NetworkInterfaceTableModel extends AbstractTableModel {

    private static final String[] columnNames = new String[]{
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    private final EventContext context;

    private NetworkInterfaceInfo[] interfaces;

    public NetworkInterfaceTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.interfaces = Registry.getServerParameters().getInterfaces();
    }

    public int getRowCount() {
        return interfaces.length;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return new StringResource(context, columnNames[column]).toString();
    }

    public Object getValueAt(int row, int column) {
        switch (column) {
            case 0 :
                return interfaces[row].getName();
            case 1 :
                return interfaces[row].getDisplayName();
            case 2 :
                return StringTools.combine("", interfaces[row].getAddresses());
            default :
                throw new IndexOutOfBoundsException();
        }
    }

    private static char[] toCharBuffer(String s) {

        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 2;
        }

        return buffer;
    }

    // Reverses the XOR masking of the string constants with a five-value key cycle.
    private static String decodeString(char[] buffer) {

        int length = buffer.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 2;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
        }

        return new String(buffer).intern();
    }
}
