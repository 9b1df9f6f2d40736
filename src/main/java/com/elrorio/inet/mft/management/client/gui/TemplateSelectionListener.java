package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.gui.tools.TableSorter;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TemplateSelectionListener
  implements ListSelectionListener
{
  private static final String reservedName = decodeString(
      toXorChars(
        ""));
  final AccountTablePanel owner;
  
  TemplateSelectionListener(AccountTablePanel owner)
  {
    this.owner = owner;
  }
  
  public void valueChanged(ListSelectionEvent e)
  {
    JTable table = AccountTablePanel.getTable(owner);
    int selectedRow = table.getSelectedRow();
    boolean match = selectedRow != -1;
    
    AccountTablePanel.getEditAction(owner).setEnabled(match);
    
    TableSorter sorter = (TableSorter)AccountTablePanel.getTable(owner).getModel();
    int templateIndex = sorter.modelIndex(selectedRow);
    
    AccountTemplateTableModel model = AccountTablePanel.getModel(owner);
    AccountTemplate template = model.getTemplate(templateIndex);
    // the reserved template cannot be deleted
    if ((match) && (template.getName().equalsIgnoreCase(reservedName))) {
      match = false;
    }
    AccountTablePanel.getDeleteAction(owner).setEnabled(match);
  }
  
  private static char[] toXorChars(String str)
  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x38));
    }
    return chars;
  }
  
  private static String decodeString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      char c = chars[i];
      
      int index = i % 5;
      switch (index)
      {
      case 0: 
        index = 32;
        break;
      case 1: 
        index = 115;
        break;
      case 2: 
        index = 52;
        break;
      case 3: 
        index = 118;
        break;
      case 4: 
      default: 
        index = 56;
      }
      c = (char)(c ^ index);
      
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
