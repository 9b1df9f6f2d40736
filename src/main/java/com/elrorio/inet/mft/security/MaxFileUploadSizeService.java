/*
 * Caps the size of one upload by denying each further-write permission request once its total byte
 * count reaches the configured limit. The constructor validates and stores the limit before
 * binding the handler. unbindEvents removes the handler before the base class unbinds.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest;
import com.elrorio.util.Assert;

import java.util.logging.Level;

public class MaxFileUploadSizeService extends DomainService implements FurtherWritePermissionRequest.Handler {

  public MaxFileUploadSizeService(Domain domain, long value) {
    super(domain);

    // The limit must be zero or more; with zero, any request reporting zero or more total bytes is
    // denied.
    Assert.greaterOrEqual(value, 0, "bad value");
    this.value = value;

    logger.log(Level.INFO, "Max File Upload Service started. Domain: " + domain);

    bindEvents();
  }

  public long getValue() {
    return value;
  }

  public void handle(FurtherWritePermissionRequest request) {
    long bytes = request.getTotalBytes();

    // With a limit of 1000, a request at 999 total bytes passes and one at 1000 is denied.
    if (bytes >= value) {
      request.setDenied(new FurtherWritePermissionRequest.QuotaExceededException());
    }
  }

  protected synchronized void bindEvents() {
    super.bindEvents();
    domain.bind(furtherWritePermissionRequestClass == null ? furtherWritePermissionRequestClass = classForName("com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest") : furtherWritePermissionRequestClass, this);
  }

  protected synchronized void unbindEvents() {
    domain.unbind(furtherWritePermissionRequestClass == null ? furtherWritePermissionRequestClass = classForName("com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest") : furtherWritePermissionRequestClass, this);
    super.unbindEvents();
  }

  private final long value;
  private static Class furtherWritePermissionRequestClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Wraps the ClassNotFoundException as the cause of an unchecked NoClassDefFoundError.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
