/*
 * Duplicates the trigger in the selected table row and appends the copy to the table's model,
 * which must be a TriggersTableModel.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class CopyTriggerAction extends ContextAction
{
  private final static String ID = "CopyTriggerAction.ID";

  private final static String MNEMONIC = "CopyTriggerAction.MNEMONIC";

  private final JTable table;

  public CopyTriggerAction(EventContext context, JTable table)
  {
    super(context, ID, MNEMONIC);
    Assert.notNull(table);
    this.table = table;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    int index = table.getSelectedRow();
    // No selection means there is nothing to copy.
    if (index == -1)
    {
      return;
    }
    TriggersTableModel model = (TriggersTableModel)table.getModel();
    Trigger trigger = model.get(index);
    Trigger clone = new Trigger(trigger);
    // The copy is renamed with a prefix, e.g. Nightly becomes Copy of Nightly, and the original
    // row is left unchanged.
    clone.setName(new StringBuffer().append("Copy of ").append(clone.getName()).toString());
    model.add(clone);
  }
}
