package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

final class ResourceTableModel extends AbstractTableModel {

    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")) };
    private static final String columnHeaders[] = {
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    private final EventContext context;
    private final String columnNames[];
    private final List entries;
    private final Logger logger;

    public ResourceTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.columnNames = new String[columnHeaders.length];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = new StringResource(this.context, columnHeaders[i]).toString();
        }
        this.entries = new ArrayList();
        this.logger = Logger.getLogger(messages[2]);
    }

    public ResourceDescriptor[] getDescriptors() {
        ResourceDescriptor[] descriptors = new ResourceDescriptor[entries.size()];
        for (int i = 0, end = entries.size(); i < end; i++) {
            descriptors[i] = ((ResourceDescriptorView)entries.get(i)).getDescriptor();
        }
        return descriptors;
    }

    public void setDescriptors(ResourceDescriptor[] descriptors) {
        entries.clear();
        for (ResourceDescriptor descriptor : descriptors) {
            try {
                entries.add(new ResourceEditHost(context, descriptor).execute().getView());
            } catch (HandleException ignored) {
                logger.log(Level.WARNING, messages[0] + descriptor + messages[1]);
            }
        }
        fireTableDataChanged();
    }

    public ResourceDescriptor getDescriptorAt(int row) {
        return ((ResourceDescriptorView)entries.get(row)).getDescriptor();
    }

    public void addDescriptor(ResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            ResourceDescriptorView view = new ResourceEditHost(context, descriptor).execute().getView();
            entries.add(view);
            fireTableDataChanged();
        } catch (HandleException ignored) {
            logger.log(Level.WARNING, messages[0] + descriptor + messages[1]);
        }
    }

    public void replaceDescriptor(int row, ResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            ResourceDescriptorView view = new ResourceEditHost(context, descriptor).execute().getView();
            entries.set(row, view);
            fireTableDataChanged();
        } catch (HandleException ignored) {
            logger.log(Level.WARNING, messages[0] + descriptor + messages[1]);
        }
    }

    public void removeAt(int row) {
        entries.remove(row);
        fireTableDataChanged();
    }


    public boolean containsDescriptor(ResourceDescriptor descriptor) {
        for (int i = 0, end = entries.size(); i < end; i++) {
            if (((ResourceDescriptorView)entries.get(i)).getDescriptor().getName().
                    equals(descriptor.getName())) {
                return true;
            }
        }
        return false;
    }

    public int moveUp(int i) {
        if (i > 0) {
            Object e = entries.remove(i--);
            entries.add(i, e);
            fireTableDataChanged();
        }
        return i;
    }

    public int moveDown(int i) {
        if (i < getRowCount() - 1) {
            Object e = entries.remove(i++);
            entries.add(i, e);
            fireTableDataChanged();
        }
        return i;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return entries.size();
    }

    public Object getValueAt(int row, int column) {
        ResourceDescriptorView entry = (ResourceDescriptorView)entries.get(row);
        switch (column) {
            case 0: return entry.getFirstColumn();
            case 1: return entry.getSecondColumn();
            case 2: return entry.getThirdColumn();
            case 3: return entry.getFourthColumn();
            case 4: return entry.getFifthColumn();
            case 5: return entry.getSixthColumn();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    private static char[] toXorChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) buf[0] ^= 0x56;
        return buf;
    }

    // Decodes an obfuscated string constant with a repeating XOR mask
    private static String decodeString(char[] buf) {
        char[] key = new char[]{ 0x7f, 0x62, 0x53, 0x33, 0x56 };
        int mod = key.length;
        for (int j = 0, end = buf.length; j < end; j++) {
            buf[j] ^= key[j % mod];
        }
        return new String(buf).intern();
    }

}
