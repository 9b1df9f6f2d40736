package com.elrorio.inet.mft.subsystems.web.ui.core;

import javax.ws.rs.core.Configuration;
import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

public class UserFeature implements Feature {

    @Override
    public boolean configure(FeatureContext context) {
        Configuration configuration = context.getConfiguration();
        if (!configuration.isRegistered(UserFactory.Binder.class)) {
            context.register(new UserFactory.Binder());
        }
        if (!configuration.isRegistered(OperationContextFactory.Binder.class)) {
            context.register(new OperationContextFactory.Binder());
        }
        return true;
    }

}
