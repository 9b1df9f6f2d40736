package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.webtheme.UrlBrandingFactory;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;

import org.glassfish.jersey.server.ContainerRequest;

public class DefaultTemplateModel implements TemplateModel {

    private final OperationContext operationContext;
    private final Provider<ContainerRequest> containerRequest;
    private final HttpServletRequest request;
    private final Resources resources;
    private static final String defaultTheme;

    static {
        // Decodes the encoded fallback theme constant
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (119 ^ keyAt(index)));
            index++;
        } while (index < chars.length);
        defaultTheme = new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 110;
            case 1:
                return 127;
            case 2:
                return 7;
            case 3:
                return 2;
            case 4:
                return 84;
            case 5:
                return 102;
            default:
                return 122;
        }
    }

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
        String theme = operationContext.server.settingsService.settings().getTheme();
        return operationContext.server.availableThemes.contains(theme) ? theme : defaultTheme;
    }

    @Override
    public UrlBranding getUrlBranding() {
        return UrlBrandingFactory.brandingOf(containerRequest.get());
    }

    @Override
    public CsrfToken getCsrfToken() {
        return CsrfTokenFactory.tokenOf(request);
    }
}
