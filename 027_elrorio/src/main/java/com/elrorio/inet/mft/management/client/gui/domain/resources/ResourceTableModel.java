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

    private static final String[] COLUMN_NAMES = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private final EventContext context;
    private final String[] columnNames;
    private final List entries;
    private final Logger logger;

    private static final String[] messages = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    public ResourceTableModel(EventContext context) {
        super();
        Assert.notNull(context);
        this.context = context;
        this.columnNames = new String[COLUMN_NAMES.length];
        for (int i = 0; i < columnNames.length; i++) {
            this.columnNames[i] = new StringResource(this.context, COLUMN_NAMES[i]).toString();
        }
        this.entries = new ArrayList();
        this.logger = Logger.getLogger(messages[0]);
    }

    public ResourceDescriptor[] getDescriptors() {
        ResourceDescriptor[] descriptors = new ResourceDescriptor[entries.size()];
        for (int i = 0, n = entries.size(); i < n; i++) {
            ResourceEntry entry = (ResourceEntry) entries.get(i);
            descriptors[i] = entry.getDescriptor();
        }
        return descriptors;
    }

    public void setDescriptors(ResourceDescriptor[] descriptors) {
        entries.clear();
        for (ResourceDescriptor descriptor : descriptors) {
            try {
                ResourceEntry entry = new ResourceEntryBuilder(this.context, descriptor).process().getEntry();
                entries.add(entry);
            } catch (HandleException e) {
                logger.log(Level.WARNING, messages[1] + descriptor + messages[2]);
            }
        }
        fireTableDataChanged();
    }

    public ResourceDescriptor getDescriptor(int index) {
        ResourceEntry entry = (ResourceEntry) entries.get(index);
        return entry.getDescriptor();
    }

    public void addDescriptor(ResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            ResourceEntry entry = new ResourceEntryBuilder(this.context, descriptor).process().getEntry();
            entries.add(entry);
            fireTableDataChanged();
        } catch (HandleException e) {
            logger.log(Level.WARNING, messages[1] + descriptor + messages[2]);
        }
    }

    public void replaceDescriptor(int index, ResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            ResourceEntry entry = new ResourceEntryBuilder(this.context, descriptor).process().getEntry();
            entries.set(index, entry);
            fireTableDataChanged();
        } catch (HandleException e) {
            logger.log(Level.WARNING, messages[1] + descriptor + messages[2]);
        }
    }

    public void removeDescriptor(int index) {
        entries.remove(index);
        fireTableDataChanged();
    }

    public boolean containsDescriptor(ResourceDescriptor descriptor) {
        for (int i = 0, n = entries.size(); i < n; i++) {
            ResourceEntry entry = (ResourceEntry) entries.get(i);
            ResourceDescriptor entryDescriptor = entry.getDescriptor();
            if (entryDescriptor.getName().equals(descriptor.getName())) {
                return true;
            }
        }
        return false;
    }

    public int moveDescriptorUp(int index) {
        if (index > 0) {
            entries.add(index - 1, entries.remove(index--));
            fireTableDataChanged();
        }
        return index;
    }

    public int moveDescriptorDown(int index) {
        if (index < getRowCount() - 1) {
            entries.add(index + 1, entries.remove(index++));
            fireTableDataChanged();
        }
        return index;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return entries.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ResourceEntry entry = (ResourceEntry) entries.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return entry.getFirstColumnValue();
            case 1:
                return entry.getSecondColumnValue();
            case 2:
                return entry.getThirdColumnValue();
            case 3:
                return entry.getFourthColumnValue();
            case 4:
                return entry.getFifthColumnValue();
            case 5:
                return entry.getSixthColumnValue();
            default:
                break;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 9);
        }
        return xorChars;
    }

    // Reverses the XOR encoding applied to the string constants
    private static String xorDecode(char[] source) {
        char[] key = {'v', '?', '@', '\u0018', '\t'};
        for (int i = 0, n = source.length; i < n; i++) {
            source[i] = (char) (source[i] ^ (key[i % 5]));
        }
        String result = new String(source);
        return result.intern();
    }
}
