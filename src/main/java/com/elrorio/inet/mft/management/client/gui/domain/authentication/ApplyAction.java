/*
 * Applies the authentication service chosen in an AuthenticationServicePanel to its domain when
 * the action fires. It stops silently unless the server configuration allows the descriptor's
 * class, the domain state allows the operation and the panel yields a valid descriptor. Only then
 * does it send the descriptor through SetAuthenticationServiceTask, record the sent value as the
 * panel's new baseline and mark the domain operation complete.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.inet.mft.management.client.gui.common.DomainState;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ApplyAction
  extends ContextAction {

  private final AuthenticationServicePanel  panel;

  public ApplyAction(EventContext context, AuthenticationServicePanel panel) {
    super(context, "authentication.ApplyAction.ID", "authentication.ApplyAction.MNEMONIC");
    Assert.notNull(panel);
    this.panel = panel;
  }

  /**
   * The checks run in a fixed order (license, domain state, panel validity) and each one that
   * fails returns before anything is sent.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      if (!operationAllowed()) {
        return;
      }

      DomainState state = new DomainState(context, panel.getDomainName());
      if (!state.operationAllowed()) {
        return;
      }

      ServiceDescriptor descriptor = panel.getServiceDescriptor();
      if (descriptor == null) {
        return;
      }

      SetAuthenticationServiceTask action = new SetAuthenticationServiceTask(context, panel.getDomainName(), descriptor);
      action.perform();
      // Runs only after perform returns normally, so a failed save leaves the old baseline in
      // place and Discard still restores it.
      panel.apply();

      // Not reached when an earlier check returns or anything throws, so completion is only
      // reported after a successful save.
      state.operationCompleted();
    }
    catch (Throwable throwable) {
      // Every Throwable, including one from loading the server configuration, ends up as an
      // ErrorEvent here rather than escaping the Swing listener.
      new ErrorEvent(context, throwable, true).fire();
    }
  }

  private boolean operationAllowed()
    throws Throwable {
    ServerConfiguration configuration = ServerConfiguration.load(context);
    ServiceDescriptor descriptor = panel.getServiceDescriptor();
    // The check uses the concrete descriptor class, so the license decides per kind of
    // authentication service.
    if (!configuration.allowsDescriptor(descriptor.getClass())) {
      showOperationDenied(descriptor.toString(), configuration.getLicense().getType());
      return false;
    }

    return true;
  }

  private void showOperationDenied(String descriptor, String licenseType) {
    Notification notification = new Notification(
      context,
      "authentication.ApplyAction.OPERATION_DENIED_TITLE",
      "authentication.ApplyAction.OPERATION_DENIED_MSG"
    );

    // The descriptor text and license type are passed in that order as arguments to the message
    // resource.
    notification.show(new Object[] {descriptor, licenseType});
  }
}
