package com.elrorio.inet.mft.subsystems.web.ui.core;

import io.swagger.jaxrs.listing.SwaggerSerializers;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

/**
 * A feature that adds {@link ApiListingResource} swagger listing resource component,
 * unless swagger `SwaggerSerializers` is already registered.
 */
public class ApiListingFeature implements Feature {
  public boolean configure(FeatureContext context) {
    final boolean notEnabled = !context.getConfiguration().isRegistered(SwaggerSerializers.class);
    if (notEnabled) {
      context.register(SwaggerSerializers.class);
      context.register(ApiListingResource.class);
      return true;
    }
    return false;
  }
}
