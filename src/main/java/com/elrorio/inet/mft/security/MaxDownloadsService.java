/*
 * Enforces a domain-wide download byte quota held in the shared quota object from the bandwidth
 * base class. Each data-read event adds its bytes to that quota, and once the quota reports
 * exceeded, new file reads and further reads are denied. The constructor binds the handlers last.
 * unbindEvents removes them before the base class unbinds its own, which is the opposite order to
 * bindEvents.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.StatisticsRequest;
import com.elrorio.inet.vfs.events.DataReadEvent;
import com.elrorio.inet.vfs.requests.FurtherReadPermissionRequest;
import com.elrorio.inet.vfs.requests.ReadFilePermissionRequest;

import java.util.logging.Level;

public class MaxDownloadsService extends AbstractBandwidthService
    implements DataReadEvent.Handler, ReadFilePermissionRequest.Handler, FurtherReadPermissionRequest.Handler {

  public MaxDownloadsService(Domain domain, long limit, long transferredBytes, long limitPassedCount, long limitPassedBytes) {
    super(domain, limit, transferredBytes, limitPassedCount, limitPassedBytes);

    logger.log(Level.INFO, "Max Downloads Service started. Domain: " + domain);

    bindEvents();
  }


  public void handle(final StatisticsRequest request) {
    // Reports the base class's quota value and transferred byte count as the download figures.
    request.setDownloadsValues(getValue(), getTransferredBytes());
  }


  public void handle(DataReadEvent event) {
    // Locking the quota makes adding the bytes and testing the limit one step when several reads
    // finish together.
    synchronized (quota) {
      quota.onBytesTransferred(event.getBytes());

      // The test runs after the bytes are added, so the read that crosses the limit fires the
      // event, and each later read fires it again while the quota stays exceeded.
      if (quota.isExceeded()) {
        new FileDownloadQuotaExceededEvent(domain, quota.getValue(),
                                           "Domain",
                                           event.getAccount().getLogin()
        ).fire();
      }
    }
  }


  public void handle(final FurtherReadPermissionRequest request) {
    if (quota.isExceeded()) {
      request.setDenied(new FurtherReadPermissionRequest.QuotaExceededException());
    }
  }


  public void handle(final ReadFilePermissionRequest request) {
    if (quota.isExceeded()) {
      request.setDenied(new ReadFilePermissionRequest.QuotaExceededException());
    }
  }


  protected void bindEvents() {
    super.bindEvents();
    // Each class object is looked up by name on first use and cached in a static field, so later
    // binds and unbinds reuse it.
    domain.bind(dataReadEventClass == null ? dataReadEventClass = classForName("com.elrorio.inet.vfs.events.DataReadEvent") : dataReadEventClass, this);
    domain.bind(readFilePermissionRequestClass == null ? readFilePermissionRequestClass = classForName("com.elrorio.inet.vfs.requests.ReadFilePermissionRequest") : readFilePermissionRequestClass, this);
    domain.bind(furtherReadPermissionRequestClass == null ? furtherReadPermissionRequestClass = classForName("com.elrorio.inet.vfs.requests.FurtherReadPermissionRequest") : furtherReadPermissionRequestClass, this);
  }


  protected void unbindEvents() {
    domain.unbind(dataReadEventClass == null ? dataReadEventClass = classForName("com.elrorio.inet.vfs.events.DataReadEvent") : dataReadEventClass, this);
    domain.unbind(readFilePermissionRequestClass == null ? readFilePermissionRequestClass = classForName("com.elrorio.inet.vfs.requests.ReadFilePermissionRequest") : readFilePermissionRequestClass, this);
    domain.unbind(furtherReadPermissionRequestClass == null ? furtherReadPermissionRequestClass = classForName("com.elrorio.inet.vfs.requests.FurtherReadPermissionRequest") : furtherReadPermissionRequestClass, this);
    super.unbindEvents();
  }

  private static Class dataReadEventClass;
  private static Class readFilePermissionRequestClass;
  private static Class furtherReadPermissionRequestClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns a missing class into an unchecked NoClassDefFoundError that carries the
      // ClassNotFoundException as its cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
