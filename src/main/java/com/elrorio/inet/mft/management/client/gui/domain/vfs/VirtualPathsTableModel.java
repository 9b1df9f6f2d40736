package com.elrorio.inet.mft.management.client.gui.domain.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 * <p><code>VirtualPathsTableModel</code> class creates internal representation
 * for <code>VirtualFileDescriptor</code> components.</p>
 *
 * @see com.elrorio.inet.vfs.VirtualFileDescriptor
 */
public final class VirtualPathsTableModel extends AbstractTableModel implements RowList {

    /**
     * <p>Set of columns.</p>
     */
    private static final String[] COLUMNS = new String[]{
        "label.path",
        "label.real_path_resource",
        "label.virtual_path_permissions"
    };

    /**
     * <p>Event context.</p>
     */
    private final EventContext context;

    /**
     * <p>Columns names.</p>
     */
    private final String[] names;

    /**
     * <p>Table rows.</p>
     */
    private final List rows;

    /**
     * <p>Logger instance.</p>
     */
    private final Logger logger;

    /**
     * <p>Construct class instance.</p>
     *
     * @param context event context
     */
    public VirtualPathsTableModel(final EventContext context) {
        // The context is required because column titles and row creation both go through it.
        Assert.notNull(context);
        this.context = context;
        names = new String[COLUMNS.length];
        for (int count = 0; count < names.length; count++) {
            // Titles are resolved once from resource keys, in the same order that getValueAt uses
            // for columns.
            names[count] = new StringResource(this.context, COLUMNS[count]).toString();
        }
        rows = new ArrayList();
        logger = Logger.getLogger("elrorio.inet.mft.management.client");
    }

    /**
     * <p>Return descriptors list.</p>
     *
     * @return descriptors
     */
    public VirtualFileDescriptor[] get() {
        // Returns a new array in current row order, including any order changed by moveUp or
        // moveDown.
        final VirtualFileDescriptor[] his = new VirtualFileDescriptor[rows.size()];
        for (int count = 0, size = rows.size(); count < size; count++) {
            his[count] = ((VirtualFileDescriptorRow)rows.get(count)).getDescriptor();
        }
        return his;
    }

    /**
     * <p>Set descriptors array.</p>
     *
     * @param descriptors descriptors array
     */
    public void set(final VirtualFileDescriptor[] descriptors) {
        // Replaces every row. A null array throws on descriptors.length once the old rows are
        // already cleared.
        rows.clear();
        for (int count = 0; count < descriptors.length; count++) {
            final VirtualFileDescriptor descriptor = descriptors[count];
            try {
                final CreateVirtualFileDescriptorRowRequest request =
                        new CreateVirtualFileDescriptorRowRequest(context, descriptor);
                // A descriptor whose row request fails with HandleException is logged and skipped.
                // The table can then hold fewer rows than were passed in, and get() returns fewer.
                rows.add(request.fire().getRow());
            } catch (HandleException exception) {
                logger.log(Level.WARNING, "Error creating row instance for descriptor: '" + descriptor + "'.");
            }
        }
        // One notification is sent after the whole rebuild, not one per row.
        fireTableDataChanged();
    }

    /**
     * <p>Return descriptor.</p>
     *
     * @param rowIndex row index
     *
     * @return virtual file descriptor instance
     */
    public VirtualFileDescriptor get(final int rowIndex) {
        return ((VirtualFileDescriptorRow)rows.get(rowIndex)).getDescriptor();
    }

    /**
     * <p>Add new descriptor.</p>
     *
     * @param descriptor descriptor instance to be added
     */
    public void add(final VirtualFileDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            // If row creation fails, nothing is added and no change event is fired.
            final CreateVirtualFileDescriptorRowRequest request = new CreateVirtualFileDescriptorRowRequest(context, descriptor);
            rows.add(request.fire().getRow());
            fireTableDataChanged();
        } catch (HandleException exception) {
            logger.log(Level.WARNING, "Error creating row instance for descriptor: '" + descriptor + "'.");
        }
    }

    /**
     * <p>Set modified descriptor instance.</p>
     *
     * @param rowIndex row index
     * @param descriptor descriptor instance to be sets
     */
    public void set(final int rowIndex, final VirtualFileDescriptor descriptor) {
        Assert.notNull(descriptor);
        try {
            // The row is built before the list is touched, so a failed request leaves the old row
            // in place.
            final CreateVirtualFileDescriptorRowRequest request = new CreateVirtualFileDescriptorRowRequest(context, descriptor);
            rows.set(rowIndex, request.fire().getRow());
            fireTableDataChanged();
        } catch (HandleException exception) {
            logger.log(Level.WARNING, "Error creating row instance for descriptor: '" + descriptor + "'.");
        }
    }

    /**
     * <p>Remove specified row.</p>
     *
     * @param rowIndex row index
     */
    public void remove(final int rowIndex) {
        rows.remove(rowIndex);
        fireTableDataChanged();
    }

    /**
     * <p>Return <code>true</code> for cases, when descriptor with the same path
     * exists in this table.</p>
     *
     * @param descriptor descriptor instance
     *
     * @return <code>true</code> - if descriptor path points to some descriptor
     */
    public boolean contains(final VirtualFileDescriptor descriptor) {
        // Matches on the descriptor's own path, not the display path with a separator appended.
        // Using "/" as separator, "data" and "data/" count as different paths. The comparison is
        // exact and case-sensitive.
        for (int count = 0, size = rows.size(); count < size; count++) {
            final VirtualFileDescriptor otherPath = ((VirtualFileDescriptorRow)rows.get(count)).getDescriptor();
            if (otherPath.getPath().equals(descriptor.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>Move up specified row.</p>
     *
     * @param rowIndex row index to be modified
     *
     * @return new row index
     */
    public int moveUp(final int rowIndex) {
        // The first row cannot move up and its index comes back unchanged. Otherwise, row 2 is
        // removed and reinserted at 1, and 1 is returned so the caller can follow it.
        if (rowIndex > 0) {
            final int newIndex = rowIndex - 1;
            rows.add(newIndex, rows.remove(rowIndex));
            fireTableDataChanged();
            return newIndex;
        }
        return rowIndex;
    }

    /**
     * <p>Move down specified row.</p>
     *
     * @param rowIndex row index to be modified
     *
     * @return new row index
     */
    public int moveDown(final int rowIndex) {
        // The last row cannot move down. For 4 rows, index 3 is returned unchanged.
        if (rowIndex < getRowCount() - 1) {
            final int newIndex = rowIndex + 1;
            rows.add(newIndex, rows.remove(rowIndex));
            fireTableDataChanged();
            return newIndex;
        }
        return rowIndex;
    }

    /**
     * <p>Return number of columns.</p>
     *
     * @return number of columns
     */
    public int getColumnCount() {
        return names.length;
    }

    /**
     * <p>Return number of rows.</p>
     *
     * @return number of rows
     */
    public int getRowCount() {
        return rows.size();
    }

    /**
     * <p>Return value for specified column.</p>
     *
     * @param rowIndex row index
     * @param columnIndex column index
     *
     * @return row object.
     */
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // Cases must follow the column order: path, real path or resource, then permissions.
        final VirtualFileDescriptorRow row = (VirtualFileDescriptorRow)rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return row.getPath();
            case 1:
                return row.getDetails();
            case 2:
                return row.getPermissions();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * <p>Return column name.</p>
     *
     * @param columnIndex column index
     *
     * @return column name
     */
    public String getColumnName(final int columnIndex) {
        return names[columnIndex];
    }
}
