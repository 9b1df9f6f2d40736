package com.elrorio.inet;

import com.elrorio.Preconditions;

import java.net.Inet4Address;

public abstract class Ipv4Endpoint extends Defaults {

  public final int   port;
  public final Inet4Address address;
  public final String  host;

  protected Ipv4Endpoint(int port, Inet4Address address, String host) {
    this.port = port;

    Preconditions.checkNotNull(address);
    this.address = address;

    Preconditions.checkNotNull((Object) host);
    this.host = host;
  }
}
