package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.EventBus;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.Map;

public class FileStoreSubsystem extends AbstractServiceManager {

  public FileStoreSubsystem(String id, DataFileProvider dataFiles) {
    super(strings[1], id, dataFiles);
  }

  @Override
  protected boolean supports(ServiceDescriptor descriptor) {
    return FileStoreServiceDescriptor.class == descriptor.getClass();
  }

  @Override
  protected ServiceDescriptor getDefaultDescriptor() {
    return null;
  }

  @Override
  protected Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus context) throws Exception {
    FileStoreServiceDescriptor fileStoreDescriptor = (FileStoreServiceDescriptor) descriptor;
    String directory = (String) PathExpressions.workingDirSubstituter()
      .then(PathExpressions.nameReplacer(context.getName()))
      .evaluate(fileStoreDescriptor.getDirectory());
    AccountStore store = AccountStore.open(new File(directory));
    return new AccountGroupSubsystem(store);
  }

  @Override
  protected void fireStartEvent(EventBus context, ServiceDescriptor descriptor) throws Exception {
    boolean test = DatastoreSubsystem.enabled;
    super.fireStartEvent(context, descriptor);
    FileStoreServiceDescriptor fileStoreDescriptor = (FileStoreServiceDescriptor) descriptor;
    String directory = (String) PathExpressions.workingDirSubstituter()
      .then(PathExpressions.nameReplacer(context.getName()))
      .evaluate(fileStoreDescriptor.getDirectory());
    for (Map.Entry<String, ServiceRecord> entry : services.entrySet()) {
      String id = entry.getKey();
      FileStoreServiceDescriptor d = (FileStoreServiceDescriptor) entry.getValue().descriptor;
      if (d == descriptor) continue;
      String path = (String) PathExpressions.workingDirSubstituter()
        .then(PathExpressions.nameReplacer(id))
        .evaluate(d.getDirectory());
      if (path.equalsIgnoreCase(directory)) throw new Exception(String.format(strings[0], d.getDirectory()));
      if (test) break;
    }
  }
  private static final String[] strings;
  static {
    String[] decoded = new String[2];
    String str = "";
    int i = -1;
    l1: while (true) {
      char[] c = str.toCharArray();
      int m = 0;
      do {
        int y = m % 5;
        c[m] = (char) (c[m] ^ (y == 0 ? 107 : y == 1 ? 77 : y == 2 ? 18 : y == 3 ? 15 : 96));
        m++;
      } while (c.length > m);
      String string = new String(c).intern();
      switch (i) {
        case 0:
          decoded[1] = string;
          strings = decoded;
          break l1;
        default:
          decoded[0] = string;
          str = "";
          i = 0;
          continue l1;
      }
    }
  }
}
