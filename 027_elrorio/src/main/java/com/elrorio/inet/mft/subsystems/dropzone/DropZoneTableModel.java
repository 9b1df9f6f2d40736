package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;

import javax.swing.table.AbstractTableModel;

class DropZoneTableModel extends AbstractTableModel {

    final DropZonePanel owner;
    private static final String columnPrefix = decodeString(decodeChars(""));

    DropZoneTableModel(DropZonePanel owner) {
        this.owner = owner;
    }

    public int getRowCount() {
        return DropZonePanel.getDescriptors(owner).size();
    }

    public int getColumnCount() {
        return 6;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        DropZoneDescriptor d = (DropZoneDescriptor) DropZonePanel.getDescriptors(owner).get(rowIndex);
        switch (columnIndex) {
            case 0:
                return d.getZoneName();
            case 1:
                return d.getAccountName();
            case 2:
                return d.getVirtualZoneDirectory();
            case 3:
                return DropZonePanel.getController(owner).formatZonePath(d.getZoneName());
            case 4:
                return d.getOwner();
            case 5:
                return d.getUrlBrandingName();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return DropZonePanel.getResources(owner).getString(columnPrefix + column);
    }

    private static char[] decodeChars(String string) {
        char[] data = string.toCharArray();
        if (data.length < 2) {
            data[0] ^= 38;
            return data;
        }
        return data;
    }

    private static String decodeString(char[] data) {
        int i = 0;
        for (int max = data.length; max > i; i++) {
            data[i] ^= (i % 5) == 0 ? 12 : (i % 5) == 1 ? 21 : (i % 5) == 2 ? 81 : (i % 5) == 3 ? 87 : 38;
        }
        return new String(data).intern();
    }

}
