package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public final class VirtualFileTableModel extends AbstractTableModel {

    private static final AccessPermissionsFormat FORMAT;
    private final Resources resources = new Resources(encodedStrings[2]);
    private final List<VirtualFileDescriptor> files = CollectionTools.newLinkedList();

    static {
        FORMAT = new AccessPermissionsFormat();
    }

    public VirtualFileDescriptor[] get() {
        return files.toArray(new VirtualFileDescriptor[files.size()]);
    }

    public void set(VirtualFileDescriptor[] newFiles) {
        files.clear();
        files.addAll(CollectionTools.list(newFiles));
        fireTableDataChanged();
    }

    public VirtualFileDescriptor get(int row) {
        return files.get(row);
    }

    public void add(VirtualFileDescriptor file) {
        files.add(file);
        fireTableDataChanged();
    }

    public void set(VirtualFileDescriptor file, int row) {
        files.set(row, file);
        fireTableDataChanged();
    }

    public void remove(int row) {
        files.remove(row);
        fireTableDataChanged();
    }

    public int moveUp(int row) {
        if (row > 0) {
            int newRow = row - 1;
            files.add(newRow, files.remove(row));
            fireTableDataChanged();
            return newRow;
        }
        return row;
    }

    public int moveDown(int row) {
        if (row < (getRowCount() - 1)) {
            int newRow = row + 1;
            files.add(newRow, files.remove(row));
            fireTableDataChanged();
            return newRow;
        }
        return row;
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public int getRowCount() {
        return files.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        VirtualFileDescriptor descriptor = files.get(row);
        switch (col) {
        case 0:
            return getPath(descriptor);
        case 1:
            return getDetails(descriptor);
        case 2:
            return FORMAT.format(descriptor.getAccessPermissions());
        default:
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return resources.getString(encodedStrings[1] + column + encodedStrings[0]);
    }

    private String getPath(VirtualFileDescriptor descriptor) {
        String path = descriptor.getPath();
        return path.endsWith(VirtualPaths.separator()) ? path : path + VirtualPaths.separator();
    }

    public String getDetails(VirtualFileDescriptor descriptor) {
        if (descriptor instanceof VirtualLocalFileDescriptor)
            return ((VirtualLocalFileDescriptor)descriptor).getRealPath();
        if (descriptor instanceof VirtualRemoteFileDescriptor)
            return ((VirtualRemoteFileDescriptor)descriptor).getName();
        return "";
    }
    
    private static final String[] encodedStrings = 
            new String[] 
                    { decode(toXorChars("")), 
                      decode(toXorChars("")),
                      decode(toXorChars(""))
                                   };

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x4F;
        return chars;
    }

    private static String decode(char[] encoded) {
        char[] chars = encoded;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ ((i % 5 == 0) ? 68 : ((i % 5 == 1) ? 9 : ((i % 5 == 2) ? 18 : ((i % 5 == 3) ? 5 : 79)))));
        }
        return new String(chars).intern();
    }
}
