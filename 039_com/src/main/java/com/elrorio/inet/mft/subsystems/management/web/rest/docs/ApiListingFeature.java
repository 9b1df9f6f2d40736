package com.elrorio.inet.mft.subsystems.management.web.rest.docs;

import io.swagger.jaxrs.listing.SwaggerSerializers;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

public class ApiListingFeature implements Feature {

    @Override
    public boolean configure(FeatureContext context) {
        if (!context.getConfiguration().isRegistered(SwaggerSerializers.class)) {
            context.register(SwaggerSerializers.class);
            context.register(ApiListingResource.class);
            return true;
        }
        return false;
    }
}
