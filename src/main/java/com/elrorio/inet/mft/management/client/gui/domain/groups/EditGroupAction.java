/*
 * Edits the group selected in the table through a StandardDialog that holds an
 * EditGroupWizardPanel, filled with that group and the domain's resource descriptors. The group is
 * taken out of a copy of the model's array. If the dialog is not canceled and SaveGroupTask
 * succeeds, the edited group goes back in at the same model index and the array is written to the
 * model, so row order is kept.
 */
package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.client.gui.requests.GetDomainResourcesRequest;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class EditGroupAction extends ContextAction {

  private static final String ID = "action.edit";
  private static final String MNEMONIC = "action.edit_mnemonic";
  private static final String DIALOG_TITLE = "title.edit_group";

  private final JTable table;
  private final GroupsTableModel model;
  private final String domainName;

  public EditGroupAction(EventContext context, String domainName, JTable table, GroupsTableModel model) {
    super(context, ID, MNEMONIC);
    Assert.notNull(table);
    this.table = table;
    Assert.notNull(model);
    this.model = model;
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public void actionPerformed(ActionEvent e) {
    int index = table.getSelectedRow();
    if (index == -1) {
      return;
    }
    // The table's model must be a TableSorter, because sorted view rows do not match positions in
    // the model's array.
    index = ((TableSorter)table.getModel()).modelIndex(index);
    List<Group> groups = new ArrayList<Group>(Arrays.asList(model.get()));
    // Removed rather than read so that the edited group can be inserted at the same spot. For
    // example, index 2 of [a,b,c,d] leaves [a,b,d], and add(2, c2) gives [a,b,c2,d].
    Group oldGroup = groups.remove(index);
    // The domain's resources are fetched again each time the action runs, before the dialog opens.
    ResourceDescriptor[] paths = new GetDomainResourcesRequest(context, domainName).fire().getResources();
    EditGroupWizardPanel panel = new EditGroupWizardPanel(context, oldGroup, paths);
    StandardDialog dialog = new StandardDialog(null, new StringResource(context, DIALOG_TITLE).toString(), panel, context);
    if (canceled(dialog)) {
      return;
    }
    Group group = panel.getGroup();
    try {
      new SaveGroupTask(context, domainName, group).perform();
      // Reached only after the save succeeds. On an error the model keeps its old array.
      groups.add(index, group);
      model.set(groups.toArray(new Group[groups.size()]));
    } catch (Throwable t) {
      new ErrorEvent(context, t, true).fire();
    }
  }

  /**
   * Depends on setVisible returning only once the dialog closes. isCanceled is read after dispose,
   * from state the dialog keeps.
   */
  private boolean canceled(StandardDialog dialog) {
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCanceled();
  }

}
