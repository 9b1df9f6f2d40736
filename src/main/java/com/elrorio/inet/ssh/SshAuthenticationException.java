package com.elrorio.inet.ssh;

import com.elrorio.util.ApiMarker;

@ApiMarker
public class SshAuthenticationException
  extends SshException
{
  private static final long serialVersionUID = 6569449994448108688L;
  
  public SshAuthenticationException(String message)
  {
    super(message);
  }
  
  public SshAuthenticationException() {}
}
