package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

final class ServiceTableModel extends AbstractTableModel {

    private static final String[] strings =
            {
                    decode(toChars("")), decode(toChars("")), decode(toChars(""))
            };
    private static final String[] columnKeys =
            {
                    decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
            };
    private final EventContext context;
    private final String[] columnNames;
    private final List rows;
    private final Logger logger;

    public ServiceTableModel(EventContext context, ServiceDescriptor[] list) {
        Assert.notNull(context);
        this.context = context;

        columnNames = new String[columnKeys.length];

        for(int i = 0, n = columnNames.length; i < n; i++) {
            columnNames[i] = new StringResource(this.context, columnKeys[i]).toString();
        }

        rows = new ArrayList();
        logger = Logger.getLogger(strings[2]);
        reload(list);
    }

    public ServiceInfo[] getRows() {
        return (ServiceInfo[])rows.toArray(new ServiceInfo[rows.size()]);
    }

    public ServiceDescriptor[] getDescriptors() {
        ServiceDescriptor[] descriptors = new ServiceDescriptor[rows.size()];

        for(int i = 0, n = rows.size(); i < n; i++) {
            descriptors[i] = ((ServiceInfo)rows.get(i)).getDescriptor();
        }

        return descriptors;
    }

    public void reload(ServiceDescriptor[] descriptors) {
        rows.clear();

        for(int i = 0; i < descriptors.length; i++) {
            ServiceDescriptor descriptor = descriptors[i];

            try {
                ServiceInfo info =
                        new ServiceDescriptorEvent(context, descriptor)
                                .dispatch()
                                .getResult();
                rows.add(info);
            } catch(HandleException e) {
                logger.log(Level.WARNING, strings[1] + descriptor + strings[0]);
            }
        }

        fireTableDataChanged();
    }

    public ServiceDescriptor getDescriptor(int row) {
        return ((ServiceInfo)rows.get(row)).getDescriptor();
    }

    public void addDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);

        try {
            ServiceInfo info =
                    new ServiceDescriptorEvent(context, descriptor)
                            .dispatch()
                            .getResult();
            rows.add(info);
            fireTableDataChanged();
        } catch(HandleException e) {
            logger.log(Level.WARNING, strings[1] + descriptor + strings[0]);
        }
    }

    public void setDescriptor(int row, ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);

        try {
            ServiceInfo info =
                    new ServiceDescriptorEvent(context, descriptor)
                            .dispatch()
                            .getResult();
            rows.set(row, info);
            fireTableDataChanged();
        } catch(HandleException e) {
            logger.log(Level.WARNING, strings[1] + descriptor + strings[0]);
        }
    }

    public void removeAt(int row) {
        rows.remove(row);
        fireTableDataChanged();
    }

    public boolean containsDescriptor(ServiceDescriptor descriptor) {
        for(int i = 0, n = rows.size(); i < n; i++) {
            ServiceInfo info = (ServiceInfo)rows.get(i);
            ServiceDescriptor serviceDescriptor = info.getDescriptor();

            if(serviceDescriptor.equals(descriptor)) {
                return true;
            }
        }

        return false;
    }

    public boolean matchesAddress(String host, int port) {
        for(int i = 0, n = rows.size(); i < n; i++) {
            ServiceInfo info = (ServiceInfo)rows.get(i);

            if(info.matchesAddress(host, port)) {
                return true;
            }
        }

        return false;
    }

    public int moveUp(int row) {
        if(row > 0) {
            rows.add(row - 1, rows.remove(row));
            fireTableDataChanged();
            row--;
        }

        return row;
    }

    public int moveDown(int row) {
        if(row < getRowCount() - 1) {
            // takes the next row out and puts it in front of this one
            rows.add(row, rows.remove(++row));
            fireTableDataChanged();
        }

        return row;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int column) {
        ServiceInfo info = (ServiceInfo)rows.get(row);

        switch(column) {
            case 0: return info.getFirstColumnValue();
            case 1: return info.getSecondColumnValue();
            case 2: return info.getThirdColumnValue();
            case 3: return info.getFourthColumnValue();
            default: throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 112;
        }

        return chars;
    }

    // XOR-decodes an entry of the string table
    private static String decode(char[] value) {
        final int M = value.length;
        for (int i = 0; M > i; i++) {
            value[i] ^= mask(i % 5);
        }
        return new String(value).intern();
    }

    private static char mask(int i) {
        switch (i) {
            case 0:
                return 51;
            case 1:
                return 84;
            case 2:
                return 51;
            case 3:
                return 91;
            default:
                return 112;
        }
    }
}
