package com.elrorio.inet.mft.management.client.gui.domain.transport;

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

    private final EventContext eventContext;
    private final String[] columnNames;
    private final List rows;
    private static final String[] columnKeys = new String[]{
        decodeString(toChars("")), 
        decodeString(toChars("")), 
        decodeString(toChars("")), 
        decodeString(toChars(""))};
    private final Logger logger;
    private static final String[] messages = {
        decodeString(toChars("")), 
        decodeString(toChars("")), 
        decodeString(toChars(""))
        };

    public ServiceTableModel(EventContext eventContext, ServiceDescriptor[] descriptors) {
        super();
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        columnNames = new String[columnKeys.length];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = new StringResource(this.eventContext, columnKeys[i]).toString();
        }
        rows = new ArrayList();
        logger = Logger.getLogger(messages[2]);
        loadDescriptors(descriptors);
    }

    public ServiceSettings[] getRowEntries() {
        return (ServiceSettings[])rows.toArray(new ServiceSettings[rows.size()]);
    }

    public ServiceDescriptor[] getDescriptors() {
        ServiceDescriptor[] descriptors = new ServiceDescriptor[rows.size()];
        int i=0;
        for (int l=rows.size(); i<l; i++) {
            descriptors[i] = ((ServiceSettings)rows.get(i)).getDescriptor();
        }
        return descriptors;
    }

    public void loadDescriptors(ServiceDescriptor[] descriptors) {
        rows.clear();
        for (int i=0; i<descriptors.length; i++) {
            ServiceDescriptor descriptor = descriptors[i];
            try {
                ServiceEvent event = new ServiceEvent(eventContext, descriptor);
                ServiceSettings settings = event.dispatch().getDetails();
                rows.add(settings);
            } catch (HandleException e) {
                logger.log(Level.WARNING, messages[1]+descriptor+messages[0]);
            }
        }
        fireTableDataChanged();
    }

    public ServiceDescriptor getDescriptor(int index) {
        ServiceSettings settings = (ServiceSettings)rows.get(index);
        return settings.getDescriptor();
    }

    public void addDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            ServiceEvent event = new ServiceEvent(eventContext, descriptor);
            ServiceSettings settings = event.dispatch().getDetails();
            rows.add(settings);
            fireTableDataChanged();
        } catch (HandleException e) {
            logger.log(Level.WARNING, messages[1]+descriptor+messages[0]);
        }
    }

    public void replaceDescriptor(int index, ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            ServiceEvent event = new ServiceEvent(eventContext, descriptor);
            ServiceSettings settings = event.dispatch().getDetails();
            rows.set(index, settings);
            fireTableDataChanged();
        } catch (HandleException e) {
            logger.log(Level.WARNING, messages[1]+descriptor+messages[0]);
        }
    }

    public void removeRow(int i) {
        rows.remove(i);
        fireTableDataChanged();
    }

    public boolean containsDescriptor(ServiceDescriptor descriptor) {
        for (int i=0, l=rows.size(); i<l; i++) {
            ServiceSettings settings = (ServiceSettings)rows.get(i);
            if (settings.getDescriptor().equals(descriptor)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBinding(String host, int port) {
        for (int i=0, l=rows.size(); i<l; i++) {
            ServiceSettings settings = (ServiceSettings)rows.get(i);
            if (settings.validateEndpoint(host, port)) {
                return true;
            }
        }
        return false;
    }

    public int moveRowUp(int index) {
        if (index > 0) {
            rows.add(index - 1, rows.remove(index--));
            fireTableDataChanged();
        }
        return index;
    }

    public int moveRowDown(int index) {
        if (index < getRowCount()-1) {
            rows.add(index + 1, rows.remove(index++));
            fireTableDataChanged();
        }
        return index;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ServiceSettings settings = (ServiceSettings)rows.get(rowIndex);
        switch (columnIndex) {
            case 0: return settings.getTitle();
            case 1: return settings.getHost2();
            case 2: return settings.getPath();
            case 3: return settings.getUser();
        }
        throw new IndexOutOfBoundsException();
    }

    public String getColumnName(int index) {
        return columnNames[index];
    }


// Decodes an obfuscated string constant.
private static char[] toChars(String s) {
	char[] r=s.toCharArray();
	if (r.length<2)
	r[0]^=83;
	return r;
	}
private static String decodeString(char[] r) {
	int i;
	int l;
	for (i=0,l=(r=r).length;i<l;i++)
	r[i]=(char)(r[i]^
	(i%5==0?98:i%5==1?59:i%5==2?14:i%5==3?32:83));
	return new String(r).intern();
	}

}
