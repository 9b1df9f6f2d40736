package com.elrorio.inet.ssh.authentication;

import com.elrorio.Request;
import com.elrorio.inet.ssh.transport.TransportClient;
import com.elrorio.inet.ssh.util.User;

/**
 * AuthenticationRequest encapsulates the data required by a client or server
 * implementation of SSH User Authentication protocol.<p>
 */
public interface AuthenticationRequest
    extends Request, Cloneable {

  public User getUser();

  public void setUser(User user);

  public String getServiceName();

  public void setServiceName(String svcName);

  public TransportClient getTransportSession();

  public void setTransportSession(TransportClient trSession);

  public boolean isSuccessful();

  public boolean isValid();

  public String getBanner();

  public Throwable getError();

  public Object clone();

}
