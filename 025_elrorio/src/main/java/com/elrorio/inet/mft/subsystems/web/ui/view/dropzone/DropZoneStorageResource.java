package com.elrorio.inet.mft.subsystems.web.ui.view.dropzone;

import com.elrorio.inet.mft.DomainMessagesLoader;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.DropZoneConfig;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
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
import com.elrorio.inet.mft.subsystems.web.ui.view.CsrfTokenFactory;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mft.subsystems.web.ui.view.webtheme.UrlBrandingThemeResource;
import com.elrorio.util.ConfigurationException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesSource;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.MULTIPART_FORM_DATA;
import static javax.ws.rs.core.MediaType.TEXT_HTML;

@Produces(APPLICATION_JSON)
@Path("/dropzone/{zone-id}")
public class DropZoneStorageResource extends AbstractFormResource<Void> {

    @Inject
    public DropZoneStorageResource(@Context OperationContext operationContext,
                                   @Context HttpServletRequest request,
                                   @Context Provider<ContainerRequest> requestProvider,
                                   @Context Resources messages) {
        super(operationContext, request, requestProvider, messages);
    }

    @GET
    @Path("{zone-id}")
    @Produces(TEXT_HTML)
    @Template(name = "/dropzone/dashboard.ftl")
    public Object form(@PathParam("zone-id") DropZoneConfig dropZone) {
        invalidateActiveSession();

        assertNotNullParameter(dropZone);
        Resources messages = domainResources(dropZone.getSourcePath());

        try {
            request.getSession(true);
            return new TemplateModel(dropZone, messages);
        } catch (ConfigurationException e) {
            throw new RuntimeException(e);
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @GET
    @Path("/{zone-id}/upload-forms")
    @Consumes(APPLICATION_JSON)
    public List<Form> uploadForms(@PathParam("zone-id") DropZoneConfig dropZone) throws Exception {
        assertNotNullParameter(dropZone);
        return execute(dropZone.getSourcePath(), new ListUploadFormsInteractor());
    }

    @GET
    @Path("/{zone-id}/upload-forms/{name}")
    public UploadFormInfo uploadFormNamed(@PathParam("zone-id") DropZoneConfig dropZone, @PathParam("name") String name,
                                          @Context ServletContext servletContext) throws Exception {
        assertNotNullParameter(dropZone);
        List<Form> forms = uploadForms(dropZone);
        return execute(name, new GetUploadFormInteractor(servletContext, forms));
    }

    @POST
    @Path("/{zone-id}/upload")
    public String createUploadSession(@PathParam("zone-id") DropZoneConfig dropZone) throws Exception {
        assertNotNullParameter(dropZone);
        return new StartUploadInteractor(request).call(null, operationContext);
    }

    @POST
    @Path("/{zone-id}/upload/{session-id}")
    @Consumes(MULTIPART_FORM_DATA)
    @CountingStream
    public void upload(@PathParam("zone-id") DropZoneConfig dropZone,
                       @PathParam("session-id") String sessionId,
                       @BeanParam UploadFileData data) throws Exception {
        assertNotNullParameter(dropZone);

        data.sessionId = sessionId;
        try {
            execute(data, new UploadFileInteractor(request, dropZone.dropZone));
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    @GET
    @Path("/{zone-id}/upload/{session-id}")
    public UploadSessionInfo uploadSessionState(@PathParam("zone-id") DropZoneConfig dropZone,
                                                @PathParam("session-id") String sessionId,
                                                @Context Resources resources) throws Exception {
        assertNotNullParameter(dropZone);
        return new UploadStateInteractor(request, resources).call(sessionId, operationContext);
    }

    @POST
    @Path("/{zone-id}/upload/{session-id}/cancel")
    public void cancelUpload(@PathParam("zone-id") DropZoneConfig dropZone,
                             @PathParam("session-id") String sessionId) throws Exception {
        assertNotNullParameter(dropZone);
        new CancelUploadInteractor(request).call(sessionId, operationContext);
    }

    private Resources domainResources(String domainId) {
        try {
            TaggedProperties scoped = new DomainMessagesLoader(operationContext.eventContext, domainId,
                    request.getLocale()).load().getProperties();
            return new Resources(new TaggedPropertiesSource(scoped));
        } catch (Exception e) {
            // fall back to the default messages
        }
        return getMessages();
    }

    private <V, R> R execute(V value, Interactor<V, R> task) throws Validator.ValidationException, OperationException {
        return task.call(value, operationContext);
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }

    private class TemplateModel implements DropZoneTemplateModel {

        private final DropZoneConfig info;
        private final Resources resources;
        private final HttpConfiguration configuration;

        private TemplateModel(DropZoneConfig info, Resources resources) throws ConfigurationException {
            Parameters.assertNotNull(info);
            this.info = info;

            Parameters.assertNotNull(resources);
            this.resources = resources;

            this.configuration = operationContext.server.httpService.getConfiguration(
                    info.getSourcePath()
            );
        }

        @Override
        public Resources getMessages() {
            return resources;
        }

        @Override
        public Set<String> getAvailableThemes() {
            return DropZoneStorageResource.this.getAvailableThemes();
        }

        @Override
        public String getThemeName() {
            return DropZoneStorageResource.this.getThemeName();
        }

        @Override
        public String getUrlBrandingName() {
            return info.getDescription() != null ? UriBuilder.fromResource(PageServer.class)
                    .path(UrlBrandingThemeResource.class)
                    .build(info.getSourcePath(), info.getDescription())
                    .toASCIIString() : null;
        }

        @Override
        public String getUrlBrandingContext() {
            return UriBuilder.fromResource(PageServer.class)
                    .path(DropZoneStorageResource.class)
                    .build(info.name)
                    .toASCIIString();
        }

        @Override
        public com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel.CsrfToken getCsrfToken() {
            return CsrfTokenFactory.tokenOf(request);
        }

        @Override
        public String getDropZoneId() {
            return info.name;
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
            return configuration != null ? configuration.getConnectionTimeout() : -1;
        }
    }
}
