package com.elrorio.inet.mft.subsystems.management.web.rest.docs;

import io.swagger.v3.jaxrs2.SwaggerSerializers;

import javax.ws.rs.core.Configuration;
import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

/**
 * Makes the {@link ApiListingResource} available when this feature is registered.
 *
 */
public class ApiListingFeature implements Feature {

    /**
     * Makes {@link ApiListingResource} and auxiliary classes available when this is registered.
     * @param context jax-rs context
     * @return true if resource is registered
     */
    @Override
    public boolean configure(FeatureContext context) {
        Configuration config = context.getConfiguration();
        if (!config.isRegistered(SwaggerSerializers.class)) {
            context.register(SwaggerSerializers.class);
            context.register(ApiListingResource.class);
            return true;
        }
        return false;
    }

}
