package com.elrorio.inet.gateway.port.web.application;

import io.swagger.v3.jaxrs2.SwaggerSerializers;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

public class SwaggerFeature implements Feature {

    @Override
    public boolean configure(FeatureContext context) {
        if (!context.getConfiguration().isRegistered(SwaggerSerializers.class)) {
            context.register(SwaggerSerializers.class);
            context.register(ApiDocsResource.class);
            return true;
        }
        return false;
    }
}
