package com.elrorio.inet.mft.subsystems.web.ui.core;

import javax.inject.Singleton;
import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

import org.glassfish.hk2.api.InjectionResolver;
import org.glassfish.hk2.api.TypeLiteral;
import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.glassfish.jersey.server.spi.internal.ValueFactoryProvider;

public class HeaderDataParamFeature implements Feature {

    public boolean configure(FeatureContext context) {
        context.register(HeaderDataParamValueFactoryProvider.class, ValueFactoryProvider.class);
        context.register(new Binder());
        return true;
    }

    private static class Binder extends AbstractBinder {
        protected void configure() {
            bind(HeaderDataParamValueFactoryProvider.InjectionResolver.class)
                    .to(new TypeLiteral<InjectionResolver<HeaderDataParam>>() {
                    })
                    .in(Singleton.class);
        }
    }

}
