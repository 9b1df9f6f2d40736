package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveRowAction
  extends ContextAction
{

  private final JTable table;
  private static final String[] resourceKeys = {
    decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor(""))
  };

  public RemoveRowAction(EventContext eventcontext, JTable jtable)
  {
    super(eventcontext, resourceKeys[1], resourceKeys[0]);
    Assert.notNull(jtable);
    table = jtable;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    int row = table.getSelectedRow();
    if (row == -1)
    {
      return;
    } else
    {
      StringListTableModel model = (StringListTableModel)table.getModel();
      String oldvalue = model.removeRow(row);
      if (!confirmRemoval(oldvalue))
        model.insertRow(row, oldvalue);
      return;
    }
  }

  private boolean confirmRemoval(String s)
  {
    Confirmation confirmation = new Confirmation(context, resourceKeys[3], resourceKeys[2]);
    return confirmation.show(s);
  }

  private static char[] toCharArrayXor(String s)
  {
    char chars[] = s.toCharArray();
    // short strings get one more XOR with the last key
    if (chars.length < 2)
      chars[0] = (char)(chars[0] ^ 6);
    return chars;
  }

  private static String decodeString(char chars[])
  {
    for (int i1 = 0; i1 < chars.length; i1++)
      switch (i1 % 5)
      {
      case 0:
        chars[i1] = (char)(chars[i1] ^ 0xa);
        break;

      case 1:
        chars[i1] = (char)(chars[i1] ^ 0x1e);
        break;

      case 2:
        chars[i1] = (char)(chars[i1] ^ 0x63);
        break;

      case 3:
        chars[i1] = (char)(chars[i1] ^ 0x5b);
        break;

      default:
        chars[i1] = (char)(chars[i1] ^ 6);
        break;
      }

    return (new String(chars)).intern();
  }

}
