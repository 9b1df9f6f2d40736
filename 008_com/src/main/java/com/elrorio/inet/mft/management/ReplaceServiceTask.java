package com.elrorio.inet.mft.management;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

/**
 * Task for replacing old service with new one.
 *
 */
public final class ReplaceServiceTask extends ManagementRequest {
	private String serviceName;
	private ServiceDescriptor oldDescriptor;
	private ServiceDescriptor newDescriptor;
  private boolean startService;

  private static final String strings = decodeStrings(toChars(""));

  public ReplaceServiceTask(EventContext context, String serviceName, ServiceDescriptor oldDescriptor, 
      ServiceDescriptor newDescriptor, boolean startService) {

  	super(context);
    boolean enabled = ManagementRequest.flag;
  	setServiceName(serviceName);
  	setOldDescriptor(oldDescriptor);
  	setNewDescriptor(newDescriptor);
    this.startService = startService;
    if (AbstractEvent.flag) {
      ManagementRequest.flag = !enabled;
    }
  }

	public String getServiceName() {
  	return serviceName;
  }

	public void setServiceName(String serviceName) {
    Assert.notNull(serviceName);
  	this.serviceName = serviceName;
  }

	public ServiceDescriptor getOldDescriptor() {
  	return oldDescriptor;
  }

	public void setOldDescriptor(ServiceDescriptor descriptor) {
  	this.oldDescriptor = descriptor;
  }

	public ServiceDescriptor getNewDescriptor() {
  	return newDescriptor;
  }

	public void setNewDescriptor(ServiceDescriptor newDescriptor) {
  	this.newDescriptor = newDescriptor;
  }

   /**
   * Replace old service with new one.
   */
  @Override
  protected void execute() throws Exception {
    boolean enabled = ManagementRequest.flag;
    Manager manager = (Manager) Registry.get(strings);
    if (oldDescriptor != null) {
      manager.deleteService(serviceName, oldDescriptor);
    }
    if (newDescriptor != null) {
      manager.addService(serviceName, newDescriptor);
    }
    if (startService && newDescriptor != null) {
      manager.startService(serviceName, newDescriptor);
    }
    if (enabled) {
      AbstractEvent.flag = !AbstractEvent.flag;
    }
  }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x6b;
    }
    return cs;
  }

  // Reverses the XOR masking applied to the string constant.
  private static String decodeStrings(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 37;
          break;
        case 1:
          key = 111;
          break;
        case 2:
          key = 84;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 107;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

}
