/*
 * Turns Class objects and Class arrays into readable labels for both lists and tables. Swing's
 * default renderers do all the styling; only the icon and text are replaced. A label is the simple
 * class name with a configured suffix removed and a space inserted before each inner capitalized
 * word, and arrays become such labels joined by commas. Values of other types keep the default
 * rendering.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class ClassRenderer implements ListCellRenderer, TableCellRenderer
{
  private static final String DELIM = ", ";

  private final DefaultListCellRenderer listCellRenderer;

  private final DefaultTableCellRenderer tableCellRenderer;

  private final String suffixPattern;

  private final String camelWordPattern;

  public ClassRenderer()
  {
    this("");
  }

  /**
   * The suffix is placed into the regular expression unquoted, so its characters act as regex
   * syntax.
   */
  public ClassRenderer(String suffix)
  {
    Assert.notNull(suffix);
    // strips the given suffix from the simple class name
    this.suffixPattern = new StringBuffer().append("(.+)(").append(suffix).append(")$").toString();
    // matches each inner capitalized word so it can be separated by a space
    this.camelWordPattern = "(\\B\\p{Lu}[\\p{L}&&[^\\p{Lu}]]){1}";
    this.listCellRenderer = new DefaultListCellRenderer();
    this.tableCellRenderer = new DefaultTableCellRenderer();
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    Component component = listCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof Class[])
    {
      Class[] array = (Class[])value;
      listCellRenderer.setIcon(null);
      listCellRenderer.setText(getName(array));
    }
    else if (value instanceof Class)
    {
      Class c = (Class)value;
      listCellRenderer.setIcon(null);
      listCellRenderer.setText(getName(c));
    }
    return component;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
  {
    Component component = tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
    if (value instanceof Class)
    {
      Class c = (Class)value;
      tableCellRenderer.setIcon(null);
      tableCellRenderer.setText(getName(c));
    }
    if (value instanceof Class[])
    {
      Class[] array = (Class[])value;
      tableCellRenderer.setIcon(null);
      tableCellRenderer.setText(getName(array));
    }
    else if (value instanceof Class)
    {
      Class c = (Class)value;
      tableCellRenderer.setIcon(null);
      tableCellRenderer.setText(getName(c));
    }
    return component;
  }

  private String getName(Class c)
  {
    // With suffix Action, com.x.SendMailAction gives SendMailAction, then SendMail, then Send
    // Mail. FTPUploadAction becomes FTP Upload, because only a non-initial capital followed by a
    // non-capital letter gets a space. A name equal to the suffix stays as it is, since the
    // pattern needs at least one character before it.
    return getSimpleName(c).replaceAll(suffixPattern, "$1").replaceAll(camelWordPattern, " $1");
  }

  /**
   * Separators go only between items, e.g. two classes give "A, B".
   */
  private String getName(Class[] array)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < array.length; i++)
    {
      sb.append(getName(array[i]));
      if (i < array.length - 1)
      {
        sb.append(DELIM);
      }
    }
    return sb.toString();
  }

  /**
   * Array types recurse on the component type, so String[][] becomes String[][]. Otherwise
   * everything up to the last dot is cut off.
   */
  private String getSimpleName(Class c)
  {
    if (c.isArray())
    {
      return new StringBuffer().append(getSimpleName(c.getComponentType())).append("[]").toString();
    }
    String name = c.getName();
    return name.substring(name.lastIndexOf(".") + 1);
  }
}
