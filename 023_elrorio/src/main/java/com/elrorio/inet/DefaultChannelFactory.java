package com.elrorio.inet;

public final class DefaultChannelFactory
    implements EndpointPair {

  // constructors ---------------------------------------------------------------------------------

  public DefaultChannelFactory() {
  }

  // public ---------------------------------------------------------------------------------------

  public Buffer2 getLocal() {
    return new DefaultBuffer();
  }

  public Buffer2 getRemote() {
    return new DefaultBuffer();
  }

}
