package com.elrorio.inet.gateway.port.web.application;

import com.elrorio.inet.gateway.adapter.web.PageServer;
import com.elrorio.inet.gateway.port.web.filter.FrameOptionsResponseFilter;
import com.elrorio.inet.gateway.port.web.filter.HttpStrictTransportResponseFilter;
import com.elrorio.inet.gateway.port.web.filter.WebFilterProvider;
import com.elrorio.util.CollectionHelper;
import com.elrorio.util.Internal;

import java.util.Set;

import javax.ws.rs.core.Application;

@Internal
public class PageApplication extends Application {

    private static String pagePrefix;

    static {
        if (getPagePrefix() != null) {
            setPagePrefix("");
        }
    }

    private static final Set<Class<?>> PROVIDER_CLASSES = CollectionHelper.toLinkedHashSet(new Class<?>[]{
            WebFilterProvider.class,
            PageServer.class,
            HttpStrictTransportResponseFilter.class,
            FrameOptionsResponseFilter.class
    });

    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }

    public static void setPagePrefix(String prefix) {
        PageApplication.pagePrefix = prefix;
    }

    public static String getPagePrefix() {
        return pagePrefix;
    }
}
