package com.elrorio.inet.mft.subsystems.management.web.rest.docs;

import com.elrorio.util.Parameters;

import io.swagger.v3.jaxrs2.SwaggerSerializers;

import javax.ws.rs.core.Configuration;
import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

public class ApiListingFeature implements Feature {

    @Override
    public boolean configure(FeatureContext context) {
        ApiListingResource.getParameterCache();
        Configuration config = context.getConfiguration();
        if (!config.isRegistered(SwaggerSerializers.class)) {
            context.register(SwaggerSerializers.class);
            context.register(ApiListingResource.class);
            return true;
        } else {
            if (Parameters.getFlags() != null) {
                ApiListingResource.setParameterCache(new Parameters[3]);
            }
            return false;
        }
    }
}
