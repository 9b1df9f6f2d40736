/*
 * Serves a drop zone over JAX-RS with an HTML dashboard page and JSON endpoints that list upload
 * forms, fetch one form, open an upload session, post multipart file data, poll the session state
 * and cancel it. Each endpoint first rejects a null path-derived RequestState. It then hands its
 * input to an Interactor together with the shared OperationContext and returns the result. The
 * page endpoint renders an inner TemplateModel, whose messages come from per-user localized
 * properties and whose flags come from the user's HTTP configuration. A static integer state,
 * shared by every instance, is read by the page endpoint and advanced after uploads.
 */
package com.elrorio.inet.mft.subsystems.web.ui.view.dropzone;

import com.elrorio.inet.filetransfer.LocalizedRequest;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.RequestState;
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
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.PropertiesBundle;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Path("/dropzone/{zone-id}")
@Produces({MediaType.APPLICATION_JSON})
public class DropZoneStorageResource extends AbstractFormResource<Void> {

    // All injected values go straight to the base class, and the endpoints below use the request
    // and operationContext it provides.
    @Inject
    public DropZoneStorageResource(@Context OperationContext operationContext, @Context HttpServletRequest request,
                                   @Context Provider<ContainerRequest> requestProvider, @Context Resources resources) {

        super(operationContext, request, requestProvider, resources);
    }

    @GET
    @Path("{zone-id}")
    @Produces({MediaType.TEXT_HTML})
    @Template(name = "/dropzone/dashboard.ftl")
    public Object form(@PathParam("zone-id") RequestState cookieState) {

        // The static state is read before any parameter check, so the counter reset below depends
        // on its value at entry.
        invalidateActiveSession();
        int currentState = getState();

        assertNotNullParameter(cookieState);

        // If localized lookup fails, this falls back to the base class messages instead of failing
        // the page.
        Resources resources = domainResources(cookieState.getUsername());
        TemplateModel model;
        try {
            // Creates a new HTTP session if none is attached, after the active one was invalidated
            // above.
            request.getSession(true);
            model = new TemplateModel(cookieState, resources);
        } catch (FlowGuard e) {
            throw new RuntimeException(e);
        }
        // The counters are replaced with a fresh zeroed array of four slots only when state was 0
        // at entry. The static block leaves state at 97, so this is skipped unless state was set
        // to 0 in the meantime.
        if (currentState == 0) {
            Parameters.setCounters(new int[4]);
        }
        return model;
    }

    @GET
    @Path("/{zone-id}/upload-forms")
    @Consumes(MediaType.APPLICATION_JSON)
    public List<Form> uploadForms(@PathParam("zone-id") RequestState cookieState)
            throws Exception {

        assertNotNullParameter(cookieState);

        // The zone's username selects the domain whose forms are listed.
        String domain = cookieState.getUsername();
        return execute(domain, new ListUploadFormsInteractor());
    }

    @GET
    @Path("/{zone-id}/upload-forms/{name}")
    public UploadFormInfo uploadFormNamed(@PathParam("zone-id") RequestState cookieState, @PathParam("name") String name, @Context ServletContext servletContext)
            throws Exception {

        assertNotNullParameter(cookieState);

        // Fetches the zone's form list first and gives it to the lookup interactor, which receives
        // the name as its input.
        List<Form> forms = uploadForms(cookieState);
        return execute(name, new GetUploadFormInteractor(servletContext, forms));
    }

    @POST
    @Path("/{zone-id}/upload")
    public String createUploadSession(@PathParam("zone-id") RequestState cookieState)
            throws Exception {

        assertNotNullParameter(cookieState);
        // The start interactor is called with null input, and its string result becomes the
        // response body.
        return new StartUploadInteractor(request).call(null, operationContext);
    }

    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Path("/{zone-id}/upload/{session-id}")
    @CountingStream
    public void upload(@PathParam("zone-id") RequestState cookieState, @PathParam("session-id") String sessionId, @BeanParam UploadFileData uploadFileData)
            throws Exception {

        assertNotNullParameter(cookieState);
        // Captured before the upload: it is 0 when state is nonzero and 75 when state is 0.
        int j = validateState();
        // The session id from the path overwrites whatever the multipart bean carried, so the
        // interactor works on the session named in the URL.
        uploadFileData.sessionId = sessionId;
        try {
            execute(uploadFileData, new UploadFileInteractor(request, cookieState.uploadTarget));
            // State changes only after a successful upload and only if counters exist, becoming
            // the captured value plus one. From state 97, j is 0 and state becomes 1; from state
            // 0, j is 75 and state becomes 76.
            if (Parameters.getCounters() != null) {
                j++;
                setState(j);
            }
        } catch (Exception e) {
            // wrapException returns its argument unchanged, so the original exception propagates.
            throw wrapException(e);
        }
    }

