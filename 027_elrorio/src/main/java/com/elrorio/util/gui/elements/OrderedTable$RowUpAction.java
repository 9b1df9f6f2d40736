package com.elrorio.util.gui.elements;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OrderedTable$RowUpAction extends AbstractAction
{
  final OrderedTable table;

  private static final String upLabels[] = new String[] {
    decodeString(decodeChars("")), decodeString(decodeChars(""))
  };

  public OrderedTable$RowUpAction(OrderedTable table)
  {
    this.table = table;
  }

  public void actionPerformed(ActionEvent e)
  {
    OrderedTable.moveRowUp(table);
  }

  public void initLabels(String name, char mnemonic)
  {
    putValue(upLabels[0], name);
    putValue(upLabels[1], new Integer(mnemonic));
  }

  private static char[] decodeChars(String s)
  {
    char dc[] = s.toCharArray();
    if (dc.length < 2)
    {
      dc[0] = (char)(dc[0] ^ 0x22);
    }
    return dc;
  }

  private static String decodeString(char dc[])
  {
    for (int i = 0, n = dc.length; i < n; i++)
    {
      switch (i % 5)
      {
        case 0: dc[i] = (char)(dc[i] ^ 9); break;
        case 1: dc[i] = (char)(dc[i] ^ 28); break;
        case 2: dc[i] = (char)(dc[i] ^ 83); break;
        case 3: dc[i] = (char)(dc[i] ^ 97); break;
        default: dc[i] = (char)(dc[i] ^ 34); break;
      }
    }
    return new String(dc).intern();
  }
}
