package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class ActionContextTableModel extends AbstractTableModel implements RowList {

    private static final int DEFAULT_COLUMN_INDEX = 0;
    private static final String EMPTY = "";
    private static final String[] columnKeys = {
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    private final String[] columnNames;
    private final List rows;

    public ActionContextTableModel(EventContext context) {
        super();
        boolean singlePass = ControlFlags.singlePass;
        columnNames = new String[columnKeys.length];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = new StringResource(context, columnKeys[i]).toString();
            if (singlePass) {
                break;
            }
        }
        rows = new ArrayList();
    }

    public ActionContext[] getActionContexts() {
        boolean singlePass = ControlFlags.singlePass;
        ActionContext[] actionContexts = new ActionContext[rows.size()];
        for (int i = 0, j = rows.size(); i < j; i++) {
            actionContexts[i] = ((ActionContextRow) rows.get(i)).actionContext;
            if (singlePass) {
                break;
            }
        }
        return actionContexts;
    }

    public void setActionContexts(ActionContext[] actionContexts) {
        boolean singlePass = ControlFlags.singlePass;
        rows.clear();
        for (int i = 0; i < actionContexts.length; i++) {
            addActionContext(actionContexts[i]);
            if (singlePass) {
                break;
            }
        }
        fireTableDataChanged();
    }

    public void addActionContext(ActionContext actionContext) {
        Assert.notNull(actionContext);
        rows.add(new ActionContextRow(actionContext, getDescription2(actionContext)));
        fireTableDataChanged();
    }

    public void removeRow(int rowIndex) {
        rows.remove(rowIndex);
        fireTableDataChanged();
    }

    public ActionContext getActionContext(int rowIndex) {
        return ((ActionContextRow) rows.get(rowIndex)).actionContext;
    }

    public void setActionContext(int rowIndex, ActionContext value) {
        Assert.notNull(value);
        rows.set(rowIndex, new ActionContextRow(value,
                getDescription2(value)));
        fireTableDataChanged();
    }

    public boolean containsActionContext(ActionContext actionContext) {
        return rows.contains(new ActionContextRow(actionContext, EMPTY));
    }

    public int moveUp(int rowIndex) {
        if (rowIndex > 0) {
            rowIndex--;
            rows.add(rowIndex, rows.remove(rowIndex + 1));
            fireTableDataChanged();
            return rowIndex;
        }
        return rowIndex;
    }

    public int moveDown(int rowIndex) {
        if (rowIndex < getRowCount() - 1) {
            rowIndex++;
            rows.add(rowIndex, rows.remove(rowIndex - 1));
            fireTableDataChanged();
            return rowIndex;
        }
        return rowIndex;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Class getColumnClass(int column) {
        if (column == DEFAULT_COLUMN_INDEX) {
            return Class.class;
        } else {
            return Object.class;
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Object getValueAt(int rowIndex,
                             int columnIndex) {
        ActionContextRow row = (ActionContextRow) rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return row.actionContext.getActionClass();
            case 1:
                return row.description;
            default:
                throw new IndexOutOfBoundsException();
        }
    }


    private String getDescription2(ActionContext actionContext) {
        Class actionClass = actionContext.getActionClass();
        try {
            AbstractAction action = (AbstractAction) actionClass.newInstance();
            return action.getDescription();
        } catch (Exception e) {
            return EMPTY;
        }
    }

    private static char[] encodeChars(String string) {
        char[] stringChars = string.toCharArray();
        if (stringChars.length < 2) {
            stringChars[0] ^= 13;
        }
        return stringChars;
    }

    private static String decodeString(char[] stringChars) {
        for (int i = 0, j = stringChars.length; i < j; ++i) {
            char ch = stringChars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 13;
            }
            stringChars[i] = (char) (ch ^ key);
        }
        return new String(stringChars).intern();
    }

}
