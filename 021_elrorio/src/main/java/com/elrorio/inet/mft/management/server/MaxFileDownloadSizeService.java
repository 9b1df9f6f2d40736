package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.UploadSizeLimiter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class MaxFileDownloadSizeService extends AbstractServiceHandler implements ServiceDescriptorListener {

  private static final String strings = decodeString(toChars(""));

  public MaxFileDownloadSizeService(EventContext context, String domainId, DataFileFactory dataFileFactory) {
    super(context, domainId, dataFileFactory);
    bindEvents();
  }

  @Override
  public synchronized void handleConfigureRequest(ConfigureRequestEvent event) {
    if (!isHandled(event.getDescriptor())) {
      return;
    }

    try {
      checkPermission(event, UploadSizeLimiter.class);
      MaxFileDownloadSizeServiceDescriptor descriptor = (MaxFileDownloadSizeServiceDescriptor) event.getDescriptor();
      event.setResult(new UploadSizeLimiter(event.getOwner(), descriptor.getValue()));
    } catch (PermissionException e) {
      event.setResult(new DeniedResponse());
    } catch (Throwable e) {
      logger.log(Level.WARNING, strings, e);
      event.setResult(new ErrorResponse(e));
    }
  }

  @Override
  public synchronized void handleDescriptorRequest(DescriptorRequestEvent event) {
    if (!isUploadLimiter(event.getService())) {
      return;
    }
    UploadSizeLimiter limiter = (UploadSizeLimiter) event.getService();
    event.setDescriptor(new MaxFileDownloadSizeServiceDescriptor(limiter.getValue()));
  }

  @Override
  public synchronized void checkPermission(ServicePermissionRequest event) {
    denyIfPresent(event, MaxFileDownloadSizeServiceDescriptor.class, UploadSizeLimiter.class);
  }

  @Override
  public synchronized void handleClassListEvent(ServiceClassListEvent event) {
    event.addClass(UploadSizeLimiter.class);
  }

  @Override
  protected void bindEvents() {
    super.bindEvents();
    business.bind(ServiceClassListEvent.class, this);
  }

  @Override
  protected boolean isHandled(ServiceDescriptor descriptor) {
    return MaxFileDownloadSizeServiceDescriptor.class.equals(descriptor.getClass());
  }

  private boolean isUploadLimiter(ServiceInstance serviceInstance) {
    return UploadSizeLimiter.class.equals(serviceInstance.getClass());
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x11;
    }
    return chars;
  }

  // XORs each char with a key that cycles every five positions
  private static String decodeString(char[] textChars) {
    for (int i1 = 0, textCharsLength = textChars.length; i1 < textCharsLength; i1++) {
      switch (i1 % 5) {
        case 0:
          textChars[i1] = (char) (textChars[i1] ^ 0x45);
          break;
        case 1:
          textChars[i1] = (char) (textChars[i1] ^ 0x33);
          break;
        case 2:
          textChars[i1] = (char) (textChars[i1] ^ 0x67);
          break;
        case 3:
          textChars[i1] = (char) (textChars[i1] ^ 0x72);
          break;
        default:
          textChars[i1] = (char) (textChars[i1] ^ 0x11);
          break;
      }
    }
    return new String(textChars).intern();
  }
}
