/*
 * Table model listing action classes in order, with column 0 holding the class itself and column 1
 * a description obtained by instantiating it. Descriptions live in a map keyed by class and are
 * computed when a class is added, so repeated entries of one class share a single description.
 * Every mutator fires a full data-changed event.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

final class ActionsTableModel extends AbstractTableModel implements RowList
{
  private static final int ACTION_CLASS = 0;

  private static final String EMPTY_VALUE = "";

  private static final String COLUMNS[] = {"label.action_name", "label.action_description"};

  private final String[] names;

  private final List rows;

  /**
   * Maps class to description. An entry stays as long as at least one row holds that class.
   */
  private final Map descriptions;

  public ActionsTableModel(EventContext context, Class[] actionClasses)
  {
    this.names = new String[COLUMNS.length];
    for (int i = 0; i < names.length; i++)
    {
      names[i] = new StringResource(context, COLUMNS[i]).toString();
    }
    this.rows = new ArrayList();
    this.descriptions = new HashMap();
    setActionClasses(actionClasses);
  }

  public Class[] getActionClasses()
  {
    // Returns the rows in order as a new array.
    return (Class[])rows.toArray(new Class[rows.size()]);
  }

  /**
   * Clears rows and descriptions before re-adding, so no description from a previous list survives
   * a reset.
   */
  public void setActionClasses(Class[] actionClasses)
  {
    rows.clear();
    descriptions.clear();
    for (int i = 0; i < actionClasses.length; i++)
    {
      addActionClass(actionClasses[i]);
    }
    fireTableDataChanged();
  }

  public void addActionClass(Class actionClass)
  {
    Assert.notNull(actionClass);
    rows.add(actionClass);
    descriptions.put(actionClass, getDescription(actionClass));
    fireTableDataChanged();
  }

  /**
   * The description is kept while another row still holds the class: removing index 0 from [A, B,
   * A] keeps A's entry.
   */
  public void removeActionClass(int index)
  {
    final Class actionClass = (Class)rows.remove(index);
    if (!rows.contains(actionClass))
    {
      descriptions.remove(actionClass);
    }
    fireTableDataChanged();
  }

  public Class getActionClass(int index)
  {
    return (Class)rows.get(index);
  }

  public boolean contains(Class actionClass)
  {
    return rows.contains(actionClass);
  }

  /**
   * Moves the row up one place and returns its new index. Index 0 is returned unchanged.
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
   * Moves the row down one place. The last row stays put and its index is returned.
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
    final Class actionClass = getActionClass(rowIndex);
    switch (columnIndex)
    {
      case 0:
        return actionClass;
      case 1:
        // Served from the map, so rendering never instantiates an action.
        return descriptions.get(actionClass);
    }
    throw new IndexOutOfBoundsException();
  }

  /**
   * Any failure creating the instance or reading its description gives an empty string.
   */
  private String getDescription(Class actionClass)
  {
    try
    {
      final AbstractAction action = (AbstractAction)actionClass.newInstance();
      return action.getDescription();
    }
    catch (Exception e)
    {
      return EMPTY_VALUE;
    }
  }
  
  static Class objectClass;
  
  
  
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
