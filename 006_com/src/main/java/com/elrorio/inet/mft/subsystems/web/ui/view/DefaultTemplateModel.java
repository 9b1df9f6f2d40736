package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;

import org.glassfish.jersey.server.ContainerRequest;

public class DefaultTemplateModel implements TemplateModel {
    protected final OperationContext operationContext;
    protected final Provider<ContainerRequest> containerRequest;
    protected final HttpServletRequest request;
    protected final String applicationVersion;
    protected final String scriptsBaseUrl;
    protected final Resources resources;
    private static final String[] STRINGS;

    // String table, stored XOR-encoded as length-prefixed segments.
    static {
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int length = data.length();
        int segmentLength = 7;
        int position = -1;
        while (true) {
            position++;
            strings[count++] = decode(data.substring(position, position + segmentLength));
            position += segmentLength;
            if (position >= length) {
                break;
            }
            segmentLength = data.charAt(position);
        }
        STRINGS = strings;
    }

    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (100 ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 117;
            case 1:
                return 65;
            case 2:
                return 90;
            case 3:
                return 96;
            case 4:
                return 66;
            case 5:
                return 8;
            default:
                return 40;
        }
    }

    public DefaultTemplateModel(OperationContext operationContext, Provider<ContainerRequest> containerRequest, HttpServletRequest request, Resources resources) {
        this.operationContext = operationContext;
        this.containerRequest = containerRequest;
        this.request = request;
        this.applicationVersion = (String) ContextParameter.APPLICATION_VERSION.of(request.getServletContext());
        this.scriptsBaseUrl = (String) ContextParameter.SCRIPTS_BASE_URL.of(request.getServletContext());
        this.resources = resources;
    }

    @Override
    public String getApplicationVersion() {
        return applicationVersion;
    }

    @Override
    public Resources getMessages() {
        return resources;
    }

    @Override
    public String getThemeName() {
        String theme = operationContext.server.webConfiguration.current().getTheme();
        if (operationContext.server.installedThemes.contains(theme))
            return theme;
        else
            return STRINGS[0];
    }

    @Override
    public UrlBranding getUrlBranding() {
        return TemplateModelFactory.brandingOf(containerRequest.get());
    }

    @Override
    public CsrfToken getCsrfToken() {
        return TemplateModelFactory.csrfTokenOf(request);
    }

    @Override
    public HeapAnalytics getHeapAnalytics() {
        return TemplateModelFactory.analyticsOf(request);
    }

    @Override
    public String getCspNonce() {
        return (String) request.getAttribute(STRINGS[1]);
    }

    @Override
    public String getScriptsBaseUrl() {
        return scriptsBaseUrl;
    }

}
