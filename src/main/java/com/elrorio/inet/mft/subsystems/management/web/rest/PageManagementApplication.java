/*
 * Supplies the JAX-RS runtime with a fixed set of classes for page management: view rendering,
 * multipart uploads, validation and operation exception mappers, and PageManagementServer.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.management.web.server.FreemarkerFeature;
import com.elrorio.inet.mft.subsystems.web.ui.api.ValidationExceptionMapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

public class PageManagementApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES = new HashSet<>(Arrays.asList(
        // to render views
        FreemarkerFeature.class,

        // to handle multipart (file upload) requests
        MultiPartFeature.class,

        ValidationExceptionMapper.class,

        RestOperationExceptionMapper.class,

        PageManagementServer.class
    ));

    /**
     * Returns the same static set each time; unlike the REST application it registers no
     * marshaling feature or object mapper provider.
     */
    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }

}
