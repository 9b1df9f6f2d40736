package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.loadbalancer.ProxyServiceSettings;
import com.elrorio.inet.loadbalancer.StrategySettings;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UINotifier;

import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class ProxyServiceTableModel extends AbstractTableModel implements UINotifier.Listener {

    private static final int columnCount = 6;
    private final Resources resources;
    private final String[] columnNames;
    private final List<ProxyServiceRow> services;

    public ProxyServiceTableModel() {
        resources = new Resources(encodedStrings[0]);
        columnNames = new String[columnCount];
        services = CollectionTools.newLinkedList();
        loadColumnNames();
    }

    public int getRowCount() {
        return services.size();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ProxyServiceRow row = services.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return row.getName();
            case 1:
                return row.getHost();
            case 2:
                return row.getPort();
            case 3:
                return row.getTargetHost();
            case 4:
                return row.getTargetPort();
            case 5:
                return row.getTargetDescription();
        }
        throw new IndexOutOfBoundsException();
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public void uiUpdated() {}

    public void localeUpdated(Locale locale) {
        resources.setLocale(locale);
        loadColumnNames();
    }

    public ProxyServiceDescriptor getDescriptor(int i) {
        return services.get(i).getDescriptor();
    }

    public void replaceService(ProxyServiceSettings serviceSettings, StrategySettings targetSettings, int i) {
        services.set(i, new ProxyServiceRow(serviceSettings, targetSettings, null));
        fireTableDataChanged();
    }

    public void addService(ProxyServiceSettings serviceSettings, StrategySettings targetSettings) {
        services.add(new ProxyServiceRow(serviceSettings, targetSettings, null));
        fireTableDataChanged();
    }

    public void insertService(ProxyServiceSettings serviceSettings, StrategySettings targetSettings, int position) {
        services.add(position, new ProxyServiceRow(serviceSettings, targetSettings, null));
        fireTableDataChanged();
    }

    public ProxyServiceDescriptor removeService(int index) {
        ProxyServiceRow row = services.remove(index);
        ProxyServiceDescriptor descriptor = row.getDescriptor();
        fireTableDataChanged();
        return descriptor;
    }

    public void removeLastService() {
        int position = services.size() - 1;
        if (position >= 0) {
            services.remove(position);
            fireTableDataChanged();
        }
    }

    public ProxyServiceDescriptor[] getDescriptors() {
        int counter = ProxyServiceDialog.counter;
        ProxyServiceDescriptor[] descriptors = new ProxyServiceDescriptor[getRowCount()];
        for (int i = 0; i < descriptors.length; i++) {
            descriptors[i] = getDescriptor(i);
            if (counter != 0) {
                break;
            }
        }
        return descriptors;
    }

    public void clearServices() {
        services.clear();
        fireTableDataChanged();
    }

    private void loadColumnNames() {
        int counter = ProxyServiceDialog.counter;
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = resources.getString(encodedStrings[1] + i);
            if (counter != 0) {
                break;
            }
        }
    }

    private static final String[] encodedStrings = new String[2];

    // XORs each character with a key that repeats every five positions.
    private static String decrypt(char[] cs) {
        int i = 0;
        int index = 0;
        char[] chars = cs;
        if (0 < chars.length) {
            int position = 0;
            do {
                int current = index;
                char c = chars[index];
                switch (position % 5) {
                    case 0: {
                        i = 56;
                        break;
                    }
                    case 1: {
                        i = 17;
                        break;
                    }
                    case 2: {
                        i = 80;
                        break;
                    }
                    case 3: {
                        i = 4;
                        break;
                    }
                    default: {
                        i = 73;
                    }
                }
                chars[current] = (char)(c ^ i);
                index = ++position;
                i = chars.length;
            } while (position < i);
        }
        String string = new String(chars).intern();
        return string;
    }

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (1 < chars.length) return chars;
        final char c = chars[0];
        final char mask = 'I';
        chars[0] = (char) (c ^ mask);
        return chars;
    }

    static {
        encodedStrings[0] = decrypt(toXorChars(""));
        encodedStrings[1] = decrypt(toXorChars(""));
    }
}
