package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.management.web.server.FreemarkerFeature;
import com.elrorio.inet.mft.subsystems.web.ui.api.ValidationExceptionMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

public class PageManagementApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES =
            new HashSet<>(Arrays.asList(FreemarkerFeature.class, MultiPartFeature.class, ValidationExceptionMapper.class, RestOperationExceptionMapper.class, PageManagementServer.class));

    private static final Map<String, Object> PROPERTIES = Collections.singletonMap(
            "", true
    );

    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }

    @Override
    public Map<String, Object> getProperties() {
        return PROPERTIES;
    }

}
