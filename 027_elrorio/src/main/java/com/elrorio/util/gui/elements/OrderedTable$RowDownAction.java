package com.elrorio.util.gui.elements;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OrderedTable$RowDownAction extends AbstractAction
{
  final OrderedTable table;

  private static final String downLabels[] = new String[] {
    decodeString(decodeChars("")), decodeString(decodeChars(""))
  };

  public OrderedTable$RowDownAction(OrderedTable table)
  {
    this.table = table;
  }

  public void actionPerformed(ActionEvent e)
  {
    OrderedTable.moveRowDown(table);
  }

  public void initLabels(String name, char mnemonic)
  {
    putValue(downLabels[1], name);
    putValue(downLabels[0], new Integer(mnemonic));
  }
  
  private static char[] decodeChars(String s)
  {
    char dc[] = s.toCharArray();
    if (dc.length < 2)
    {
      dc[0] = (char)(dc[0] ^ 0x13);
    }
    return dc;
  }

  private static String decodeString(char dc[])
  {
    for (int i = 0, n = dc.length; i < n; i++)
    {
      switch (i % 5)
      {
        case 0: dc[i] = (char)(dc[i] ^ 98); break;
        case 1: dc[i] = (char)(dc[i] ^ 90); break;
        case 2: dc[i] = (char)(dc[i] ^ 69); break;
        case 3: dc[i] = (char)(dc[i] ^ 36); break;
        default: dc[i] = (char)(dc[i] ^ 19); break;
      }
    }
    return new String(dc).intern();
  }
}
