package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.net.NetworkInterfaceInfo;

import javax.swing.table.AbstractTableModel;

public class NetworkInterfaceTableModel extends AbstractTableModel {

    private static final String[] columnNames = {
        decode(toKeyedChars("")),
        decode(toKeyedChars("")),
        decode(toKeyedChars(""))
    };

    private final EventContext context;
    private NetworkInterfaceInfo[] interfaces;

    public NetworkInterfaceTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        try {
            interfaces = PermissionChecker.getInstance(context).getNetworkInterfaces();
        } catch (Throwable e) {
            interfaces = new NetworkInterfaceInfo[0];
        }
    }

    public int getRowCount() {
        return interfaces.length;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int col) {
        return new StringResource(context, columnNames[col]).toString();
    }

    public Object getValueAt(int row, int col) {
        switch (col) {
            case 0 : return interfaces[row].getName();
            case 1 : return interfaces[row].getDisplayName();
            case 2 : return StringTools.combine("", interfaces[row].getAddresses());
            default: throw new IndexOutOfBoundsException();
        }
    }

    private static char[] toKeyedChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x1f;
        return ac;
    }

    private static String decode(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++)
            switch (i % 5) {
                case 0:
                    ac[i] ^= 0x59;
                    break;

                case 1:
                    ac[i] ^= 0x19;
                    break;

                case 2:
                    ac[i] ^= 0x6d;
                    break;

                case 3:
                    ac[i] ^= 0x10;
                    break;

                default:
                    ac[i] ^= 0x1f;
                    break;
            }

        return (new String(ac)).intern();
    }

}
