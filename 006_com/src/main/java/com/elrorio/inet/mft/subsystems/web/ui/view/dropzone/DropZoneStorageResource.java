package com.elrorio.inet.mft.subsystems.web.ui.view.dropzone;

import com.elrorio.inet.mft.DomainLocalization;
import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.DropZoneHandle;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.GetUploadFormInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.StartUploadInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.UploadFileInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.UploadStreamFileInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.CancelUploadInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.ListUploadFormsInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadFileData;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadFormInfo;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSession;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSessionInfo;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadStateInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.CountingStream;
import com.elrorio.inet.mft.subsystems.web.ui.core.HeaderDataParam;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel;
import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModelFactory;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.IdFactory;
import com.elrorio.util.RandomIdFactory;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesMessages;

import io.swagger.v3.oas.annotations.Parameter;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.RedirectionException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataParam;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;
import org.glassfish.jersey.server.mvc.Viewable;

@Path("/dropzone/{zone-id}")
@Produces(MediaType.APPLICATION_JSON)
public class DropZoneStorageResource extends AbstractFormResource<Void> implements DropZoneTemplateModel {

    private static final String TOKEN_NAME;

    private static final long MAX_PING_TIMEOUT = 10 * 60 * 1000;

    private static final String[] STRINGS;

    private final IdFactory idFactory = new RandomIdFactory(64);
    private final long pingTimeout;
    private final boolean saasPlatformUsed;
    private DropZoneHandle zoneInfo;
    private HttpConfiguration httpConfiguration;

