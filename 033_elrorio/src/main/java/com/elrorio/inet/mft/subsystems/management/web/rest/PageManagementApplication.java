package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.management.web.server.FreemarkerFeature;
import com.elrorio.inet.mft.subsystems.management.web.server.ManagementServiceFeature;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

public class PageManagementApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES = new HashSet<Class<?>>();

    static {
        PROVIDER_CLASSES.add(MultiPartFeature.class);
        PROVIDER_CLASSES.add(FreemarkerFeature.class);
        PROVIDER_CLASSES.add(ManagementServiceFeature.class);
        PROVIDER_CLASSES.add(PageManagementServer.class);
    }

    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }
}
