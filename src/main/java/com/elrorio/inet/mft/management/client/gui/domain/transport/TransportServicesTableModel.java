/*
 * Backs the services table. Each row wraps one service descriptor and is created by firing a
 * CreateTransportServiceRowRequest on the event context, so whichever handler answers that request
 * decides how rows are made. When row creation fails, the descriptor is logged and skipped, so the
 * model can hold fewer rows than the descriptors it was given. Every change fires a full
 * data-changed event, and column titles are resolved once, at construction, from string resource
 * keys.
 */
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

final class TransportServicesTableModel extends AbstractTableModel {

    /**
     * The order of these keys must match the cases in getValueAt: type, host, port, details.
     */
    private static final String[] COLUMNS = {"transport_services_table_model.label.type",
            "transport_services_table_model.label.host", "transport_services_table_model.label.port",
            "transport_services_table_model.label.details"};

    private final EventContext context;
    private final String[] names;
    /**
     * Holds TransportServiceRow objects only; every read casts to that type.
     */
    private final List rows;
    private final Logger logger;

    public TransportServicesTableModel(EventContext context, ServiceDescriptor[] descriptors) {
        Assert.notNull(context);
        this.context = context;
        names = new String[COLUMNS.length];
        for (int i = 0; i < names.length; i++) {
            // Titles are resolved from the context once; later changes to the resources are not
            // picked up.
            names[i] = new StringResource(this.context, COLUMNS[i]).toString();
        }
        rows = new ArrayList();
        logger = Logger.getLogger("elrorio.inet.mft.management.client");
        set(descriptors);
    }

    public TransportServiceRow[] getRows() {
        // Returns a new array, but the row objects in it are the ones the model holds.
        return (TransportServiceRow[]) rows.toArray(new TransportServiceRow[rows.size()]);
    }

    public ServiceDescriptor[] get() {
        ServiceDescriptor[] descriptors = new ServiceDescriptor[rows.size()];
        int size = rows.size();
        for (int i = 0; i < size; i++)
            descriptors[i] = ((TransportServiceRow) rows.get(i)).getServiceDescriptor();
        return descriptors;
    }

    /**
     * Replaces the whole content. Descriptors whose request throws HandleException are logged and
     * skipped, so three descriptors with one failure give two rows; a null array throws a
     * NullPointerException.
     */
    public void set(ServiceDescriptor[] descriptors) {
        rows.clear();
        for (int i = 0; i < descriptors.length; i++) {
            ServiceDescriptor descriptor = descriptors[i];
            try {
                TransportServiceRow row = new CreateTransportServiceRowRequest(context, descriptor).fire().getRow();
                rows.add(row);
            } catch (HandleException e) {
                logger.log(Level.WARNING, new StringBuffer().append("Error creating row instance for descriptor: '").append(descriptor).append("'.").toString());
            }
        }
        fireTableDataChanged();
    }

    public ServiceDescriptor get(int index) {
        return ((TransportServiceRow) rows.get(index)).getServiceDescriptor();
    }

    /**
     * On failure the row count is unchanged and no event fires; the caller gets no error.
     */
    public void add(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            TransportServiceRow row = new CreateTransportServiceRowRequest(context, descriptor).fire().getRow();
            rows.add(row);
            fireTableDataChanged();
        } catch (HandleException e) {
            logger.log(Level.WARNING, new StringBuffer().append("Error creating row instance for descriptor: '").append(descriptor).append("'.").toString());
        }
    }

    /**
     * On failure the old row at the index stays in place; an index out of range throws from the
     * list.
     */
    public void set(int index, ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            TransportServiceRow row = new CreateTransportServiceRowRequest(context, descriptor).fire().getRow();
            rows.set(index, row);
            fireTableDataChanged();
        } catch (HandleException e) {
            logger.log(Level.WARNING, new StringBuffer().append("Error creating row instance for descriptor: '").append(descriptor).append("'.").toString());
        }
    }

    public void remove(int index) {
        rows.remove(index);
        fireTableDataChanged();
    }

    /**
     * Compares with the descriptor's equals, not by identity.
     */
    public boolean contains(ServiceDescriptor descriptor) {
        int size = rows.size();
        for (int i = 0; i < size; i++)
            if (((TransportServiceRow) rows.get(i)).getServiceDescriptor().equals(descriptor))
                return true;
        return false;
    }

    public boolean usesBinding(String host, int port) {
        int size = rows.size();
        for (int i = 0; i < size; ++i)
            if (((TransportServiceRow) rows.get(i)).usesBinding(host, port))
                return true;
        return false;
    }

    // Swaps the row with the one above it and returns its new index.
    public int moveUp(int index) {
        if (index > 0) {
            // The first argument is evaluated before the decrement: index 3 removes row 3,
            // reinserts it at 2 and returns 2. At index 0 nothing moves and 0 is returned.
            rows.add(index - 1, rows.remove(index--));
            fireTableDataChanged();
        }
        return index;
    }

    // Swaps the row with the one below it and returns its new index.
    public int moveDown(int index) {
        if (index < getRowCount() - 1) {
            // With rows A, B, C and index 0: A is removed, leaving B, C, then reinserted at 1,
            // giving B, A, C, and 1 is returned. The last index returns unchanged.
            rows.add(index + 1, rows.remove(index++));
            fireTableDataChanged();
        }
        return index;
    }

    public int getColumnCount() {
        return names.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        TransportServiceRow row = (TransportServiceRow) rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return row.getType();
            case 1:
                return row.getHost();
            case 2:
                return row.getPort();
            case 3:
                return row.getDetails();
        }
        // Any column outside 0–3 ends here.
        throw new IndexOutOfBoundsException();
    }

    public String getColumnName(int column) {
        return names[column];
    }

}
