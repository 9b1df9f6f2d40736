package com.elrorio.inet.gateway.port.web.application;

import com.elrorio.inet.gateway.port.web.filter.EncryptionInterceptor;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

public class EncryptionFeature implements Feature {

    public boolean configure(FeatureContext context) {
        context.register(new EncryptionInterceptor.Binder());
        return true;
    }
}
