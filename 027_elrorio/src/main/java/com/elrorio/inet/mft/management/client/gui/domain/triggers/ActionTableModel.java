package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class ActionTableModel extends AbstractTableModel implements RowList {

    private static final int CLASS_COLUMN = 0;
    private static final String EMPTY_TEXT = "";

    private static final String columnKeys[] = new String[]{
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };
    private final String columnNames[] = new String[columnKeys.length];

    private final List rows;

    public ActionTableModel(EventContext context) {
        super();
        int flag = TriggerSettingsPanel.flag;
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = new StringResource(context, columnKeys[i]).toString();
            if (flag != 0) {
                break;
            }
        }
        rows = new ArrayList();
    }

    public ActionContext[] getActionContexts() {
        int flag = TriggerSettingsPanel.flag;
        ActionContext[] contexts = new ActionContext[rows.size()];
        for (int i = 0, size = rows.size(); i < size; i++) {
            contexts[i] = ((ActionRow)rows.get(i)).context;
            if (flag != 0) {
                break;
            }
        }
        return contexts;
    }

    public void setActionContexts(ActionContext[] contexts) {
        int flag = TriggerSettingsPanel.flag;
        rows.clear();
        for (int i = 0; i < contexts.length; i++) {
            addAction(contexts[i]);
            if (flag != 0) {
                break;
            }
        }
        fireTableDataChanged();
    }

    public void addAction(ActionContext context) {
        Assert.notNull(context);
        rows.add(new ActionRow(context, describe(context)));
        fireTableDataChanged();
    }

    public void removeRow(int row) {
        rows.remove(row);
        fireTableDataChanged();
    }

    public ActionContext getActionContext(int row) {
        return ((ActionRow)rows.get(row)).context;
    }

    public void setActionContext(int row, ActionContext context) {
        Assert.notNull(context);
        rows.set(row, new ActionRow(context, describe(context)));
        fireTableDataChanged();
    }

    public boolean containsAction(ActionContext context) {
        return rows.contains(new ActionRow(context, EMPTY_TEXT));
    }

    public int moveUp(int row) {
        if (row > 0) {
            rows.add(row - 1, rows.remove(row));
            fireTableDataChanged();
            return row - 1;
        }
        return row;
    }

    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            rows.add(row + 1, rows.remove(row));
            fireTableDataChanged();
            return row + 1;
        }
        return row;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Class getColumnClass(int col) {
        return col == CLASS_COLUMN ? Class.class : Object.class;
    }

    public int getRowCount() {
        return rows.size();
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        ActionRow entry = (ActionRow)rows.get(row);
        switch (col) {
            case CLASS_COLUMN:
                return entry.context.getActionClass();
            case 1:
                return entry.description;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    private String describe(ActionContext context) {
        Class actionClass = context.getActionClass();
        try {
            return ((AbstractAction)actionClass.newInstance()).getDescription();
        } catch (Exception e) {
            return EMPTY_TEXT;
        }
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'M';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 'Q' : i % 5 == 1 ? 'l' : i % 5 == 2 ? '|' : i % 5 == 3 ? '&' : 'M';
        }
        return new String(chars).intern();
    }
}
