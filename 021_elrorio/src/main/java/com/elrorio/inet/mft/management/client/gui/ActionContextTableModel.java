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

    private static final int CLASS_COLUMN = 0;

    private static final String EMPTY = "";

    private static final String[] columnKeys = {
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars(""))
    };

    private final String[] columnNames = new String[columnKeys.length];
    private final List rows;

    public ActionContextTableModel(EventContext context) {
        boolean isVerbose = PropertyPanel.verbose;
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = new StringResource(context, columnKeys[i]).toString();
            if(isVerbose) {
                break;
            }
        }
        rows = new ArrayList();
    }

    public ActionContext[] getContexts() {
        boolean isVerbose = PropertyPanel.verbose;
        ActionContext[] contexts = new ActionContext[rows.size()];
        for (int i = 0, n = rows.size(); i < n; i++) {
            contexts[i] = ((ActionRow)rows.get(i)).actionContext;
            if(isVerbose)
            {
                break;
            }
        }
        return contexts;
    }

    public void setContexts(ActionContext[] contexts) {
        boolean isVerbose = PropertyPanel.verbose;
        rows.clear();
        int i = 0;
        while(i < contexts.length) {
            addContext(contexts[i]);
            i++;
            if(isVerbose)
            {
                break;
            }
        }

        fireTableDataChanged();
    }

    public void addContext(ActionContext context) {
        Assert.notNull(context);
        rows.add(new ActionRow(context, describe(context)));
        fireTableDataChanged();
    }

    public void removeRow(int index) {
        rows.remove(index);
        fireTableDataChanged();
    }

    public ActionContext getContextAt(int index) {
        return ((ActionRow)rows.get(index)).actionContext;
    }

    public void setContextAt(int index, ActionContext context) {
        Assert.notNull(context);
        rows.set(index, new ActionRow(context, describe(context)));
        fireTableDataChanged();
    }

    public boolean containsContext(ActionContext context) {
        return rows.contains(new ActionRow(context, EMPTY));
    }

    public int moveUp(int index) {
        if (index > 0) {
            int newIndex = index - 1;
            rows.add(newIndex, rows.remove(index));
            fireTableDataChanged();
            return newIndex;
        } else {
            return index;
        }
    }

    public int moveDown(int index) {
        if (index < getRowCount() - 1) {
            int newIndex = index + 1;
            rows.add(newIndex, rows.remove(index));
            fireTableDataChanged();
            return newIndex;
        } else {
            return index;
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Class getColumnClass(int index) {
        return (index == CLASS_COLUMN) ? Class.class : Object.class;
    }

    public int getRowCount() {
        return rows.size();
    }

    public String getColumnName(int index) {
        return columnNames[index];
    }

    public Object getValueAt(int row, int col) {
        ActionRow row2 = (ActionRow)rows.get(row);
        switch (col) {
        case 0:
            return row2.actionContext.getActionClass();
        case 1:
            return row2.description;
        default:
            throw new IndexOutOfBoundsException();
        }
    }

    private String describe(ActionContext context) {
        Class clazz = context.getActionClass();
        try {
            return ((AbstractAction)clazz.newInstance()).getDescription();
        } catch (Exception ignore) {
            return EMPTY;
        }

    }

    private static char[] decodeStringChars(String x) {
        char[] val = x.toCharArray();
        if (val.length < 2) {
            val[0] ^= 62;
        }
        return val;
    }

    private static String decodeChars(char[] val) {
        for (int i2 = 0, i = val.length, i3 = i2; i > i2; i3 = ++i2) {
            char[] vals = val;
            int x = i3;
            char c = val[i3];
            switch (i3 % 5) {
            case 0:
                c = (char)(c ^ 18);
                break;
            case 1:
                c = (char)(c ^ 70);
                break;
            case 2:
                c = (char)(c ^ 65);
                break;
            case 3:
                c = (char)(c ^ 16);
                break;
            default:
                c = (char)(c ^ 62);
                break;
            }
            vals[x] = c;
        }
        return (new String(val)).intern();
    }
}
