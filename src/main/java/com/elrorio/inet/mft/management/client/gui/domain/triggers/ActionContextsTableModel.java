/*
 * Holds an ordered list of action contexts as a two-column Swing table model. Column 0 shows each
 * context's action class, and column 1 shows a description fetched once from a fresh instance of
 * that class. Each mutator edits the row list and then fires a full data-changed event, so
 * attached tables repaint every row. Column headings come from resource keys resolved through the
 * event context at construction.
 */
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

final class ActionContextsTableModel extends AbstractTableModel implements RowList
{
  private static final int ACTION_CLASS = 0;

  private static final String EMPTY_VALUE = "";

  private static final String COLUMNS[] = {"label.action_name", "label.action_description"};

  private final String[] names;

  /**
   * Row objects, each pairing a context with the description computed when that context was added
   * or replaced.
   */
  private final List rows;

  public ActionContextsTableModel(EventContext context)
  {
    this.names = new String[COLUMNS.length];
    for (int i = 0; i < names.length; i++)
    {
      names[i] = new StringResource(context, COLUMNS[i]).toString();
    }
    this.rows = new ArrayList();
  }

  /**
   * Copies the contexts out in row order into a new array on each call.
   */
  public ActionContext[] getRows()
  {
    ActionContext[] contexts = new ActionContext[rows.size()];
    for (int i = 0, count = rows.size(); i < count; i++)
    {
      contexts[i] = ((Row)rows.get(i)).context;
    }
    return contexts;
  }

  /**
   * Replaces all rows. Each add fires its own change event and one more fires at the end, so an
   * empty array still notifies listeners that the table was cleared.
   */
  public void set(ActionContext[] contexts)
  {
    rows.clear();
    for (int i = 0; i < contexts.length; i++)
    {
      add(contexts[i]);
    }
    fireTableDataChanged();
  }

  public void add(ActionContext context)
  {
    Assert.notNull(context);
    rows.add(new Row(context, getDescription(context)));
    fireTableDataChanged();
  }

  public void remove(int index)
  {
    rows.remove(index);
    fireTableDataChanged();
  }

  public ActionContext get(int index)
  {
    return ((Row)rows.get(index)).context;
  }

  public void set(int index, ActionContext context)
  {
    Assert.notNull(context);
    rows.set(index, new Row(context, getDescription(context)));
    fireTableDataChanged();
  }

  public boolean contains(ActionContext context)
  {
    // The probe row's empty description plays no part in the match, so a lookup never instantiates
    // an action class.
    return rows.contains(new Row(context, EMPTY_VALUE));
  }

  /**
   * Swaps the row with the one above and returns its new index, e.g. 2 becomes 1. At index 0
   * nothing moves and 0 is returned, so callers can reselect the returned row either way.
   */
  public int moveUp(int index)
  {
    if (index > 0)
    {
      index--;
      rows.add(index, rows.remove(index + 1));
      fireTableDataChanged();
    }
    return index;
  }

  /**
   * Mirror of moveUp: in a three-row table index 1 becomes 2, while the last row stays put and its
   * index is returned unchanged.
   */
  public int moveDown(int index)
  {
    if (index < getRowCount() - 1)
    {
      index++;
      rows.add(index, rows.remove(index - 1));
      fireTableDataChanged();
    }
    return index;
  }

  public int getColumnCount()
  {
    return names.length;
  }

  static Class classClass;


  /**
   * Column 0 reports Class, so a table can pick a renderer registered for Class objects. Both
   * Class objects are looked up by name once and cached in static fields.
   */
  public Class getColumnClass(int columnIndex)
  {
    if (columnIndex == ACTION_CLASS)
    {
      return classClass == null ? (classClass = loadClass("java.lang.Class")) : classClass;
    }
    else
    {
      return objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass;
    }
  }

  public int getRowCount()
  {
    return rows.size();
  }

  public String getColumnName(int columnIndex)
  {
    return names[columnIndex];
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    final Row row = (Row)rows.get(rowIndex);
    switch (columnIndex)
    {
      case 0:
        return row.context.getActionClass();
      case 1:
        return row.description;
    }
    // Any column other than 0 or 1 is rejected.
    throw new IndexOutOfBoundsException();
  }

  /**
   * Instantiates the action class through its no-argument constructor and asks the instance for
   * its description. Any failure, such as a missing constructor or a class that is not an
   * AbstractAction, yields an empty string.
   */
  private String getDescription(ActionContext context)
  {
    final Class actionClass = context.getActionClass();
    try
    {
      final AbstractAction action = (AbstractAction)actionClass.newInstance();
      return action.getDescription();
    }
    catch (Exception e1)
    {
      return EMPTY_VALUE;
    }
  }

  private static final class Row
  {
    public final ActionContext context;

    public final String description;

    public Row(ActionContext context, String description)
    {
      this.context = context;
      this.description = description;
    }

    // rows are equal when they hold the same action context; the description is ignored
    public boolean equals(Object o)
    {
      if (this == o)
      {
        return true;
      }
      if (o == null || getClass() != o.getClass())
      {
        return false;
      }

      final Row row = (Row)o;
      return context.equals(row.context);
    }

    public int hashCode()
    {
      return context.hashCode();
    }
  }
  
  static Class objectClass;
  
  
  /**
   * Resolves a class by name and rethrows a missing class as NoClassDefFoundError, with the
   * original exception as its cause.
   */
  static Class loadClass(String className)
  {
    
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
    
  }
}
