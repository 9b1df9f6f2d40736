package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestDatastoreServiceMsg$Assembler
    implements ManagerMsgAssembler {

  public int getMessageType() {
    return 121;
  }

  public Class getMessageClass() {
    return TestDatastoreServiceMsg.class;
  }

  public void store(ManagerMsg message, OutputStream dest)
      throws IOException {
    TestDatastoreServiceMsg msg = (TestDatastoreServiceMsg) message;
    XmlObjectAssembler.store(msg.getDescriptor(), dest);
  }

  public ManagerMsg restore(Session parent, long id, InputStream src)
      throws IOException {
    ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(src);
    return new TestDatastoreServiceMsg(parent, id, descriptor);
  }
}
