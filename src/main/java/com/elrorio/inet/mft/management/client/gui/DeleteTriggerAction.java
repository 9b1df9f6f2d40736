package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteTriggerAction extends ContextAction {

  private static final String name = decode(xor(""));
  private static final String description = decode(xor(""));
  private static final String confirmTitle = decode(xor(""));
  private static final String confirmMessage = decode(xor(""));

  private final JTable table;

  public DeleteTriggerAction(EventContext eventContext, JTable table) {
    super(eventContext, name, description);
    Assert.notNull(table);
    this.table = table;
  }


  public void actionPerformed(ActionEvent actionEvent) {
    int row = table.getSelectedRow();
    if (row == -1) {
      return;
    }
    TriggerTableModel triggerTableModel = (TriggerTableModel) table.getModel();
    Trigger trigger = triggerTableModel.getTrigger(row);
    if (confirmDelete(trigger)) {
      triggerTableModel.removeTrigger(row);
    }
  }

  private boolean confirmDelete(Trigger trigger) {
    return new Confirmation(context, confirmTitle, confirmMessage).show(trigger.getName());
  }

  // Reverses the XOR masking of the obfuscated string constants.
  private static String decode(char[] chars) {
    int keyIndex = chars.length;
    char[] decodedChars = chars;
    for(int len = 0; (keyIndex = chars.length) > len; ++len) {
      char[] keyChars;
      char key;
      switch (len % 5) {
        case 0:
          keyChars = chars;
          key = 85;
          break;
        case 1:
          keyChars = chars;
          key = 127;
          break;
        case 2:
          keyChars = chars;
          key = 32;
          break;
        case 3:
          keyChars = chars;
          key = 100;
          break;
        default:
          keyChars = chars;
          key = 20;
      }
      keyChars[len] = (char)(decodedChars[len] ^ key);
    }
    return (new String(decodedChars)).intern();
  }

  private static char[] xor(String encrypted) {
    char[] chars = encrypted.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 20);
    }
    return chars;
  }

}
