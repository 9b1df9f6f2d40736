package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public final class VirtualFileTableModel extends AbstractTableModel {

    private static final AccessPermissionsFormat FORMAT = new AccessPermissionsFormat();

    private final Resources resources = new Resources(strings[2]);
    private final List<VirtualFileDescriptor> files = CollectionTools.newList();

    public VirtualFileDescriptor[] get() {
        return files.toArray(new VirtualFileDescriptor[files.size()]);
    }

    public void set(VirtualFileDescriptor[] files) {
        this.files.clear();
        this.files.addAll(CollectionTools.list(files));
        fireTableDataChanged();
    }

    public VirtualFileDescriptor get(int index) {
        return files.get(index);
    }

    public void add(VirtualFileDescriptor file) {
        files.add(file);
        fireTableDataChanged();
    }

    public void set(VirtualFileDescriptor file, int index) {
        files.set(index, file);
        fireTableDataChanged();
    }

    public void remove(int index) {
        files.remove(index);
        fireTableDataChanged();
    }

    public int moveUp(int index) {
        if (index > 0) {
            int i = index - 1;
            files.add(i, files.remove(index));
            fireTableDataChanged();
            return i;
        } else {
            return index;
        }
    }

    public int moveDown(int index) {
        if (index < getRowCount() - 1) {
            int i = index + 1;
            files.add(i, files.remove(index));
            fireTableDataChanged();
            return i;
        } else {
             return index;
        }
    }

    public int getColumnCount() {
        return 3;
    }

    public int getRowCount() {
        return files.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        VirtualFileDescriptor file = files.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return getPath(file);
            case 1:
                return getDetails(file);
            case 2:
                return FORMAT.format(file.getAccessPermissions());
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return resources.getString(strings[0] + column + strings[1]);
    }

    private String getPath(VirtualFileDescriptor file) {
        String path = file.getPath();
        return path.endsWith(VfsPaths.separator()) ? path : path + VfsPaths.separator();
    }

    public String getDetails(VirtualFileDescriptor file) {
        if (file instanceof VirtualLocalFileDescriptor) {
            return ((VirtualLocalFileDescriptor) file).getRealPath();
        } else if (file instanceof VirtualRemoteFileDescriptor) {
            return ((VirtualRemoteFileDescriptor) file).getName();
        } else {
            return "";
        }
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] cloneOfChars = chars;
        for (int i = 0, length = cloneOfChars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    cloneOfChars[i] ^= 0x09;
                    break;
                case 1:
                    cloneOfChars[i] ^= 0x36;
                    break;
                case 2:
                    cloneOfChars[i] ^= 0x19;
                    break;
                case 3:
                    cloneOfChars[i] ^= 0x1b;
                    break;
                default:
                    cloneOfChars[i] ^= 0x34;
                    break;
            }
        }
        return new String(cloneOfChars).intern();
    }

    private static final String[] strings = {

        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),

    };
}
