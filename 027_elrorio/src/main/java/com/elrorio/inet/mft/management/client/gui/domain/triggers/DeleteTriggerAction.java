package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteTriggerAction extends ContextAction {

  private static final String name = decodeString(decodeChars(""));
  private static final String description = decodeString(decodeChars(""));
  private static final String title = decodeString(decodeChars(""));
  private static final String message = decodeString(decodeChars(""));
  private final JTable table;

  public DeleteTriggerAction(EventContext parent, JTable table) {
    super(parent, name, description);
    Assert.notNull(table);
    this.table = table;
  }

  public void actionPerformed(ActionEvent e) {
    int index = table.getSelectedRow();
    if (index == -1) {
      return;
    }
    TriggerTableModel model = (TriggerTableModel) table.getModel();
    Trigger trigger = model.getTrigger(index);
    if (confirmDelete(trigger)) {
      model.removeTrigger(index);
    }
  }

  private boolean confirmDelete(Trigger trigger) {
    return new Confirmation(context, title, message).show(trigger.getName());
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    // single-character strings get an extra mask
    if (chars.length < 2) chars[0] ^= 0x29;
    return chars;
  }

  private static String decodeString(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < (length = chars.length); i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x70;
          break;
        case 1:
          mask = 0x77;
          break;
        case 2:
          mask = 0x5f;
          break;
        case 3:
          mask = 0x63;
          break;
        default:
          mask = 0x29;
          break;
      }
      // decode
      chars[i] ^= mask;
    }
    return new String(chars).intern();
  }
}
