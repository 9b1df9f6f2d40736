package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.subsystems.web.ui.api.OperationExceptionMapper;
import com.elrorio.inet.mft.subsystems.web.ui.api.ValidationExceptionMapper;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.jackson.JacksonFeature;

public class MarshalingFeature implements Feature {

    public MarshalingFeature() {
    }

    public boolean configure(FeatureContext context) {
        context.register(ValidationExceptionMapper.class);
        context.register(OperationExceptionMapper.class);
        context.register(new VersionCodecInterceptor.Binder());
        if (!context.getConfiguration().isRegistered(ResourcesFactory.Binder.class)) {
            context.register(new ResourcesFactory.Binder());
        }
        context.register(HeaderDataParamFeature.class);
        context.register(JacksonFeature.class);
        return true;
    }

}
