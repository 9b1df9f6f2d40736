package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.server.ContainerRequest;

/**
 * Base class for form pages: exposes message resources, theme and request data to templates
 * and holds the submitted form together with its response result.
 */
public abstract class AbstractFormResource<F> implements FormTemplateModel<F> {

    protected final OperationContext operationContext;
    protected final HttpServletRequest request;
    protected final Provider<ContainerRequest> containerRequest;
    protected final Resources resources;
    protected final String applicationVersion;
    protected final String scripsBaseUrl;
    protected final Logger logger;
    protected ResponseResult result;
    protected F form;
    private static String lookupKey;
    private static final String[] constants;

    // Decodes the string table: two encoded blocks of length-prefixed segments.
    static {
        String[] buffer = new String[4];
        int count = 0;
        setLookupKey(null);
        String data = "";
        int dataLength = data.length();
        int segmentLength = '\'';
        int position = -1;
        int key = 63;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int k = 0;
            do {
                int n;
                switch (k % 7) {
                    case 0:
                        n = 23;
                        break;
                    case 1:
                        n = 3;
                        break;
                    case 2:
                        n = 85;
                        break;
                    case 3:
                        n = 15;
                        break;
                    case 4:
                        n = 73;
                        break;
                    case 5:
                        n = 33;
                        break;
                    default:
                        n = 12;
                }
                chars[k] = (char) (chars[k] ^ (key ^ n));
                k++;
            } while (k < chars.length);
            buffer[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                data = "";
                dataLength = data.length();
                segmentLength = ' ';
                position = -1;
                key = 37;
                lastPart = true;
            }
        }
        constants = buffer;
    }

    @Inject
    protected AbstractFormResource(
        @Context OperationContext operationContext,
        @Context HttpServletRequest request,
        @Context Provider<ContainerRequest> containerRequest,
        @Context Resources resources
    ) {
        this.operationContext = operationContext;
        String s = getLookupKey();
        this.request = request;
        this.containerRequest = containerRequest;
        try {
            this.applicationVersion = (String) ContextParameter.APPLICATION_VERSION.of(this.request.getServletContext());
            this.scripsBaseUrl = (String) ContextParameter.SCRIPTS_BASE_URL.of(this.request.getServletContext());
            this.resources = resources;
            this.logger = Logger.getLogger(constants[0]);
            if(Parameters.getGuardState() != null) setLookupKey("");
        } catch (NotFoundException notFound) {
            throw notFound;
        }
    }

    public Object getModel() {
        return this;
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
        try {
            String theme = operationContext.server.webSettings.current().getTheme();
            return operationContext.server.availableThemes.contains(theme) ? theme : (String)constants[1];
        } catch (NotFoundException nfe) {
            throw nfe;
        }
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
        return (String) request.getAttribute(constants[2]);
    }

    @Override
    public String getScriptsBaseUrl() {
        return scripsBaseUrl;
    }

    @Override
    public F getParameters() {
        return form;
    }

    @Override
    public ResponseResult getResponseResult() {
        return result;
    }

    /**
     * @return {@code true} if no request was processed yet or the result is an error
     */
    public boolean isShowForm() {
        try {
            return result == null || result.isError();
        } catch(NotFoundException notFound) {
            throw notFound;
        }
    }

    protected void exposeDeferResponseResult() {
        result = WebTools.exposeDeferResponseResult(request);
    }

    protected void openNewHttpSession() {
        request.getSession(true);
    }

    protected void invalidateActiveSession() {
        try {
            HttpSession session = request.getSession(false);
            if (session != null && request.isRequestedSessionIdValid())
                session.invalidate();
        } catch (NotFoundException notFound) {
            throw notFound;
        }
    }

    protected URI relativize(String fulluri) {
        try {
            if (fulluri != null && !fulluri.isEmpty()) {
                URI uri = containerRequest.get().getUriInfo().getBaseUri().relativize(URI.create(fulluri));
                if ( uri.isAbsolute() || uri.getHost() != null || "".equals(uri.getPath()) || "".equals(uri.getPath())) {
                    return URI.create("");
                } else {
                    return UriBuilder.fromUri(uri).build();
                }
            } else {
                return URI.create("");
            }
        } catch (Exception ex) {
            return URI.create("");
        }
    }

    protected URI loginServiceUri() {
        return UriBuilder.fromResource(PageServer.class)
                .path(constants[3])
                .replaceQuery(request.getQueryString())
                .build();
    }

    protected <P> void assertNotNullParameter(P p) {
        try {
            if (p == null)
                throw new NotFoundException();
        } catch (NotFoundException nfe) {
            throw nfe;
        }
    }

    protected <V, R> R execute(V p, Interactor<V, R> service) throws OperationException, Validator.ValidationException {
        return service.call(p, operationContext);
    }

    protected void logError(String message, Throwable exception) {
        try {
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, message, exception);
        } catch (NotFoundException notFound) {
            throw notFound;
        }
    }

    public static void setLookupKey(String key) {
        lookupKey = key;
    }

    public static String getLookupKey() {
        return lookupKey;
    }

}
