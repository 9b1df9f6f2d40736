/*
 * Action that sends the failover panel's current settings to the server as a single
 * SyncServerStateRequest run through a TaskPerformer. The panel is verified first: an input error
 * is shown in a notification and focus moves to the offending field, and no request is sent. A
 * failure of the task itself is reported by firing an error event.
 */
package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.requests.SyncServerStateRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

public class SynchronizeServerAction extends ContextAction {

  private final FailoverServicePanel panel;

  public SynchronizeServerAction(EventContext context, FailoverServicePanel panel) {
    super(context, "SynchronizeServerAction.ID", "SynchronizeServerAction.MNEMONIC");
    Assert.notNull(panel);
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event) {
    try {
      panel.assertCorrect();
      new TaskPerformer(getTaskNote(), true, new AbstractTask[]{getRequest()}).start();
    } catch (VerificationException e) {
      new Notification(context, "FailoverPanel.INPUT_ERROR_TITLE", e.getMessage()).show();
      e.setFocusToComponent();
    } catch (TaskPerformer.ExecutionException e) {
      new ErrorEvent(context, e, true).fire();
    }
  }

  private String getTaskNote() {
    return new StringResource(context, "SynchronizeServerAction.TASK_NOTE").toString();
  }

  private SyncServerStateRequest getRequest() {
    // Built at click time, so it carries whatever manager configuration and substitution the panel
    // holds at that moment, not values from when the action was created.
    return new SyncServerStateRequest(context, panel.getManagerConfiguration(), panel.getSubstitution());
  }
}
