/*
 * Caps how many bytes one read may take by denying each further-read permission request once its
 * read byte count reaches the configured limit. The constructor validates and stores the limit
 * before binding the handler. unbindEvents removes the handler before the base class unbinds.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.vfs.requests.FurtherReadPermissionRequest;
import com.elrorio.util.Assert;

import java.util.logging.Level;

public class MaxFileDownloadSizeService extends DomainService implements FurtherReadPermissionRequest.Handler {

  public MaxFileDownloadSizeService(Domain domain, long value) {
    super(domain);

    // The limit must be zero or more; with zero, any request reporting zero or more read bytes is
    // denied.
    Assert.greaterOrEqual(value, 0, "bad value");
    this.value = value;

    logger.log(Level.INFO, "Max File Download Service started. Domain: " + domain);

    bindEvents();
  }

  public long getValue() {
    return value;
  }

  public void handle(FurtherReadPermissionRequest request) {
    long bytes = request.getReadBytes();

    // With a limit of 1000, a request at 999 bytes passes and one at 1000 is denied.
    if (bytes >= value) {
      request.setDenied(new FurtherReadPermissionRequest.QuotaExceededException());
    }
  }

  protected synchronized void bindEvents() {
    super.bindEvents();
    domain.bind(furtherReadPermissionRequestClass == null ? furtherReadPermissionRequestClass = classForName("com.elrorio.inet.vfs.requests.FurtherReadPermissionRequest") : furtherReadPermissionRequestClass, this);
  }

  protected synchronized void unbindEvents() {
    domain.unbind(furtherReadPermissionRequestClass == null ? furtherReadPermissionRequestClass = classForName("com.elrorio.inet.vfs.requests.FurtherReadPermissionRequest") : furtherReadPermissionRequestClass, this);
    super.unbindEvents();
  }

  private final long value;
  private static Class furtherReadPermissionRequestClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Wraps the ClassNotFoundException as the cause of an unchecked NoClassDefFoundError.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
