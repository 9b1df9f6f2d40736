package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.util.ListUtils;

import java.util.Set;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;

import org.glassfish.jersey.server.ContainerRequest;

public class DefaultTemplateModel implements TemplateModel {

    private final OperationContext operationContext;
    private final Provider<ContainerRequest> containerRequest;
    private final HttpServletRequest request;
    private final Resources resources;

    public DefaultTemplateModel(OperationContext operationContext, Provider<ContainerRequest> containerRequest, HttpServletRequest request, Resources resources) {
        this.operationContext = operationContext;
        this.containerRequest = containerRequest;
        this.request = request;
        this.resources = resources;
    }

    @Override
    public Resources getMessages() {
        return resources;
    }

    @Override
    public String getThemeName() {
        String theme = operationContext.server.webSettings.get().getTheme();
        return getAvailableThemes().contains(theme) ? theme : null;
    }

    @Override
    public Set<String> getAvailableThemes() {
        return ListUtils.toSet(operationContext.server.themes);
    }

    @Override
    public String getUrlBrandingName() {
        return getUrlBrandingContext();
    }

    @Override
    public String getUrlBrandingContext() {
        return (String) containerRequest.get().getProperty(urlBrandingProperty);
    }

    @Override
    public CsrfToken getCsrfToken() {
        return CsrfTokenFactory.tokenOf(request);
    }

    private static final String urlBrandingProperty;

    // Decodes the request property name.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (61 ^ mask));
            index++;
        } while (index < chars.length);
        urlBrandingProperty = (new String(chars)).intern();
    }
}
