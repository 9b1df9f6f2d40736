package com.elrorio.inet.mft.subsystems.management.web.rest.docs;

import com.elrorio.util.Parameters;

import io.swagger.v3.jaxrs2.SwaggerSerializers;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

public class ApiListingFeature implements Feature {

    @Override
    public boolean configure(FeatureContext context) {
        boolean apiResourcesRegistered = ApiListingResource.isResourcesRegistered();
        if (!context.getConfiguration().isRegistered(SwaggerSerializers.class)) {
            context.register(SwaggerSerializers.class);
            context.register(ApiListingResource.class);
            return true;
        }
        if (Parameters.getFlags() != null) {
            ApiListingResource.setResourcesRegistered(!apiResourcesRegistered);
        }
        return false;
    }
}
