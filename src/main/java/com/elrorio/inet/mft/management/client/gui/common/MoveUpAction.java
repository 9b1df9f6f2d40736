package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.RowList;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MoveUpAction extends ContextAction implements ListSelectionListener
{
  private final JTable table;
  private final RowList rows;
  private static final String nameKey = decode(toChars(""));
  private static final String descriptionKey = decode(toChars(""));

  public MoveUpAction(EventContext context, JTable table)
  {
    this(context, table, false);
  }

  public MoveUpAction(EventContext context, JTable table, boolean autoUpdate)
  {
    super(context, nameKey, descriptionKey);
    Assert.notNull(table);
    this.table = table;
    this.rows = (RowList) table.getModel();
    if (autoUpdate)
    {
      table.getSelectionModel().addListSelectionListener(this);
      updateEnabled();
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    int selectedRow = table.getSelectedRow();
    int newRow = rows.moveUp(selectedRow);
    table.getSelectionModel().setSelectionInterval(newRow, newRow);
  }

  public void valueChanged(ListSelectionEvent e)
  {
    updateEnabled();
  }

  private void updateEnabled()
  {
    int selectedRow = table.getSelectedRow();
    setEnabled(selectedRow != -1 && selectedRow > 0);
  }


  private static char[] toChars(String pString)
  {
    char[] chars = pString.toCharArray();
    if (chars.length < 2) chars[0] ^= 0xd;
    return chars;
  }

  private static String decode(char[] chars)
  {
    for (int i = 0, len = chars.length; i < len; i++)
    {
      chars[i] ^= i % 5 == 2 ? (char) 0x20 :
                  i % 5 == 3 ? (char) 0x3 :
                  i % 5 == 1 ? (char) 0x68 :
                  i % 5 == 0 ? (char) 0x4c :
                               (char) 0xd;
    }
    return new String(chars).intern();
  }
}
