package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.inet.mft.subsystems.web.ui.core.ApiListingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MarshalingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MultiPartFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.ObjectMapperProvider;
import com.elrorio.inet.mft.subsystems.web.ui.core.UserFeature;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

@SourceMarker
public class RestFileApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES = new HashSet<>(Arrays.asList(
            RestFileServer.class,
            ObjectMapperProvider.class,
            MultiPartFeature.class,
            MarshalingFeature.class,
            UserFeature.class,
            ApiListingFeature.class
    ));

    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }
}
