package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.DropZoneHandle;
import com.elrorio.inet.mft.subsystems.web.ui.view.dropzone.DropZoneStorageResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.webtheme.UrlBrandingThemeResource;
import com.elrorio.inet.mft.transport.web.security.CsrfProtector;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.server.ContainerRequest;

public class TemplateModelFactory {

    private final static String[] keys = {"", ""};

    public static TemplateModel.UrlBranding brandingOf(ContainerRequest request) {
        String contextPath = (String) request.getProperty(keys[0]);
        String domainName = (String) request.getProperty(keys[1]);
        return new TemplateModel.UrlBranding() {
            @Override
            public String getName() {
                return contextPath;
            }

            @Override
            public String getContext() {
                return contextPath;
            }

            @Override
            public String getDomainName() {
                return domainName;
            }
        };
    }

    public static TemplateModel.UrlBranding brandingFor(DropZoneHandle info) {
        return new TemplateModel.UrlBranding() {
            @Override
            public String getName() {
                return info.getOwner() != null
                        ? UriBuilder.fromResource(PageServer.class).path(UrlBrandingThemeResource.class).build(info.getLabel(), info.getOwner()).toASCIIString()
                        : null;
            }

            @Override
            public String getContext() {
                return UriBuilder.fromResource(PageServer.class).path(DropZoneStorageResource.class).build(info.zoneName).toASCIIString();
            }

            @Override
            public String getDomainName() {
                return info.getLabel();
            }
        };
    }

    public static TemplateModel.CsrfToken csrfTokenOf(HttpServletRequest request) {
        CsrfProtector protector = (CsrfProtector) CsrfProtector.ContextParameter.PROTECTOR.of(request.getServletContext());
        final String name = protector.tokenName();
        final String value = protector.tokenValue(request, request.getRequestURI());
        return new TemplateModel.CsrfToken() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getValue() {
                return value;
            }
        };
    }

    public static TemplateModel.HeapAnalytics analyticsOf(final HttpServletRequest request) {
        return new TemplateModel.HeapAnalytics() {

            private final static String[] keys = {"", ""};

            @Override
            public String getId() {
                return keys[1];
            }

            @Override
            public Map<String, Object> getOptions() {
                return request.isSecure()
                        ? Collections.singletonMap(keys[0], (Object) true)
                        : null;
            }
        };
    }

    private TemplateModelFactory() {
        //to prevent instantiation
    }
}
