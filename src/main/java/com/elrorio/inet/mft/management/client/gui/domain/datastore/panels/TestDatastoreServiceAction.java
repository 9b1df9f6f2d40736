/*
 * A context action that checks the settings entered in a DBStoreServicePanel. It validates the
 * panel, runs a TestDatastoreServiceTask with the panel's descriptor, and then shows a success
 * notification. If the task throws, it fires an ErrorEvent with the error instead.
 */
package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class TestDatastoreServiceAction extends ContextAction {

  private static final String ID = "TestDatastoreServiceAction.ID";
  private static final String MNEMONIC = "TestDatastoreServiceAction.MNEMONIC";
  private static final String MSG_TEST_OK = "TestDatastoreServiceAction.MSG_TEST_OK";
  private static final String TITLE_TEST_OK = "TestDatastoreServiceAction.TITLE_TEST_OK";

  private final DBStoreServicePanel panel;

  public TestDatastoreServiceAction(EventContext context, DBStoreServicePanel panel) {
    super(context, ID, MNEMONIC);
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    // Stops before any request is sent when the panel rejects its input.
    if (!panel.isCorrect()) {
      return;
    }
    ServiceDescriptor descriptor = panel.getServiceDescriptor();
    try {
      new TestDatastoreServiceTask(context, descriptor).perform();
      Notification notification = new Notification(context, TITLE_TEST_OK, MSG_TEST_OK, 1);
      notification.show();
    } catch (Throwable t) {
      // Any Throwable from the task becomes an ErrorEvent here, so nothing escapes the event
      // handler.
      new ErrorEvent(context, t, true).fire();
    }
  }

}
