package com.elrorio.inet.mft.subsystems.web.ui.view.dropzone;

import com.elrorio.inet.filetransfer.DomainPropertiesLoader;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.DropZone;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.GetUploadFormInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.StartUploadInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.UploadFileInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.CancelUploadInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.ListUploadFormsInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadFileData;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadFormInfo;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSessionInfo;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadStateInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.CountingStream;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModelFactory;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.Parameters;
import com.elrorio.util.PropertiesResourceSource;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TokenGenerator;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Path("/dropzone/{zone-id}")
@Produces(MediaType.APPLICATION_JSON)
public class DropZoneStorageResource extends AbstractFormResource<Void> {

    private static final int[] STRING_KEYS = {12, 78, 110, 3, 20, 16, 12};
    private static final int[] PING_TOKEN_KEYS = {95, 98, 51, 26, 95, 123, 80};

    private static final String[] STRINGS = decodeStrings();

    private static final String TOKEN_SESSION_KEY = STRINGS[7];
    private static final String TOKEN_NAME = STRINGS[4];
    private static final String PING_TOKEN_NAME = decode("", 102, PING_TOKEN_KEYS);

    @Inject
    public DropZoneStorageResource(@Context OperationContext operationContext,
                                   @Context HttpServletRequest request,
                                   @Context Provider<ContainerRequest> requestProvider,
                                   @Context Resources resource) {
        super(operationContext, request, requestProvider, resource);
    }

