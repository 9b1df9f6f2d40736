/*
 * Runs a TestDatastoreServiceRequest for the given descriptor as a ManagerRequestTask titled from
 * "title.testing". perform starts the request and then calls assertSuccess. Anything thrown
 * reaches the caller, which in TestDatastoreServiceAction becomes an ErrorEvent.
 */
package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.requests.TestDatastoreServiceRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class TestDatastoreServiceTask extends ManagerRequestTask
{
   private static final String TITLE = "title.testing";

  public TestDatastoreServiceTask(EventContext context, ServiceDescriptor descriptor)
  {
    super(context, new StringResource(context, TITLE).toString(), new TestDatastoreServiceRequest(context, descriptor));
  }

  public void perform() throws Throwable {
    start();
    assertSuccess();
  }
}
