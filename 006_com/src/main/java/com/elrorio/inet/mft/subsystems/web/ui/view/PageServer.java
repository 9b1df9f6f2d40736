package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.Digest;
import com.elrorio.Md5Digest;
import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.CacheControl;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.api.webtheme.UrlBranded;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.LoginRedirectionResolver;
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
import com.elrorio.inet.mft.subsystems.web.ui.view.webtheme.CustomThemeResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.webtheme.UrlBrandingThemeResource;
import com.elrorio.util.HexCodec;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Provider;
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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.server.ContainerRequest;

@Path("/")
@Produces(MediaType.TEXT_HTML)
public class PageServer {

    private final static String loginPath = "";

    public static UriBuilder loginUriBuilder() {
        return UriBuilder.fromResource(PageServer.class).path(loginPath);
    }

    private final HttpServletRequest request;
    private final Provider<ContainerRequest> containerRequest;
    private final Provider<OperationContext> contextProvider;
    private final Provider<Resources> resourcesProvider;

    @Inject
    public PageServer(HttpServletRequest request,
                      Provider<ContainerRequest> containerRequest,
                      Provider<OperationContext> contextProvider,
                      Provider<Resources> resourcesProvider) {
        this.request = request;
        this.containerRequest = containerRequest;
        this.contextProvider = contextProvider;
        this.resourcesProvider = resourcesProvider;
    }

    @GET
    public Object main() {
        String lookupKey = AbstractFormResource.getLookupKey();
        OperationContext context = contextProvider.get();
        URI uri = (activeSessionRequest() && context.user != null)
                ? context.user.getLoginRedirection().accept(new LoginRedirectionResolver(context))
                : loginUriBuilder().replaceQuery(request.getQueryString()).build();
        if (lookupKey != null) {
            uri = loginUriBuilder().replaceQuery(request.getQueryString()).build();
        }
        return Response.seeOther(uri).build();
    }


    @Path("/download")
    public EmailFileResource receiveAdHocTransferFile() {
        return new EmailFileResource(contextProvider.get(), request, containerRequest, resourcesProvider.get());
    }

    @Path("/LostPassword")
    @UrlBranded
    @CacheControl
    public LostPasswordResource lostPassword() {
        return new LostPasswordResource(contextProvider.get(), request, containerRequest, resourcesProvider.get());
    }

    @Path("/rp")
    @UrlBranded
    @CacheControl
    public ResetLostPasswordResource resetLostPassword() {
        return new ResetLostPasswordResource(contextProvider.get(), request, containerRequest, resourcesProvider.get());
    }

    @Path("/SignUp")
    @UrlBranded
    public SelfRegistrationResource selfRegistration() {
        return new SelfRegistrationResource(contextProvider.get(), request, containerRequest, resourcesProvider.get());
    }

    @Path("/ve")
    @UrlBranded
    public SelfRegistrationVerificationResource confirmSelfRegistration() {
        return new SelfRegistrationVerificationResource(contextProvider.get(), request, containerRequest, resourcesProvider.get());
    }

    @Path("/a")
    @UrlBranded
    public UrlBrandingThemeResource urlBrandingTheme() {
        return new UrlBrandingThemeResource(request, contextProvider);
    }

    @Path("/themes")
    public CustomThemeResource customThemeResource() {
        return new CustomThemeResource(contextProvider.get(), request);
    }

    @Path("/dropzone")
    public DropZoneStorageResource dropzone() {
        return new DropZoneStorageResource(contextProvider.get(), request, containerRequest, resourcesProvider.get());
    }

    @GET
    @Path("/storage")
    public Response storage() {
        return Response.status(Response.Status.MOVED_PERMANENTLY)
                .location(DashboardPageResource.storageUriBuilder()
                        .replaceQuery(request.getQueryString())
                .build()).build();
    }

    @GET
    @Path("/accounts")
    public Response accounts() {
        return Response.status(Response.Status.MOVED_PERMANENTLY)
                .location(DashboardPageResource.accountsUriBuilder()
                        .replaceQuery(request.getQueryString())
                .build()).build();
    }

    @Path("/login")
    @UrlBranded
    public UserLoginResource login(@Context HttpServletResponse response) {
        return new UserLoginResource(contextProvider.get(),
                request,
                response,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/sso")
    public SsoLoginResource singleSignOnLogin(@Context HttpServletResponse response) {
        return new SsoLoginResource(contextProvider.get(),
                                    request,
                                    response);
    }

    @Path("/challenge")
    public UserChallengeResource userChallenge(@Context HttpServletResponse response) {
        return new UserChallengeResource(contextProvider.get(),
                request,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/logout")
    public UserLogoutResource logout(@Context HttpServletResponse response) {
        return new UserLogoutResource(contextProvider.get(),
                request,
                response,
                containerRequest,
                resourcesProvider.get());
    }

    @Path("/action/genemail")
    public EmailFileTextResource composeAdHocTransferEmail() {
        return new EmailFileTextResource(request, contextProvider.get(), resourcesProvider.get());
    }

    @Path("/action")
    public class BackwardCompatibilityResource {

        private final static String[] legacyPaths = {"", ""};

        private final HttpServletRequest request;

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
        public UserLoginResource loginPost(@Context HttpServletResponse response) {
            return PageServer.this.login(response);
        }

        @GET
        @Path("/logout")
        public Response logout() {
            return Response.seeOther(UriBuilder.fromResource(PageServer.class)
                    .path(legacyPaths[0])
            .build()).build();
        }

        @POST
        @Path("/logout")
        public UserLogoutResource logoutPost(@Context HttpServletResponse response) {
            return PageServer.this.logout(response);
        }

        @GET
        @Path("/cwd")
        public Response changeWorkingDirectory(@QueryParam("filename") @DefaultValue("") String directory) {
            UriBuilder builder = DashboardPageResource.storageUriBuilder();
            HttpSession session = request.getSession(false);
            if (session != null && !directory.isEmpty()) {
                // the directory is kept in the session under a hash of session id and directory
                String attribute = hashOf(session.getId() + directory, new Md5Digest());
                session.setAttribute(attribute, directory);
                builder.queryParam("", attribute);
            }
            return Response.seeOther(builder.build()).build();
        }

        private String hashOf(String message, Digest digest) {
            digest.reset();
            return HexCodec.toHex(digest.digest(message.getBytes(StandardCharsets.UTF_8)), "");
        }
    }

    @Path("/action")
    public BackwardCompatibilityResource backwardCompatibility() {
        return new BackwardCompatibilityResource(request);
    }


    private boolean activeSessionRequest() {
        ActiveSession activeSession = (ActiveSession) SessionParameter.CURRENT_SESSION.of(request.getSession(false));
        return request.isRequestedSessionIdValid() && (activeSession != null) && !activeSession.isExpired();
    }
}
