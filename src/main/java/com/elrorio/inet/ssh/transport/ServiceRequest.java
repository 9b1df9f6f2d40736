/*
 * Task that asks a TransportClient for a named service. On start it registers message types 5 and
 * 6 with the service request and accept classes. execute sends the request, reads the next message
 * and fails unless that message is an accept. Errors are kept by onError, and isSuccessful reports
 * whether none was recorded. The session and service name must be set before the task runs, and
 * isValid reports whether both are.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.io.IOException;

public class ServiceRequest extends AbstractTask {

  private String serviceName;
  private TransportClient session;
  private Throwable error;

  public String getServiceName() {
    return serviceName;
  }

  public void setServiceName(String serviceName) {
    Assert.isValidString(serviceName);
    this.serviceName = serviceName;
  }

  public TransportClient getSession() {
    return session;
  }

  public void setSession(TransportClient session) {
    Assert.notNull(session);
    this.session = session;
  }

  public boolean isValid() {
    return serviceName != null && session != null;
  }

  /**
   * Also returns true before the task has run, since no error has been recorded yet.
   */
  public boolean isSuccessful() {
    return error == null;
  }

  public Throwable getError() {
    return error;
  }

  protected void onStart( ) {
    super.onStart();
    // Each class is loaded by name on first start and cached in a static field for later requests.
    session.registerMessage(5, sshMsgServiceRequestClass == null ? sshMsgServiceRequestClass = classForName("com.elrorio.inet.ssh.transport.messages.SshMsgServiceRequest") : sshMsgServiceRequestClass);
    session.registerMessage(6, sshMsgServiceAcceptClass == null ? sshMsgServiceAcceptClass = classForName("com.elrorio.inet.ssh.transport.messages.SshMsgServiceAccept") : sshMsgServiceAcceptClass);
  }

  protected void execute() throws Exception {
    SshMsgServiceRequest request = new SshMsgServiceRequest(serviceName);
    session.sendMessage(request);
    Message message = session.receiveMessage();
    // Any other message, including null, is treated as the service being refused.
    if (!( message instanceof SshMsgServiceAccept )) {
      throw new IOException("service not supported");
    }
  }

  protected void onError(Throwable t) {
    this.error = t;
  }


  /**
   * Turns a missing class into a NoClassDefFoundError with the original cause, and throws it
   * unchecked through rethrow.
   */
  static Class classForName(String className) {
    try {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  static Class sshMsgServiceRequestClass;
  static Class sshMsgServiceAcceptClass;

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable anException) throws T {
    throw (T) anException;
  }
}
