package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteContextAction extends ContextAction {

  private static final String name = decodeString(decodeChars(""));
  private static final String description = decodeString(decodeChars(""));
  private final JTable table;

  private static final String title = decodeString(decodeChars(""));
  private static final String message = decodeString(decodeChars(""));
  private static final String[] labels = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
  };

  public DeleteContextAction(EventContext parent, JTable table) {
    super(parent, name, description);
    Assert.notNull(table);
    this.table = table;
  }

  public void actionPerformed(ActionEvent e) {
    int index = table.getSelectedRow();
    if (index == -1) {
      return;
    }
    ActionTableModel model = (ActionTableModel) table.getModel();
    ActionContext ctx = model.getActionContext(index);
    if (confirmDelete(ctx)) {
      model.removeRow(index);
    }
  }

  private boolean confirmDelete(ActionContext ctx) {
    return new Confirmation(context, title, message).show(getDisplayName(ctx));
  }

  private String getDisplayName(ActionContext ctx) {
    String name = ctx.getActionClass().getName();
    name = name.substring(name.lastIndexOf('.') + 1);
    return name.replaceAll(labels[3], labels[1]).replaceAll(labels[0], labels[2]);
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    // single-character strings get an extra mask
    if (chars.length < 2) chars[0] ^= 0xd;
    return chars;
  }

  private static String decodeString(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < (length = chars.length); i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x9;
          break;
        case 1:
          mask = 0x52;
          break;
        case 2:
          mask = 0x32;
          break;
        case 3:
          mask = 0x28;
          break;
        default:
          mask = 0xd;
          break;
      }
      // decode
      chars[i] ^= mask;
    }
    return new String(chars).intern();
  }
}
