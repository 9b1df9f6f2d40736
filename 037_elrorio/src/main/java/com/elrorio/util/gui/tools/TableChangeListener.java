package com.elrorio.util.gui.tools;

import com.elrorio.util.ServerContext;
import com.elrorio.util.StringUtil;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Listener that posts the container's message when a watched table changes
 * or when the container's showing state changes.
 */
public class TableChangeListener implements TableModelListener, HierarchyListener, PropertyChangeListener {

    private static final String tableModelProperty;

    static {
        tableModelProperty = decode("");
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    private final ServerContext dialogOwner;
    private final com.elrorio.util.gui.containers.ContextPanel container;

    /**
     * Creates an instance of {@link TableChangeListener}.
     * @param container the {@link com.elrorio.util.gui.containers.ContextPanel}
     */
    public TableChangeListener(com.elrorio.util.gui.containers.ContextPanel container) {
        this.dialogOwner = container.getContext();
        this.container = container;
        watchHierarchy(container);
    }

    /**
     * Listens for hierarchy changes.
     * @param component {@link Component} to watch hierarchy changes upon to.
     */
    public void watchHierarchy(Component component) {
        component.addHierarchyListener(this);
    }

    /**
     * Ceases to listen for hierarchy changes.
     * @param component the {@link Component} to unwatch hierarchy changes.
     */
    public void unwatchHierarchy(Component component) {
        component.removeHierarchyListener(this);
    }

    /**
     * Listens for table changes.
     * @param table the {@link JTable} to watch changes on.
     */
    public void watchTable(JTable table) {
        table.getModel().addTableModelListener(this);
        table.addPropertyChangeListener(tableModelProperty, this);
    }

    /**
     * Cease to listen for table changes.
     * @param table the {@link javax.swing.JTable}
     */
    public void unwatchTable(JTable table) {
        table.getModel().removeTableModelListener(this);
        table.removePropertyChangeListener(tableModelProperty, this);
    }

    @Override
    public void hierarchyChanged(HierarchyEvent event) {
        boolean altMode = DialogFactory.altMode;
        if (4 == event.getChangeFlags()) {
            Component component = event.getComponent();
            if (container != component) {
                showMessage(component.isShowing() ? null : container.getMessage());
                if (!altMode)
                    return;
            }
            showMessage(component.isShowing() ? container.getMessage() : null);
        }
    }

    @Override
    public void tableChanged(TableModelEvent event) {
        showMessage(container.getMessage());
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (tableModelProperty.equals(event.getPropertyName())) {
            TableModel oldModel = (TableModel) event.getOldValue();
            TableModel newModel = (TableModel) event.getNewValue();
            if (oldModel != null)
                oldModel.removeTableModelListener(this);
            if (newModel != null)
                newModel.addTableModelListener(this);
        }
    }

    private void showMessage(String message) {
        new com.elrorio.util.gui.containers.MessageEvent(dialogOwner, StringUtil.isNotBlank(message) ? message : "", 2).fire();
    }
}
