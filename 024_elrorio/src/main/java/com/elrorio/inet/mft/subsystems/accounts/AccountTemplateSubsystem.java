package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.filetransfer.AccountTemplateRequest;
import com.elrorio.inet.filetransfer.AccountTemplateRequestHandler2;
import com.elrorio.inet.filetransfer.AddAccountTemplateRequest;
import com.elrorio.inet.filetransfer.SubsystemEventHandler;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class AccountTemplateSubsystem extends AbstractServiceFactory implements AccountTemplateRequestHandler2, SubsystemEventHandler {

  public AccountTemplateSubsystem(String name, SubsystemContext subsystemContext) {
    super(serviceType, name, subsystemContext);
  }

  public synchronized void handleAccountTemplate(AccountTemplateRequest request, EventContext context) throws Request.RequestException {
    try {
      String key = request.getName();
      AccountTemplateService service = (AccountTemplateService) getService(key);
      service.addTemplate(request.getTemplate());

      AccountTemplateServiceDescriptor descriptor = new AccountTemplateServiceDescriptor(service.getTemplates());
      storeDescriptor(key, descriptor);
      applyDescriptor(key, descriptor);

    } catch (Exception e) {
      throw new Request.RequestException(request, e);
    }
  }

  public synchronized void onAddAccountTemplate(AddAccountTemplateRequest request, EventContext context) throws Request.RequestException {
    try {
      String key = request.getName();
      AccountTemplateService service = (AccountTemplateService) getService(key);
      service.addTemplate(request.getTemplate());

      AccountTemplateServiceDescriptor descriptor = new AccountTemplateServiceDescriptor(service.getTemplates());
      storeDescriptor(key, descriptor);
      applyDescriptor(key, descriptor);

    } catch (Exception e) {
      throw new Request.RequestException(request, e);
    }
  }

  @Override
  protected boolean supports(ServiceDescriptor descriptor) {
    return AccountTemplateServiceDescriptor.class == descriptor.getClass();
  }

  @Override
  protected ServiceDescriptor getDefaultDescriptor() {
    return new AccountTemplateServiceDescriptor();
  }

  @Override
  protected Service<EventContext> createService(ServiceDescriptor descriptor, String id) throws Exception {
    AccountTemplateServiceDescriptor accountTemplateDescriptor = (AccountTemplateServiceDescriptor) descriptor;
    return new AccountTemplateService(accountTemplateDescriptor.getTemplates());
  }

  @Override
  protected void attach() {
    super.attach();
    context.attach(this, AccountTemplateRequest.class);
    context.attach(this, AddAccountTemplateRequest.class);
  }

  @Override
  protected void detach() {
    context.detach(this, AccountTemplateRequest.class);
    context.detach(this, AddAccountTemplateRequest.class);
    super.detach();
  }

  private static final String serviceType = xorDecode(toXorChars(""));

  // Single-character strings get an extra XOR before the main decoding pass.
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x1e;
    }
    return chars;
  }

  // XORs each character with a key that cycles over five values.
  private static String xorDecode(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 90;
          break;
        case 1:
          key = 60;
          break;
        case 2:
          key = 23;
          break;
        case 3:
          key = 64;
          break;
        default:
          key = 30;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