    @GET
    @Path("{zone-id}")
    @Produces(MediaType.TEXT_HTML)
    @Template(name = "/dropzone/dashboard.ftl")
    public Object form(@PathParam("zone-id") final DropZone info) {
        invalidateActiveSession();

        assertNotNullParameter(info);

        Resources messages = domainResources(info.getId());

        try {
            HttpSession session = request.getSession(true);
            String rk = new TokenGenerator(36).next();
            session.setAttribute(TOKEN_SESSION_KEY, rk);
            return new TemplateModel(info, rk, messages);
        } catch (ProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    @GET
    @Path("{zone-id}/ping")
    @Produces(MediaType.APPLICATION_JSON)
    public Response ping(@PathParam("zone-id") final DropZone info,
                         @QueryParam("x-js-token") @DefaultValue("") final String tokenValue,
                         @Context UriInfo uriInfo) {
        assertNotNullParameter(info);
        assertPingRequestAllowed(info, tokenValue);

        try {
            Date now = new Date();
            return Response.ok()
                .header(STRINGS[1], now)
                .header(STRINGS[8], now)
                .header(STRINGS[3], now)
                .header(STRINGS[9], STRINGS[2])
                .header(STRINGS[10], CacheControl.valueOf(STRINGS[5]))
                .entity(Collections.singletonMap(STRINGS[6], 1))
                .build();
        } catch (Throwable overPingOrSessionLifeIsExpired) {
            return Response.ok().build();
        }
    }

    @GET
    @Path("/{zone-id}/upload-forms")
    @Consumes({MediaType.APPLICATION_JSON})
    public List<Form> uploadForms(@PathParam("zone-id") final DropZone info) throws Exception {
        assertNotNullParameter(info);

        return execute(info.getId(), new ListUploadFormsInteractor());
    }

    @GET
    @Path("/{zone-id}/upload-forms/{name}")
    public UploadFormInfo uploadFormNamed(@PathParam("zone-id") DropZone info, @PathParam("name") String name) throws Exception {
        assertNotNullParameter(info);

        List<Form> forms = uploadForms(info);
        return execute(name, new GetUploadFormInteractor(forms, request));
    }

    @POST
    @Path("/{zone-id}/upload")
    public String createUploadSession(@PathParam("zone-id") DropZone info, @Context UriInfo uriInfo) throws Exception {
        assertNotNullParameter(info);

        return new StartUploadInteractor(request).call(null, operationContext);
    }

    @POST
    @Consumes({MediaType.MULTIPART_FORM_DATA})
    @Path("/{zone-id}/upload/{upload-id}")
    @CountingStream
    public void upload(@PathParam("zone-id") DropZone info, @PathParam("upload-id") String uploadId, @BeanParam UploadFileData data) throws Exception {
        assertNotNullParameter(info);

        data.sessionId = uploadId;

        execute(data, new UploadFileInteractor(request, info.uploadTarget));
    }

    @GET
    @Path("/{zone-id}/upload/{upload-id}")
    public UploadSessionInfo uploadSessionState(@PathParam("zone-id") DropZone info, @PathParam("upload-id") String uploadId, @Context Resources resources) throws Exception {
        assertNotNullParameter(info);

        return new UploadStateInteractor(request, resources).call(uploadId, operationContext);
    }

    @POST
    @Path("/{zone-id}/upload/{upload-id}/cancel")
    public void cancelUpload(@PathParam("zone-id") DropZone info, @PathParam("upload-id") String uploadId) throws Exception {
        assertNotNullParameter(info);

        new CancelUploadInteractor(request).call(uploadId, operationContext);
    }

    private void assertPingRequestAllowed(final DropZone info, final String tokenValue) {
        boolean allow = null != info && null != info.id && !info.id.isEmpty();
        allow = allow && !tokenValue.isEmpty();
        allow = allow && request.isRequestedSessionIdValid();
        allow = allow && tokenValue.equals(request.getSession().getAttribute(STRINGS[0]));
        if (!allow) {
            throw new NotFoundException();
        }
    }

    private Resources domainResources(String id) {
        try {
            DomainPropertiesLoader loader = new DomainPropertiesLoader(operationContext.eventContext, id, request.getLocale());
            TaggedProperties properties = loader.load().properties();
            PropertiesResourceSource resourceSource = new PropertiesResourceSource(properties);
            return new Resources(resourceSource);
        } catch (Exception e) {
            return getMessages();
        }
    }

    // The encoded text holds length-prefixed segments; the first segment of each block has a fixed length.
    private static String[] decodeStrings() {
        String[] strings = new String[11];
        int count = 0;
        String[] blocks = {"", ""};
        int[] firstLengths = {50, 6};
        int[] seeds = {50, 10};
        for (int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int segmentLength = firstLengths[block];
            int index = 0;
            while (true) {
                strings[count++] = decode(encoded.substring(index, index + segmentLength), seeds[block], STRING_KEYS);
                index += segmentLength;
                if (index >= encoded.length()) {
                    break;
                }
                segmentLength = encoded.charAt(index);
                index++;
            }
        }
        return strings;
    }

    // XORs every character with the seed and a key that rotates over seven values.
    private static String decode(String encoded, int seed, int[] keys) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (seed ^ keys[i % 7]));
        } while (++i < chars.length);
        return new String(chars).intern();
    }

    private class TemplateModel implements DropZoneTemplateModel {

        private final DropZone info;
        private final String tokenValue;
        private final Resources resources;
        private final HttpConfiguration configuration;

        private TemplateModel(DropZone info, String token, Resources resources) throws ProcessingException {
            Parameters.assertNotNull(info);
            this.info = info;
            Parameters.assertNotNull(token);
            this.tokenValue = token;
            Parameters.assertNotNull(resources);
            this.resources = resources;
            this.configuration = operationContext.server.configurationStore.findConfiguration(info.getId());
        }

        @Override
        public Resources getMessages() {
            return resources;
        }

        @Override
        public String getThemeName() {
            return DropZoneStorageResource.this.getThemeName();
        }

        @Override
        public com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel.UrlBranding getUrlBranding() {
            return TemplateModelFactory.brandingFor(info);
        }

        @Override
        public com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel.CsrfToken getCsrfToken() {
            return TemplateModelFactory.csrfTokenOf(request);
        }

        @Override
        public com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel.HeapAnalytics getHeapAnalytics() {
            return TemplateModelFactory.analyticsOf(request);
        }

        @Override
        public String getDropZoneId() {
            return info.id;
        }

        @Override
        public boolean isFileUploadMetadataRequired() {
            return configuration.isUploadFormRequired();
        }

        @Override
        public boolean isFileTransferTypeControlAllowed() {
            return configuration.isShowTransferType();
        }

        @Override
        public long getConnectionTimeout() {
            return configuration != null ? configuration.getConnectionTimeout() : -1L;
        }

        @Override
        public long getPingPongTimeout() {
            final int maxAge = request.getServletContext().getSessionCookieConfig().getMaxAge();
            if (maxAge > 0) {
                return Math.max(0, Math.min(1000L * maxAge / 2, MAX_PING_TIMEOUT));
            }
            return -1;
        }

        @Override
        public String getPingTokenName() {
            return PING_TOKEN_NAME;
        }

        @Override
        public String getPingTokenValue() {
            return tokenValue;
        }

        private final long MAX_PING_TIMEOUT = 10 * 60 * 1000;
    }

}
