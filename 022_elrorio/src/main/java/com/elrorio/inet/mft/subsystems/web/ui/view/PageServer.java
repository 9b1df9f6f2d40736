package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.api.webtheme.UrlBranded;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.LoginRedirectionResolver;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.ManageAccountPageResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.SsoLoginResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.UserChallengeResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.UserLoginResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.UserLogoutResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.password.LostPasswordResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.password.ResetLostPasswordResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.registration.SelfRegistrationResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.registration.SelfRegistrationVerificationResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.adhoctransfer.EmailFileResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.adhoctransfer.EmailFileTextResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.dropzone.DropZoneStorageResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.storage.AppletPageResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.storage.StoragePageResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.webtheme.UrlBrandingThemeResource;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.Digest;
import com.elrorio.DigestProvider;
import com.elrorio.util.HexFormatter;

import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;

@Path("/")
@Produces("text/html")
public class PageServer {

    private final HttpServletRequest request;
    private final Provider<ContainerRequest> containerRequest;
    private final Provider<OperationContext> contextProvider;
    private final Provider<Resources> resourcesProvider;

    private final static String mainRedirectPath = "";

    @Inject
    public PageServer(HttpServletRequest request, Provider<ContainerRequest> containerRequest, Provider<OperationContext> contextProvider, Provider<Resources> resourcesProvider) {
        this.request = request;
        this.containerRequest = containerRequest;
        this.contextProvider = contextProvider;
        this.resourcesProvider = resourcesProvider;
    }

    @GET
    public Object main(@Context UriInfo uriInfo) {
        OperationContext context = contextProvider.get();
        if (activeSessionRequest() && context.user != null) {
            return Response.seeOther(context.user
                    .getLoginRedirection()
                    .accept(new LoginRedirectionResolver(context)))
                    .build();
        }

        return Response.seeOther(uriInfo
                .getBaseUriBuilder()
                .path(mainRedirectPath)
                .replaceQuery(request.getQueryString())
                .build())
                .build();
    }

    @Path("/download")
    public EmailFileResource receiveAdHocTransferFile() {
        return new EmailFileResource(
                contextProvider.get(),
                request,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/LostPassword")
    @UrlBranded
    public LostPasswordResource lostPassword() {
        return new LostPasswordResource(
                contextProvider.get(),
                request,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/rp")
    @UrlBranded
    public ResetLostPasswordResource resetLostPassword() {
        return new ResetLostPasswordResource(
                contextProvider.get(),
                request,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/SignUp")
    @UrlBranded
    public SelfRegistrationResource selfRegistration() {
        return new SelfRegistrationResource(
                contextProvider.get(),
                request,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/ve")
    @UrlBranded
    public SelfRegistrationVerificationResource confirmSelfRegistration() {
        return new SelfRegistrationVerificationResource(
                contextProvider.get(),
                request,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/a")
    @UrlBranded
    public UrlBrandingThemeResource urlBrandingTheme() {
        return new UrlBrandingThemeResource(
                request,
                contextProvider);
    }

    @Path("/dropzone")
    public DropZoneStorageResource dropzone() {
        return new DropZoneStorageResource(
                contextProvider.get(),
                request,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/storage")
    @UrlBranded
    public StoragePageResource storage(@Context ServletContext servletContext, @Context UserInterface userInterface) {
        return new StoragePageResource(
                contextProvider.get(),
                servletContext,
                request,
                containerRequest,
                resourcesProvider.get(),
                userInterface);
    }

    @Path("/applet")
    public AppletPageResource applet(@Context ServletContext servletContext) {
        return new AppletPageResource(
                contextProvider.get(),
                servletContext,
                request,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/accounts")
    @UrlBranded
    public ManageAccountPageResource accounts(@Context ServletContext servletContext, @Context UserInterface userInterface) {
        return new ManageAccountPageResource(
                contextProvider.get(),
                servletContext,
                request,
                containerRequest,
                resourcesProvider.get(),
                userInterface);
    }

    @Path("/login")
    @UrlBranded
    public UserLoginResource login() {
        return new UserLoginResource(
                contextProvider.get(),
                request,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/sso")
    public SsoLoginResource singleSignOnLogin(@Context HttpServletResponse response) {
        return new SsoLoginResource(
                contextProvider.get(),
                request,
                response);
    }

    @Path("/challenge")
    public UserChallengeResource userChallenge(@Context HttpServletResponse response) {
        return new UserChallengeResource(
                contextProvider.get(),
                request,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/logout")
    public UserLogoutResource logout() {
        return new UserLogoutResource(
                contextProvider.get(),
                request,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/action/genemail")
    public EmailFileTextResource composeAdHocTransferEmail() {
        return new EmailFileTextResource(resourcesProvider.get());
    }

    @Path("/action")
    public BackwardCompatibilityResource backwardCompatibility() {
        return new BackwardCompatibilityResource(request);
    }

    private boolean activeSessionRequest() {
        MessageBus currentBus = (MessageBus) SessionParameter.CURRENT_SESSION.of(request.getSession(false));
        return request.isRequestedSessionIdValid() && currentBus != null && !currentBus.isClosed();
    }

    @Path("/action")
    public class BackwardCompatibilityResource {
        private final HttpServletRequest request;

        private final static String[] legacyPaths = {
                "", "", ""
        };
        private BackwardCompatibilityResource(HttpServletRequest request) {
            this.request = request;
        }

        @GET
        @Path("/login")
        public Response login() {
            return Response.seeOther(UriBuilder.fromResource(PageServer.class)
                    .path(legacyPaths[1])
                    .replaceQuery(request.getQueryString())
                    .build()).build();
        }

        @POST
        @Path("/login")
        public UserLoginResource loginPost() {
            return PageServer.this.login();
        }

        @GET
        @Path("/logout")
        public Response logout() {
            return Response.seeOther(UriBuilder.fromResource(PageServer.class)
                    .path(legacyPaths[0])
                    .build())
                    .build();
        }

        @POST
        @Path("/logout")
        public UserLogoutResource logoutPost() {
            return PageServer.this.logout();
        }

        @GET
        @Path("/cwd")
        public Response changeWorkingDirectory(@QueryParam("filename") @DefaultValue("") String filename) {
            UriBuilder uriBuilder = UriBuilder.fromResource(PageServer.class)
                    .path(legacyPaths[2]);

            HttpSession session = request.getSession(false);
            if (session != null && !filename.isEmpty()) {
                // The folder is kept in the session under a hashed key and only the key goes into the URL
                Digest digest = DigestProvider.getDigest();
                String folderId = hashOf(session.getId() + filename, digest);
                session.setAttribute(folderId, filename);
                uriBuilder.queryParam("", folderId);
            }

            return Response.seeOther(uriBuilder.build()).build();
        }

        private String hashOf(String filename, Digest digest) {
            digest.reset();
            return HexFormatter.format(digest.digest(filename.getBytes(StandardCharsets.UTF_8)), "");
        }
    }
}
