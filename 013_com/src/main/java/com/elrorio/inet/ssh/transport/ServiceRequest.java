/*
 * Runs one service request as a task. onStart registers the request and accept message classes
 * with the session. execute sends a request naming the service and waits for a single reply.
 * onError keeps any thrown failure for isSuccessful and getError. The service name and the session
 * must both be set before the task runs, or execute has nothing to send through.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.io.IOException;

public class ServiceRequest extends AbstractTask {

  // fields
  
  private String serviceName;
  private TransportClient session;
  /**
   * Stays null until onError records a failure.
   */
  private Throwable error;

  // readWrite implementation
  
  public String getServiceName() {
    return serviceName;
  }
  
  public void setServiceName(final String serviceName) {
    Assert.isValidString(serviceName);
    
    this.serviceName = serviceName;
  }
  
  public TransportClient getSession() {
    return session;
  }
  
  public void setSession(final TransportClient session) {
    Assert.notNull(session);
    
    this.session = session;
  }
  
  // readOperations
  
  public boolean isValid() {
    return (serviceName != null) && (session != null);
  }
  
  public boolean isSuccessful() {
    // Also true before the task has run, since only a recorded error makes it false.
    return (error == null);
  }
  
  public Throwable getError() {
    return error;
  }
  
  // AbstractTask interface
  
  protected void onStart() {
    super.onStart();
    
    // SSH_MSG_SERVICE_REQUEST and SSH_MSG_SERVICE_ACCEPT
    session.registerMessage(5, SshMsgServiceRequest.class);
    session.registerMessage(6, SshMsgServiceAccept.class);    
  }
  
  protected void execute() throws Exception {
    final Message request = new SshMsgServiceRequest(serviceName);
    
    session.sendMessage(request);
    
    final Message response = session.receiveMessage();
    
    // Any reply other than an accept fails the request with an IOException, which then reaches
    // onError.
    if (!(response instanceof SshMsgServiceAccept)) {
      throw new IOException("service not supported");
    }
  }
  
  protected void onError(final Throwable e) {
    this.error = e;
  }
}
