/*
 * Table model that keeps one ResourceDescriptorRow per resource, built through
 * CreateResourceRowRequest, and shows six localized columns. Descriptors come in through set, add
 * and set(index) and go out through get, and any descriptor whose row can't be built is logged and
 * left out. After every change the whole table is refreshed with fireTableDataChanged. The columns
 * run name, host, port, type, username and details, matching getValueAt.
 */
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

final class ResourcesTableModel extends AbstractTableModel {

    /**
     * These resource keys are turned into localized text once, in the constructor, in the order
     * that getValueAt follows.
     */
    private static final String[] COLUMNS = new String[] {
            "FtpResourcePanel.NAME_LABEL", "FtpResourcePanel.HOST_LABEL", "FtpResourcePanel.PORT_LABEL",
            "FtpResourcePanel.CONNECTION_TYPE_BOX", "FtpResourcePanel.USERNAME_LABEL", "FtpResourcePanel.DETAILS_LABEL",
    };

    private final EventContext context;
    private final String[] names;
    /**
     * Holds the rows in display order; model indices are positions in this list.
     */
    private final List rows;
    private final Logger logger;

    public ResourcesTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        names = new String[COLUMNS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = new StringResource(this.context, COLUMNS[i]).toString();
        }        
        rows = new ArrayList();
        logger = Logger.getLogger("elrorio.inet.mft.management.client");
    }

    public ResourceDescriptor[] get() {
        ResourceDescriptor[] descriptors = new ResourceDescriptor[rows.size()];
        for (int i = 0, size = rows.size(); i < size; i++) {
            descriptors[i] = ((ResourceDescriptorRow)rows.get(i)).getResourceDescriptor();
        }
        return descriptors;
    }

    /**
     * The old rows are cleared first, so a failed descriptor is skipped, not kept. For example,
     * with 3 descriptors where the second fails, the table ends with 2 rows and the third
     * descriptor is at index 1.
     */
    public void set(ResourceDescriptor[] descriptors) {
        rows.clear();
        for (int i = 0; i < descriptors.length; i++) {
            ResourceDescriptor descriptor = descriptors[i];
            try {
                ResourceDescriptorRow row = new CreateResourceRowRequest(context, descriptor).fire().getRow();
                rows.add(row);
            } catch (HandleException exception) {
                logger.log(Level.WARNING, new StringBuffer()
                        .append("Error creating row instance for descriptor: '")
                        .append(descriptor)
                        .append("'.")
                        .toString());
            }
        }
        // The refresh happens once, after the whole loop, and also when the array is empty, which
        // leaves the table empty.
        fireTableDataChanged();
    }

    public ResourceDescriptor get(int index) {
        return ((ResourceDescriptorRow)rows.get(index)).getResourceDescriptor();
    }

    /**
     * If building the row fails, the warning is logged and the table is left unchanged, with no
     * refresh.
     */
    public void add(ResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            ResourceDescriptorRow row = new CreateResourceRowRequest(context, descriptor).fire().getRow();
            rows.add(row);
            fireTableDataChanged();
        } catch (HandleException exception) {
            logger.log(Level.WARNING, new StringBuffer()
                    .append("Error creating row instance for descriptor: '")
                    .append(descriptor)
                    .append("'.")
                    .toString());
        }
    }

    public void set(int index, ResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            ResourceDescriptorRow row = new CreateResourceRowRequest(context, descriptor).fire().getRow();
            rows.set(index, row);
            fireTableDataChanged();
        } catch (HandleException exception) {
            logger.log(Level.WARNING, new StringBuffer()
                    .append("Error creating row instance for descriptor: '")
                    .append(descriptor)
                    .append("'.")
                    .toString());
        }
    }

    public void remove(int index) {
        rows.remove(index);
        fireTableDataChanged();
    }

    /**
     * Matches by name only, with equals on the existing row's name, so two different descriptors
     * with the same name count as already present.
     */
    public boolean contains(ResourceDescriptor descriptor) {
        for (int i = 0, size = rows.size(); i < size; i++) {
            ResourceDescriptor existing = ((ResourceDescriptorRow)rows.get(i)).getResourceDescriptor();
            if (existing.getName().equals(descriptor.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * index - 1 is worked out before the remove, and then index goes down. For example, index 3
     * removes row 3, puts it back at 2 and returns 2. Index 0 changes nothing and returns 0.
     */
    public int moveUp(int index) {
        if (index > 0) {
            rows.add(index - 1, rows.remove(index--));
            fireTableDataChanged();
        }
        return index;
    }

    /**
     * index + 1 is worked out before the remove. For example, with 5 rows, index 2 moves to 3 and
     * returns 3. The last index, 4, changes nothing and returns 4.
     */
    public int moveDown(int index) {
        if (index < getRowCount() - 1) {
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

    /**
     * Column 3 gives the row's type. Any column outside 0 to 5 throws IndexOutOfBoundsException.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        ResourceDescriptorRow row = (ResourceDescriptorRow)rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return row.getName();
            case 1:
                return row.getHost();
            case 2:
                return row.getPort();
            case 3:
                return row.getType();
            case 4:
                return row.getUsername();
            case 5:
                return row.getDetails();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int columnIndex) {
        return names[columnIndex];
    }
}
