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
	
	private static final String[] COLUMN_KEYS =	{
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

    private final EventContext eventContext;
    private final String[] columnNames;
    private final List rows;
    private final Logger logger;

    public ServiceTableModel(EventContext eventContext, ServiceDescriptor[] descriptors) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        columnNames = new String[COLUMN_KEYS.length];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = new StringResource(this.eventContext,
                    COLUMN_KEYS[i]).toString();

        }
        rows = new ArrayList();
        this.logger = Logger.getLogger(messages[0]);
        setDescriptors(descriptors);
    }

    public EndpointInfo[] getRows() {
        return (EndpointInfo[]) rows.toArray(new EndpointInfo[rows.size()]);
    }

    public ServiceDescriptor[] getDescriptors() {
        ServiceDescriptor[] descriptors = new ServiceDescriptor[rows.size()];
        for (int i = 0, size = rows.size(); i < size; i++) {
            descriptors[i] = ((EndpointInfo) rows.get(i)).getDescriptor();
        }

        return descriptors;
    }

    public void setDescriptors(ServiceDescriptor[] descriptors) {
        rows.clear();
        for (int i = 0; i < descriptors.length; i++) {
            ServiceDescriptor descriptor = descriptors[i];
            try {
                EndpointInfo row = new RowRequest(eventContext, descriptor).process().
                        getRow();
                rows.add(row);

            } catch (HandleException e) {
                logger.log(Level.WARNING, messages[2] + descriptor + messages[1]);
            }
        }
        fireTableDataChanged();
    }

    public ServiceDescriptor getDescriptor(int i) {
        return ((EndpointInfo) rows.get(i)).getDescriptor();

    }

    public void addDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            EndpointInfo row = new RowRequest(eventContext, descriptor).process().
                    getRow();
            rows.add(row);
            fireTableDataChanged();
        } catch (HandleException e) {
            logger.log(Level.WARNING, messages[2] + descriptor + messages[1]);
        }
    }

    public void replaceDescriptor(int i, ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            EndpointInfo row = new RowRequest(eventContext, descriptor).process().
                    getRow();
            rows.set(i, row);
            fireTableDataChanged();
        } catch (HandleException e) {
            logger.log(Level.WARNING, messages[2] + descriptor + messages[1]);
        }
    }

    public void removeRow(int i) {
        rows.remove(i);
        fireTableDataChanged();
    }

    public boolean containsDescriptor(ServiceDescriptor descriptor) {
        for (int i = 0, size = rows.size(); i < size; i++) {
            if (((EndpointInfo) rows.get(i)).getDescriptor().equals(descriptor)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBinding(String address, int port) {
        for (int i = 0, size = rows.size(); i < size; i++) {
            if (((EndpointInfo) rows.get(i)).matchesBinding(address, port)) {
                return true;
            }
        }
        return false;
    }

    public int moveUp(int rowIndex) {
        if (rowIndex > 0) {
            rows.add(rowIndex - 1, rows.remove(rowIndex));
            rowIndex--;
            fireTableDataChanged();
        }
        return rowIndex;
    }

    public int moveDown(int rowIndex) {
        if (rowIndex < getRowCount() - 1) {
            rows.add(++rowIndex, rows.remove(rowIndex - 1));
            fireTableDataChanged();
        }
        return rowIndex;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int column) {
        EndpointInfo endpoint = (EndpointInfo) rows.get(row);
        switch (column) {
        case 0:
            return endpoint.getLabel();
        case 1:
            return endpoint.getAddress();
        case 2:
            return endpoint.getPort();
        case 3:
            return endpoint.getDetails();
        default:
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }
    

    private static final String[] messages = {
    	xorDecode(toXorChars("")), 
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars(""))
    };
    
    // Single-character strings get an extra XOR before the cyclic decode.
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();		
		if(chars.length < 2) {
			chars[0] ^= 0x52;
		}
		
		return chars;
	}    

	// Decodes in place with a repeating five-value XOR key.
	private static String xorDecode(char[] enc) {
		for(int i = 0, l = enc.length; i < l; i++) {
			char xorKey;
			switch(i%5) {
			case 0:
				xorKey = 0x0004;
				break;
			case 1:
				xorKey = 0x007C;
				break;
			case 2:
				xorKey = 0x0045;
				break;
			case 3:
				xorKey = 0x0072;
				break;
			default:
				xorKey = 0x0052;
				break;
			}
			enc[i] ^= xorKey;
		}
		
		return new String(enc).intern();
	}
	

}