    // Decodes the encoded string table, read as length-prefixed chunks
    static {
        String[] strings = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0017';
        int key = 103;
        int position = -1;
        boolean lastPart = false;
        while (true) {
            position++;
            strings[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 20;
        }
        STRINGS = strings;
        TOKEN_NAME = STRINGS[3];
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Inject
    public DropZoneStorageResource(@Context OperationContext context,
                                   @Context HttpServletRequest request,
                                   @Context Provider<ContainerRequest> requestProvider,
                                   @Context Resources resources) {
        super(context, request, requestProvider, resources);
        pingTimeout = Optional.of(request.getServletContext().getSessionCookieConfig().getMaxAge())
                .filter(timeout -> timeout > 0)
                .map(timeout -> (timeout * 1000L) / 2)
                .map(timeout -> Math.max(0, Math.min(timeout, MAX_PING_TIMEOUT)))
                .orElse(-1L);
        saasPlatformUsed = (Boolean) ContextParameter.SAAS_PLATFORM_USED.of(request.getServletContext());
    }

    @GET
    @Path("{zone-id}")
    @Produces(MediaType.TEXT_HTML)
    public Object form(@PathParam("zone-id") DropZoneHandle zoneInfo) {
        assertNotNullParameter(zoneInfo);
        exposeDeferResponseResult();

        invalidateActiveSession();
        try {
            openNewHttpSession();
            authenticateWithPassword(zoneInfo, new char[0]);
            this.zoneInfo = zoneInfo;

            return new Viewable(STRINGS[0], this);
        } catch (DropZone.InvalidCredentialsException e) {
            return new Viewable(STRINGS[8], this);
        } catch (Exception e) {
            throw new WebApplicationException(e);
        }
    }

    @POST
    @Path("{zone-id}")
    @Consumes({MediaType.APPLICATION_FORM_URLENCODED})
    @Produces({MediaType.TEXT_HTML})
    @Template(name = "/dropzone/login.ftl")
    public Object loginPost(@PathParam("zone-id") DropZoneHandle zoneInfo,
                            @FormParam("pwd") @DefaultValue("") String password,
                            @Context UriInfo info) {
        assertNotNullParameter(zoneInfo);
        exposeDeferResponseResult();

        invalidateActiveSession();
        try {
            openNewHttpSession();
            authenticateWithPassword(zoneInfo, password.toCharArray());
            this.zoneInfo = zoneInfo;

            this.result = null;
            return Response.status(Response.Status.OK)
                           .expires(new Date(-1))
                           .header(STRINGS[14], new Date())
                           .entity(new Viewable(STRINGS[11], this))
                           .build();
        } catch (DropZone.InvalidCredentialsException e) {
            result = ResponseResult.error(STRINGS[13]);
        } catch (Exception e) {
            throw new WebApplicationException(e);
        }
        WebTools.deferResponseResult(request, result);
        return this;
    }

    @GET
    @Path("{zone-id}/ping")
    @Produces(MediaType.APPLICATION_JSON)
    public Response ping(@PathParam("zone-id") DropZoneHandle zoneId,
                         @QueryParam("x-js-token") @DefaultValue("") String token,
                         @Context UriInfo info) {
        assertAuthenticated();
        assertNotNullParameter(zoneId);
        assertPingRequestAllowed(zoneId, token);

        try {
            Date now = new Date();
            return Response.ok()
                           .header(STRINGS[1], now)
                           .header(STRINGS[9], now)
                           .header(STRINGS[12], now)
                           .header(STRINGS[5], STRINGS[15])
                           .header(STRINGS[4], CacheControl.valueOf(STRINGS[2]))
                           .entity(Collections.singletonMap(STRINGS[7], 1))
                           .build();
        } catch (Throwable ignored) {
            return Response.ok().build();
        }
    }

    @GET
    @Path("/{zone-id}/upload-forms")
    @Consumes({MediaType.APPLICATION_JSON})
    public List<Form> uploadForms(@PathParam("zone-id") DropZoneHandle zoneId) throws Exception {
        assertAuthenticated();
        assertNotNullParameter(zoneId);

        return execute(zoneId.getLabel(), new ListUploadFormsInteractor());
    }

    @GET
    @Path("/{zone-id}/upload-forms/{name}")
    public UploadFormInfo uploadFormNamed(@PathParam("zone-id") DropZoneHandle zoneId, @PathParam("name") String name) throws Exception {
        assertAuthenticated();
        assertNotNullParameter(zoneId);

        List<Form> forms = uploadForms(zoneId);
        return execute(name, new GetUploadFormInteractor(forms, request));
    }

    @POST
    @Path("/{zone-id}/upload")
    public Response createUploadSession(@PathParam("zone-id") DropZoneHandle zoneId, @Context UriInfo info) throws Exception {
        assertAuthenticated();
        assertNotNullParameter(zoneId);

        UploadSession session = new StartUploadInteractor(request)
                .call(null, operationContext);
        return Response.ok().entity(Collections.singletonMap(STRINGS[6], session.id)).build();
    }

    @POST
    @Consumes({MediaType.MULTIPART_FORM_DATA})
    @Path("/{zone-id}/upload/{upload-id}")
    @CountingStream
    public Response upload(@PathParam("zone-id") DropZoneHandle zoneId,
                           @PathParam("upload-id") String uploadId,
                           @BeanParam UploadFileData fileData,
                           @Context UriInfo info) throws Exception {
        assertAuthenticated();
        assertNotNullParameter(zoneId);

        fileData.setSessionId(uploadId);
        openNewHttpSession();
        if (this.saasPlatformUsed) {
            execute(fileData, new UploadStreamFileInteractor(request, zoneId.dropZone));
        } else {
            execute(fileData, new UploadFileInteractor(request, zoneId.dropZone));
        }
        return Response.status(Response.Status.ACCEPTED).location(info.getRequestUriBuilder().build()).build();
    }

    @PUT
    @Path("/{zone-id}/upload/{upload-id}")
    @Consumes({MediaType.MULTIPART_FORM_DATA})
    @CountingStream
    public Response partialUpload(@PathParam("zone-id") DropZoneHandle zoneId,
                                  @PathParam("upload-id") String uploadId,
                                  @HeaderDataParam("x-js-file") @Parameter(description = "Filename", required = true) String filename,
                                  @HeaderDataParam("Content-Range") @Parameter(description = "Transfer range", required = true) String range,
                                  @FormDataParam("mode") @DefaultValue("binary") @Parameter(description = "Transfer mode", required = false) String mode,
                                  @FormDataParam("metadata") @Parameter(description = "Form metadata", required = false) List<UploadFileData.MetaData> metadata,
                                  @Context UriInfo info) throws Exception {
        assertAuthenticated();
        assertNotNullParameter(zoneId);

        UploadFileData fileData = new UploadFileData();
        fileData.setSessionId(uploadId);
        fileData.setFilename(filename);
        fileData.setMode(mode);
        fileData.setRange(range);
        fileData.setMetaData(metadata);

        execute(fileData, new UploadFileInteractor(request, zoneId.dropZone));
        return Response.status(Response.Status.ACCEPTED).location(info.getRequestUriBuilder().build()).build();
    }

    @GET
    @Path("/{zone-id}/upload/{upload-id}")
    public UploadSessionInfo uploadSessionState(@PathParam("zone-id") DropZoneHandle zoneId, @PathParam("upload-id") String uploadId,
                                                   @Context Resources resources) throws Exception {
        assertAuthenticated();
        assertNotNullParameter(zoneId);

        try {
            return new UploadStateInteractor(request, resources)
                .call(sid -> sid.equals(uploadId), operationContext)
                .stream()
                .findAny()
                .orElseThrow(NotFoundException::new);
        } catch (Validator.ValidationException e) {
            return UploadSessionInfo.errorFor(uploadId, resources.getString(e.getErrorKey()));
        } catch (WebApplicationException e) {
            throw e;
        } catch (Throwable t) {
            throw RestOperationException.wrap(t);
        }
    }

    @POST
    @Path("/{zone-id}/upload-status")
    public List<UploadSessionInfo> allSessionsState(@PathParam("zone-id") DropZoneHandle zoneId, List<String> uploadIds,
                                                    @Context Resources resources) throws Exception {
        assertAuthenticated();
        assertNotNullParameter(zoneId);

        return execute((Predicate<String>) id -> uploadIds != null && uploadIds.contains(id), new UploadStateInteractor(request, resources));
    }

    @POST
    @Path("/{zone-id}/upload/{upload-id}/cancel")
    public void cancelUpload(@PathParam("zone-id") DropZoneHandle zoneId, @PathParam("upload-id") String uploadId)
            throws Exception {
        assertAuthenticated();
        assertNotNullParameter(zoneId);

        new CancelUploadInteractor(request).call(uploadId, operationContext);
    }

    @Override
    public Resources getMessages() {
        return Optional.ofNullable((Resources) SessionParameter.RESOURCES.of(request.getSession(false)))
                    .orElse(super.getMessages());
    }

    @Override
    public TemplateModel.UrlBranding getUrlBranding() {
        return Optional.ofNullable(zoneInfo)
                       .map(TemplateModelFactory::brandingFor)
                       .orElse(super.getUrlBranding());
    }

    @Override
    public String getDropZoneId() {
        return Optional.ofNullable(zoneInfo).map(h -> h.zoneName).orElse("");
    }

    @Override
    public boolean isFileUploadMetadataRequired() {
        return httpConfiguration()
                .map(HttpConfiguration::isUploadFormRequired)
                .orElse(false);
    }

    @Override
    public boolean isFileTransferTypeControlAllowed() {
        return httpConfiguration()
                .map(HttpConfiguration::isShowTransferType)
                .orElse(false);
    }

    @Override
    public long getConnectionTimeout() {
        return httpConfiguration()
                .map(HttpConfiguration::getConnectionTimeout)
                .orElse(-1L);
    }

    @Override
    public long getPingPongTimeout() {
        return pingTimeout;
    }

    @Override
    public String getPingTokenName() {
        return STRINGS[10];
    }

    @Override
    public String getPingTokenValue() {
        return (String) SessionParameter.PING_TOKEN.of(request.getSession(false));
    }

    private void authenticateWithPassword(DropZoneHandle handle, char[] password)
                                                                       throws DropZone.InvalidCredentialsException {
        handle.dropZone.authenticate(password);

        SessionParameter.CREDENTIALS.set(request.getSession(), new AuthenticationCredentials(handle.getLabel(), handle.getPath(), new String(password)));
        SessionParameter.RESOURCES.set(request.getSession(), domainResources(handle.getLabel()));
        SessionParameter.PING_TOKEN.set(request.getSession(), idFactory.newId());
    }

    private boolean authenticated() {
        return request.isRequestedSessionIdValid() &&
                operationContext != null &&
                operationContext.user != null;
    }

    private void assertAuthenticated() {
        assertAuthenticated(Response.status(Response.Status.FORBIDDEN).build());
    }

    private void assertAuthenticated(Response response) {
        if (authenticated()) {
            return;
        }
        switch (response.getStatusInfo().getFamily()) {
            case REDIRECTION:
                throw new RedirectionException(response);
            case CLIENT_ERROR:
                throw new ForbiddenException(response);
            default:
                break;
        }
        throw new WebApplicationException(response);
    }

    private void assertPingRequestAllowed(DropZoneHandle handle, String token) {
        if (zoneIdValid(handle) &&
                request.isRequestedSessionIdValid() &&
                token != null && !token.isEmpty() && token.equals(SessionParameter.PING_TOKEN.of(request.getSession(false)))) {
            return;
        }
        throw new NotFoundException();
    }

    private boolean zoneIdValid(DropZoneHandle handle) {
        return handle != null && handle.zoneName != null && !handle.zoneName.isEmpty();
    }

    private Resources domainResources(String domain) {
        try {
            TaggedProperties properties = new DomainLocalization(operationContext.eventContext, domain, request.getLocale())
                    .load()
                    .getProperties();
            return new Resources(new TaggedPropertiesMessages(properties));
        } catch (Exception e) {
            return getMessages();
        }
    }

    private Optional<HttpConfiguration> httpConfiguration() {
        try {
            if (httpConfiguration == null &&
                    zoneInfo != null) {
                String domain = zoneInfo.getLabel();
                HttpConfiguration httpConguration = operationContext.server.httpConfigurations.forDomain(domain);
                this.httpConfiguration = httpConguration;
            }
            return Optional.ofNullable(httpConfiguration);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

}
