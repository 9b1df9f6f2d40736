package com.elrorio.inet.mft.management.client.gui;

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
    private static final String[] columnKeys = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    private static final String[] messages = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    private final EventContext eventContext;
    private final String[] columnNames;
    private final List<ResourceDescriptorView> resources;
    private final Logger logger;

    public ResourceTableModel(EventContext eventContext) {
        super();

        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        columnNames = new String[columnKeys.length];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = new StringResource(this.eventContext, columnKeys[i]).toString();
        }

        resources = new ArrayList<ResourceDescriptorView>();
        logger = Logger.getLogger(messages[2]);
    }

    public ResourceDescriptor[] getDescriptors() {
        final ResourceDescriptor[] result = new ResourceDescriptor[resources.size()];
        int i = 0;
        for (int c = resources.size(); i < c; ++i)
            result[i] = resources.get(i).getDescriptor();
        return result;
    }

    public void setDescriptors(final ResourceDescriptor[] descs) {
        resources.clear();
        int i = 0;
        for (int c = descs.length; i < c; ++i) {
            final ResourceDescriptor d = descs[i];
            try {
                resources.add(new ResourceEvent(eventContext, d).fire().getResult());
            } catch (HandleException e) {
                logger.log(Level.WARNING, messages[1] + d + messages[0]);
            }
        }
        fireTableDataChanged();
    }

    public ResourceDescriptor getDescriptor(final int row) {
        return resources.get(row).getDescriptor();
    }

    public void addDescriptor(final ResourceDescriptor desc) {
        Assert.notNull(desc);
        try {
            resources.add(new ResourceEvent(eventContext, desc).fire().getResult());
            fireTableDataChanged();
        } catch (HandleException e) {
            logger.log(Level.WARNING, messages[1] + desc + messages[0]);
        }
    }

    public void replaceDescriptor(final int index, final ResourceDescriptor desc) {
        Assert.notNull(desc);
        try {
            resources.set(index, new ResourceEvent(eventContext, desc).fire().getResult());
            fireTableDataChanged();
        } catch (HandleException e) {
            logger.log(Level.WARNING, messages[1] + desc + messages[0]);
        }
    }

    public void removeDescriptor(final int index) {
        resources.remove(index);
        fireTableDataChanged();
    }

    public boolean containsDescriptor(final ResourceDescriptor descriptor) {
        for (int i = 0, c = resources.size(); i < c; ++i) {
            if (resources.get(i).getDescriptor().getName().equals(descriptor.getName())) {
                return true;
            }
        }
        return false;
    }

    public int moveUp(final int row) {
        int result = row;
        if (row > 0) {
            resources.add(row - 1, resources.remove(row));
            --result;
            fireTableDataChanged();
        }
        return result;
    }

    public int moveDown(final int row) {
        int result = row;
        if (row < getRowCount() - 1) {
            resources.add(row + 1, resources.remove(row));
            ++result;
            fireTableDataChanged();
        }
        return result;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return resources.size();
    }

    public Object getValueAt(final int rowIndex, final int columnIndex) {
        final ResourceDescriptorView item = resources.get(rowIndex);
        switch (columnIndex) {
            case 0: {
                return item.firstColumnValue();
            }
            case 1: {
                return item.secondColumnValue();
            }
            case 2: {
                return item.thirdColumnValue();
            }
            case 3: {
                return item.fourthColumnValue();
            }
            case 4: {
                return item.fifthColumnValue();
            }
            case 5: {
                return item.sixthColumnValue();
            }
            default: {
                throw new IndexOutOfBoundsException();
            }
        }
    }

    @Override
    public String getColumnName(final int i) {
        return columnNames[i];
    }

    // XOR-decodes a string constant
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> (char) 102;
                case 1 -> (char) 69;
                case 2 -> (char) 82;
                case 3 -> (char) 16;
                default -> (char) 106;
            };
        }
        return new String(chars).intern();
    }
}
