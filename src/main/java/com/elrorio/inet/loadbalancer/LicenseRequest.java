package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class LicenseRequest implements Request<LicenseRequestHandler> {

  private LBLicense license;

  public LBLicense getLicense() {
    return license;
  }

  public void setLicense(LBLicense license) {
    Assert.notNull(license);
    this.license = license;
  }

  public boolean accept(LicenseRequestHandler handler, EventContext context)
      throws RequestException {
    try {
      return handler.handle(this, context);
    } catch (Exception e) {
      throw new RequestException(this, e);
    }
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }
}
