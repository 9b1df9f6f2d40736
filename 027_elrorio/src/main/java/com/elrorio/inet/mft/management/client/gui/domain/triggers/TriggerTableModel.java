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

  private static final String[] columnNames = {
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars(""))
  };

  private final String[] columnNames2 = new String[TriggerTableModel.columnNames.length];

  private final List<Trigger> triggers;

  public TriggerTableModel(EventContext ctx, Trigger[] triggers) {
    super();
    for (int i = 0; i < columnNames2.length; i++) {
      this.columnNames2[i] = new StringResource(ctx, columnNames[i]).toString();
    }
    this.triggers = CollectionTools.newLinkedList();
    setTriggers(triggers);
  }

  public Trigger[] getTriggers() {
    return (Trigger[]) triggers.toArray(new Trigger[triggers.size()]);
  }

  public void setTriggers(Trigger[] triggers) {
    this.triggers.clear();
    this.triggers.addAll(Arrays.asList(triggers));
    fireTableDataChanged();
  }

  public Trigger getTrigger(int index) {
    return triggers.get(index);
  }

  public void addTrigger(Trigger trigger) {
    Assert.notNull(trigger);
    triggers.add(trigger);
    fireTableDataChanged();
  }

  public void setTrigger(int index, Trigger trigger) {
    Assert.notNull(trigger);
    triggers.set(index, trigger);
    fireTableDataChanged();
  }

  public void removeTrigger(int index) {
    triggers.remove(index);
    fireTableDataChanged();
  }

  public boolean containsTrigger(Trigger trigger) {
    return triggers.contains(trigger);
  }

  public int moveUp(int index) {
    if (index > 0) {
      int newIndex = index - 1;
      triggers.add(newIndex, triggers.remove(index));
      fireTableDataChanged();
      return newIndex;
    }
    return index;
  }

  public int moveDown(int index) {
    if (index < getRowCount() - 1) {
      int newIndex = index + 1;
      triggers.add(newIndex, triggers.remove(index));
      fireTableDataChanged();
      return newIndex;
    }
    return index;
  }

  public int getColumnCount() {
    return columnNames2.length;
  }

  public Class getColumnClass(int col) {
    if (col == 1) return Class.class;
    else if (col == 2) return Boolean.class;
    else return Object.class;
  }

  public int getRowCount() {
    return triggers.size();
  }

  public String getColumnName(int col) {
    return columnNames2[col];
  }

  public Object getValueAt(int row, int col) {
    Trigger trigger = getTrigger(row);
    switch (col) {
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
      default:
        throw new IndexOutOfBoundsException();
    }
  }

  private Class[] getActionClasses(Trigger trigger) {
    ActionContext[] ctxs = trigger.getContexts();
    Class[] objects = new Class[ctxs.length];
    for (int i = 0; i < ctxs.length; i++) {
      ActionContext ctx = ctxs[i];
      objects[i] = (ctx.getActionClass());
    }
    return objects;
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    // single-character strings get an extra mask
    if (chars.length < 2) chars[0] ^= 0x6;
    return chars;
  }

  private static String fromXorChars(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < (length = chars.length); i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x57;
          break;
        case 1:
          mask = 0x67;
          break;
        case 2:
          mask = 0x3c;
          break;
        case 3:
          mask = 0x1a;
          break;
        default:
          mask = 0x6;
          break;
      }
      // decode
      chars[i] ^= mask;
    }
    return new String(chars).intern();
  }
}
