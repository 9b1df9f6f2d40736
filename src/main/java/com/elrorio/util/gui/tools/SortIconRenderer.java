package com.elrorio.util.gui.tools;

import com.elrorio.util.ArgumentChecks;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Adds sort icons to a table column header.
 */
public class SortIconRenderer implements TableCellRenderer {

    private final TableCellRenderer delegate;
    private final SortIconProvider iconProvider;

    /**
     * Installs a sort icon renderer that wraps the header's existing default renderer.
     * @param table the table to decorate.
     * @param iconProvider the icon provider to use.
     */
    public static void install(JTable table, SortIconProvider iconProvider) {
        JTableHeader header = table.getTableHeader();
        TableCellRenderer iconRenderer
            = new SortIconRenderer(header.getDefaultRenderer(), iconProvider);
        header.setDefaultRenderer(iconRenderer);
    }

    /**
     * Creates a sort icon renderer. To actually install the renderer, place it
     * as the default renderer of a table header.
     * @param delegate the delegate cell renderer.
     * @param iconProvider the icon provider to use.
     */
    public SortIconRenderer(TableCellRenderer delegate, SortIconProvider iconProvider) {
        ArgumentChecks.notNull(delegate);
        this.delegate = delegate;
        ArgumentChecks.notNull(iconProvider);
        this.iconProvider = iconProvider;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean selected,
                                                   boolean focus,
                                                   int row,
                                                   int column) {
        Component component
            = delegate.getTableCellRendererComponent(table, value, selected, focus, row, column);
        if (component instanceof JLabel)
            applyIcon(component, table, column);
        return component;
    }

    private void applyIcon(Component component, JTable table, int column) {
        JLabel label = (JLabel) component;
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        column = table.convertColumnIndexToModel(column);
        Icon icon = iconProvider.getIcon(column, label.getFont().getSize());
        label.setIcon(icon);
    }
}
