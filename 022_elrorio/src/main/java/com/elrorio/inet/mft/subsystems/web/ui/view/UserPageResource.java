package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.UserTemplateModel;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mftserver.operation.OperationConfiguration;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventBus;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Parameters;

import java.net.URI;
import java.util.Date;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.RedirectionException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.server.ContainerRequest;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

public abstract class UserPageResource implements UserTemplateModel {

    protected final OperationContext operationContext;
    protected final ServletContext servletContext;
    protected final HttpServletRequest request;
    protected final Provider<ContainerRequest> containerRequest;
    protected final Resources resources;
    protected final Logger logger;
    protected UserInterface userInterface;
    protected PageAccessPermission pageAccessPermission;

    public UserPageResource(@Context OperationContext operationContext,
                            @Context ServletContext servletContext,
                            @Context HttpServletRequest request,
                            @Context Provider<ContainerRequest> containerRequest,
                            @Context Resources resources,
                            @Context UserInterface userInterface) {
        AbstractFormResource.getMarkers();

        this.operationContext = operationContext;
        this.servletContext = servletContext;
        this.request = request;
        this.containerRequest = containerRequest;
        this.resources = resources;
        this.userInterface = userInterface;

        this.logger = Logger.getLogger(STRINGS[3]);

        if (Parameters.getMarkers() != null) {
            AbstractFormResource.setMarkers(new String[5]);
        }
    }

    public Object getModel() {
        return this;
    }

    @Override
    public Resources getMessages() {
        return resources;
    }

    @Override
    public Set<String> getAvailableThemes() {
        return CollectionUtil.linkedHashSetOf(operationConfiguration().labels);
    }

    @Override
    public String getThemeName() {
        HttpConfiguration config = httpConfiguration();
        String themeName = null;

        if (nonNull(config)) {
            themeName = config.getTheme();
        }

        if (getAvailableThemes().contains(themeName)) {
            return themeName;
        }

        return null;
    }

    @Override
    public String getUrlBrandingName() {
        return getUrlBrandingContext();
    }

    @Override
    public String getUrlBrandingContext() {
        ContainerRequest request = containerRequest.get();
        return (String) request.getProperty(STRINGS[4]);
    }

    @Override
    public TemplateModel.CsrfToken getCsrfToken() {
        return CsrfTokenFactory.tokenOf(request);
    }

    @Override
    public String getDomainName() {
        if (isNull(operationContext) || isNull(operationContext.user)) {
            return null;
        }

        return operationContext.user.domainName();
    }

    @Override
    public String getUsername() {
        if (isNull(operationContext) || isNull(operationContext.user)) {
            return null;
        }

        return operationContext.user.username();
    }

    @Override
    public String getRequestScheme() {
        ContainerRequest request = containerRequest.get();
        return request.getRequestUri().getScheme();
    }

    @Override
    public Date getLastLoginDate() {
        HttpSession session = request.getSession(false);
        return nonNull(session) ? (Date) SessionParameter.USER_LAST_LOGIN_DATE.of(session) : null;
    }

    @Override
    public AutoLogoutTimeout getAutoLogoutTimeout() {
        HttpConfiguration config = httpConfiguration();
        return nonNull(config) ? config.getAutoLogoutTimeout() : null;
    }

    @Override
    public long getConnectionTimeout() {
        HttpConfiguration config = httpConfiguration();
        return nonNull(config) ? config.getConnectionTimeout() : -1;
    }

    @Override
    public String getVfsRestrictPath() {
        try {
            return currentUser().getVfsRestrictPath();
        } catch (OperationException e) {
            return "";
        }
    }

    @Override
    public PageAccessPermission getPermission() {
        if (isNull(pageAccessPermission)) {
            pageAccessPermission = new PageAccessPermission(currentUser());
        }

        return pageAccessPermission;
    }

    @Override
    public boolean isPasswordAboutToExpire() {
        try {
            Account account = currentUser().accountFor(getUsername());
            return operationConfiguration().securityService
                    .forDomain(getDomainName())
                    .isPasswordAboutToExpire(account);
        } catch (Exception e) {
            logger.log(Level.WARNING, STRINGS[1], e);
            return false;
        }
    }

    @Override
    public boolean isHtmlUserInterface() {
        return userInterface == UserInterface.HTML;
    }

    @Override
    public boolean isAppletUserInterface() {
        return userInterface == UserInterface.APPLET;
    }

    protected User currentUser() {
        assertAuthenticated();
        return operationContext.user;
    }

    protected boolean isAuthenticated() {
        if (isNull(request.getSession(false))) {
            return false;
        }

        if (isNull(operationContext) || isNull(operationContext.user)) {
            return false;
        }

        return true;
    }

    protected void assertAuthenticated() {
        String[] markers = AbstractFormResource.getMarkers();

        URI redirectUrl = UriBuilder.fromResource(PageServer.class)
                .path(PageServer.class, STRINGS[2])
                .queryParam(STRINGS[0], containerRequest.get().getUriInfo().getPath())
                .build();

        assertAuthenticated(Response.seeOther(redirectUrl).build());

        if (markers != null) {
            Parameters.setMarkers(new int[1]);
        }
    }

    protected void assertAuthenticated(Response response) {
        if (!isAuthenticated()) {
            switch (response.getStatusInfo().getFamily()) {
                case REDIRECTION:
                    throw new RedirectionException(response);
                case CLIENT_ERROR:
                    throw new ForbiddenException(response);
                default:
                    throw new WebApplicationException(response);
            }
        }
    }

    protected void assertPermissionGranted(User.Permission... permissions) {
        if (!getPermission().operationAllowed(permissions)) {
            throw new ForbiddenException();
        }
    }

    protected OperationConfiguration operationConfiguration() {
        return (OperationConfiguration) ContextParameter.OPERATION_CONFIGURATION.of(servletContext);
    }

    protected HttpConfiguration httpConfiguration() {
        try {
            return operationConfiguration().fileOperation.httpConfigurationOf(getDomainName());
        } catch (FlowGuard ignore) {
            return null;
        }
    }

    protected EventBus eventContext() {
        return operationConfiguration().scheduler;
    }

    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 8;
        int index = -1;
        decoding:
        while (true) {
            int key = 88;
            String chunk = encoded.substring(++index, index + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 6;
                            break;
                        case 1:
                            mask = 39;
                            break;
                        case 2:
                            mask = 76;
                            break;
                        case 3:
                            mask = 33;
                            break;
                        case 4:
                            mask = 48;
                            break;
                        case 5:
                            mask = 7;
                            break;
                        default:
                            mask = 40;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        break decoding;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            continue decoding;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        chunkLength = 37;
                        index = -1;
                        break;
                }
                key = 97;
                chunk = encoded.substring(++index, index + chunkLength);
                mode = 0;
            }
        }
        STRINGS = decoded;
    }
}
