/*
 * Supplies the JAX-RS runtime with a fixed set of classes to register for REST management:
 * multipart, view rendering, marshaling, an exception mapper, an object mapper provider and
 * RestManagementServer.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.management.web.server.FreemarkerFeature;
import com.elrorio.inet.mft.subsystems.management.web.server.MarshalingFeature;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

public class RestManagementApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES = new HashSet<>(Arrays.asList(
        // to handle multipart (file upload) requests
        MultiPartFeature.class,

        // to render views
        FreemarkerFeature.class,

        MarshalingFeature.class,

        RestOperationExceptionMapper.class,

        // to register object mapper
        ObjectMapperProvider.class,

        RestManagementServer.class
    ));

    /**
     * Returns the same static set instance on every call, so any change a caller makes to it is
     * seen by later calls.
     */
    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }

}
