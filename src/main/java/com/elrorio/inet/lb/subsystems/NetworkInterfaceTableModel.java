package com.elrorio.inet.lb.subsystems;

import com.elrorio.util.StringTools;
import com.elrorio.util.net.NetworkInterfaceInfo;

import javax.swing.table.AbstractTableModel;

class NetworkInterfaceTableModel extends AbstractTableModel {
    final NetworkInterfacesPanel owner;
    private final static String[] labelStrings;

    NetworkInterfaceTableModel(NetworkInterfacesPanel ownerRef) {
        owner = ownerRef;
    }

    public int getRowCount() {
        return owner.getInterfaces().length;
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        NetworkInterfaceInfo interfaceInfo = owner.getInterfaces()[rowIndex];
        switch (columnIndex) {
            case 0:
                return interfaceInfo.getName();
            case 1:
                return interfaceInfo.getDisplayName();
            case 2:
                return StringTools.combine(labelStrings[0], interfaceInfo.getAddresses());
            default:
                throw new IndexOutOfBoundsException(rowIndex + "" + columnIndex);
        }
    }

    public String getColumnName(int column) {
        return owner.getResources().getString(labelStrings[1]+column);
    }

    private static char[] xorChars(String val)
    {
        char[] result = val.toCharArray();

        if (result.length < 2)
        {
            result[0] = (char)(result[0] ^ 16);
        }

        return result;
    }

    private static String decodeString(char[] val)
    {
        char[] shifted = val;
        int step = shifted.length;

        for (int i = 0; i < step; i++)
            shifted[i] = (char)(shifted[i] ^ transformToInt(i % 5));

        return new String(shifted).intern();
    }

    private static int transformToInt(int num)
    {
        switch (num)
        {
            case 0:
                return 35;
            case 1:
                return 40;
            case 2:
                return 73;
            case 3:
                return 46;
        }

        return 16;
    }

    static
    {
     labelStrings   = new String[] {decodeString(xorChars("")),decodeString(xorChars(""))};
    }

}
