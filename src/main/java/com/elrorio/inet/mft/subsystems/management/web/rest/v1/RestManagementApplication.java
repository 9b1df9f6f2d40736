package com.elrorio.inet.mft.subsystems.management.web.rest.v1;

import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationExceptionMapper;
import com.elrorio.inet.mft.subsystems.management.web.rest.docs.ApiListingFeature;
import com.elrorio.inet.mft.subsystems.management.web.server.MarshalingFeature;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

@SourceMarker
public class RestManagementApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES = new HashSet<>(Arrays.asList(
            MultiPartFeature.class,
            MarshalingFeature.class,
            RestOperationExceptionMapper.class,
            ObjectMapperProvider.class,
            RestManagementServer.class,
            ApiListingFeature.class
    ));

    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }
}
