/*
 * Rejects license verification requests whose license names a product other than the one given at
 * construction, binding itself on the context as soon as it is built.
 */
package com.elrorio.inet.mft.management.server.license;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class ProductVerifier implements VerifyLicenseRequest.Handler {
  private final String product;

  public ProductVerifier(EventContext context, String product) {
    // handle calls equals on this product, so it must not be null.
    Assert.notNull(product);
    this.product = product;
    context.bind(verifyLicenseRequestClass == null ? (verifyLicenseRequestClass = classForName("com.elrorio.inet.mft.management.server.license.VerifyLicenseRequest")) : verifyLicenseRequestClass, this);
  }

  public void handle(VerifyLicenseRequest request) {
    // The comparison is exact and case-sensitive, and a null license product never matches.
    if (!product.equals(request.getLicense().getProduct())) {
      request.setDenied(new PermissionException("Bad license product."));
    }
  }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    /**
     * Set by classForName on first use and reused afterwards.
     */
    static Class verifyLicenseRequestClass;
}
