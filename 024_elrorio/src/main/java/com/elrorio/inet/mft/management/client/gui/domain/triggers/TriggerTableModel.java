package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class TriggerTableModel extends AbstractTableModel implements RowList {

    public TriggerTableModel(EventContext context, Trigger[] triggers) {
        super();
        final int len = columnNames.length;
        for (int i = 0; i < len; i++) {
            columnNames[i] = new StringResource(context, columnKeys[i]).toString();
            if ( TriggersConfigPanel.firstEntryOnly ) { break; }
        }
        this.triggers= CollectionTools.newLinkedList();
        setTriggers(triggers);
    }

    public Trigger[] getTriggers() {
        return triggers.toArray(new Trigger[triggers.size()]);
    }

    public void setTriggers(Trigger[] newTriggers) {
        triggers.clear();
        triggers.addAll(Arrays.asList(newTriggers));
        fireTableDataChanged();
    }

    public Trigger getTrigger(int row) {
        return triggers.get(row);
    }

    public void addTrigger(Trigger trigger) {
        Assert.notNull(trigger);
        triggers.add(trigger);
        fireTableDataChanged();
    }

    public void setTrigger(int row, Trigger trigger) {
        Assert.notNull(trigger);
        triggers.set(row, trigger);
        fireTableDataChanged();
    }

    public void removeTrigger(int row) {
        triggers.remove(row);
        fireTableDataChanged();
    }

    public boolean containsTrigger(Trigger trigger) {
        return triggers.contains(trigger);
    }

    public int moveUp(int row) {
        if(row > 0) {
            int movedRow = row - 1;
            triggers.add(movedRow, triggers.remove(row));
            fireTableDataChanged();
            return movedRow;
        } else {
            return row;
        }
    }

    public int moveDown(int row) {
        if(row < getRowCount() - 1) {
            int movedRow = row + 1;
            triggers.add(movedRow, triggers.remove(row));
            fireTableDataChanged();
            return movedRow;
        } else {
            return row;
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
	public Class getColumnClass(int columnIndex) {
        if(columnIndex == 1) {
            return Class.class;
        }
        if(columnIndex == 2) {
            return Boolean.class;
        } else {
            return Object.class;
        }
    }

    public int getRowCount() {
        return triggers.size();
    }

    @Override
	public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Trigger trigger = getTrigger(rowIndex);
        switch (columnIndex) {
            default:
                throw new IndexOutOfBoundsException();
            case 0:
                return trigger.getName();
            case 1:
                return trigger.getEventClass();
            case 2:
                return trigger.isEnabled();
            case 3:
                return trigger.getExpression();
            case 4:
                return getActionClasses(trigger);
        }
    }

    private Class[] getActionClasses(Trigger trigger) {
        ActionContext[] contexts = trigger.getContexts();
        Class[] actionClasses = new Class[contexts.length];
        for (int i = 0; i < contexts.length; i++) {
            actionClasses[i] = contexts[i].getActionClass();

            if ( TriggersConfigPanel.firstEntryOnly ) { break; }
        }
        return actionClasses;
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Restores a string constant encoded with a rotating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    private static final String[] columnKeys= {
        decode(toKeyChars("")),
        decode(toKeyChars("")),
        decode(toKeyChars("")),
        decode(toKeyChars("")),
        decode(toKeyChars(""))
    };
    private final String[] columnNames= new String[columnKeys.length];
    private final List<Trigger> triggers;
}
