package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;

import javax.swing.table.AbstractTableModel;

class DropZoneTableModel extends AbstractTableModel {

    private static final String columnKeyPrefix;

    final DropZonePanel owner;

    private DropZoneTableModel(DropZonePanel owner) {
        this.owner = owner;
    }

    public int getRowCount() {
        return owner.descriptors.size();
    }

    public int getColumnCount() {
        return 6;
    }

    public Object getValueAt(int rowIndex, int colIndex) {
        DropZoneDescriptor descriptor = owner.descriptors.get(rowIndex);
        switch (colIndex) {
            case 1:
                return descriptor.getAccountName();
            case 2:
                return descriptor.getVirtualZoneDirectory();
            case 3:
                return owner.handler.getStatus(descriptor.getZoneName());
            case 4:
                return descriptor.getOwner();
            case 5:
                return descriptor.getUrlBrandingName();
            case 0:
                return descriptor.getZoneName();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return owner.resources.getString(columnKeyPrefix + column);
    }

    DropZoneTableModel(DropZonePanel owner, SelectionChangeListener listener) {
        this(owner);
    }

    static {
         columnKeyPrefix = decode(toKeyChars(""));
    }

    private static String decode(char[] chars) {
        for(int keyIdx = 0, len = chars.length; keyIdx < len; keyIdx++) {
            chars[keyIdx] = (char)(chars[keyIdx] ^ (char)switch(keyIdx % 5) { case 0 -> 41; case 1 -> 84; case 2 -> 18; case 3 -> 22; default -> 66; });
        }
        return new String(chars).intern();
    }

    private static char[] toKeyChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ (char)66);
        }
        return chars;
    }
}
