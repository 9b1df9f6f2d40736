package com.elrorio.inet;

import com.elrorio.util.Parameters;

public class ServiceRequest extends IcapException {

  public final ResponsePart credentials;

  public ServiceRequest(ResponsePart credentials) {
    Parameters.assertNotNull(credentials);
    this.credentials = credentials;
  }
}