    @GET
    @Path("/{zone-id}/upload/{session-id}")
    public UploadSessionInfo uploadSessionState(@PathParam("zone-id") RequestState cookieState, @PathParam("session-id") String sessionId, @Context Resources messageResources)
            throws Exception {

        assertNotNullParameter(cookieState);
        // The session id is the interactor input, and the injected message resources go to the
        // interactor alongside the request.
        return new UploadStateInteractor(request, messageResources).call(sessionId, operationContext);
    }

    @POST
    @Path("/{zone-id}/upload/{session-id}/cancel")
    public void cancelUpload(@PathParam("zone-id") RequestState cookieState, @PathParam("session-id") String sessionId)
            throws Exception {

        assertNotNullParameter(cookieState);
        new CancelUploadInteractor(request).call(sessionId, operationContext);
    }

    // Runs any interactor against the shared operation context and lets validation and operation
    // failures propagate to the endpoint.
    private <V, R> R execute(V in, Interactor<V, R> interactor)
            throws Validator.ValidationException, OperationException {

        return interactor.call(in, operationContext);
    }

    // Loads properties for the user and the request locale and wraps them as Resources. Any
    // exception while loading returns the base class messages instead.
    private Resources domainResources(String username) {

        try {
            // The local request variable shadows the servlet field, so this.request is needed for
            // the locale.
            LocalizedRequest request = new LocalizedRequest(operationContext.eventContext, username, this.request.getLocale(), false);
            TaggedProperties properties = request.markHandled().getProperties();
            return new Resources(new PropertiesBundle(properties));
        } catch (Exception e) {
            return getMessages();
        }
    }

    static {
        // Runs once at class load, when state is still 0: validateState returns 75, which is
        // nonzero, so state is set to 97.
        int i = validateState();
        if (i != 0)
            setState(97);
    }

    public static void setState(int state) {

        DropZoneStorageResource.state = state;
    }

    public static int getState() {

        return state;
    }

    // Maps a nonzero state to 0 and a zero state to 75. Any throwable goes through rethrow, so
    // callers need not declare it.
    public static int validateState() {

        try {
            int j = getState();
            try {
                return j != 0 ? 0 : 75;
            } catch (RuntimeException e) {
                throw wrapException(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Returns the exception as is.
    private static Exception wrapException(Exception e) {

        return e;
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {

        throw (T) thrown;
    }

    // A page model built per request that holds the RequestState, the resolved messages and the
    // user's HttpConfiguration, and reads theme and CSRF data from the enclosing resource.
    private class TemplateModel implements DropZoneTemplateModel {

        private final RequestState info;
        private final Resources resources;
        private final HttpConfiguration configuration;

        private TemplateModel(RequestState cookieState, Resources resources) throws FlowGuard {

            Parameters.assertNotNull(cookieState);
            this.info = cookieState;
            Parameters.assertNotNull(resources);
            this.resources = resources;

            // Looked up once by username, so the two flag getters reflect the configuration as it
            // was at construction.
            configuration = operationContext.operationConfiguration.httpConfigurations.getConfiguration(cookieState.getUsername());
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

            // Null when no file name is set; otherwise the PageServer path joined with the
            // branding theme resource path, filled with the username and then the file name.
            return info.getFileName() != null ? UriBuilder.fromResource(PageServer.class)
                    .path(UrlBrandingThemeResource.class)
                    .build(info.getUsername(), info.getFileName())
                    .toASCIIString() : null;
        }

        @Override
        public String getUrlBrandingContext() {

            // The class path holds the single zone-id template, filled here with the zone id.
            return UriBuilder.fromResource(PageServer.class).path(DropZoneStorageResource.class)
                    .build(info.zoneId)
                    .toASCIIString();
        }

        @Override
        public CsrfToken getCsrfToken() {

            return CsrfTokenFactory.tokenOf(request);
        }

        @Override
        public String getDropZoneId() {

            return info.zoneId;
        }

        @Override
        public boolean isFileUploadMetadataRequired() {

            return configuration.isUploadFormRequired();
        }

        @Override
        public boolean isFileTransferTypeControlAllowed() {

            return configuration.isShowTransferType();
        }
    }

    // Static, so one value is shared by all instances and requests.
    private static int state;
}
