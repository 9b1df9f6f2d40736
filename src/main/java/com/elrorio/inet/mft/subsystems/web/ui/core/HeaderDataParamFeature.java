package com.elrorio.inet.mft.subsystems.web.ui.core;

import javax.inject.Provider;
import javax.inject.Singleton;
import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.internal.inject.Bindings;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.internal.inject.MultivaluedParameterExtractorProvider;
import org.glassfish.jersey.server.internal.inject.ParamInjectionResolver;
import org.glassfish.jersey.server.spi.internal.ValueParamProvider;

public final class HeaderDataParamFeature implements Feature {

    @Override
    public boolean configure(FeatureContext context) {
        context.register(new AbstractBinder() {
            @Override
            protected void configure() {
                Provider<ContainerRequest> requestProvider = createManagedInstanceProvider(ContainerRequest.class);
                Provider<MultivaluedParameterExtractorProvider> extractorProvider = createManagedInstanceProvider(MultivaluedParameterExtractorProvider.class);

                HeaderDataParamValueParamProvider valueParamProvider =
                        new HeaderDataParamValueParamProvider(extractorProvider);

                bind(Bindings.service(valueParamProvider).to(ValueParamProvider.class).in(Singleton.class));
                bind(Bindings.injectionResolver(new ParamInjectionResolver(valueParamProvider,
                        HeaderDataParam.class, requestProvider)));
            }
        });
        return true;
    }
}
