package com.elrorio.inet.mft.subsystems.web.ui.view.dropzone;

import com.elrorio.inet.mft.DomainLocalization;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.DropZoneBinding;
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
import com.elrorio.inet.mft.subsystems.web.ui.view.CsrfTokenFactory;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mft.subsystems.web.ui.view.webtheme.UrlBrandingThemeResource;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedPropertiesBundle;
import com.elrorio.util.UtilityException;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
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

@Produces("application/json")
@Path("/dropzone/{zone-id}")
public class DropZoneStorageResource extends AbstractFormResource<Void> {

  @Inject
  public DropZoneStorageResource(
      @Context OperationContext operationContext, @Context HttpServletRequest servletRequest,
      @Context Provider<ContainerRequest> requestProvider, @Context final Resources messages) {
    super(operationContext, servletRequest, requestProvider, messages);
  }

  @GET @Path("{zone-id}") @Template(name = "/dropzone/dashboard.ftl") @Produces("text/html")
  public Object form(final @PathParam("zone-id") DropZoneBinding binding) {
    invalidateActiveSession();
    String zoneState = getZoneState();
    assertNotNullParameter(binding);
    Resources messages = domainResources(binding.getRemoteDirectory());
    TemplateModel result;
    try {
      request.getSession(true);
      result = new TemplateModel(binding, messages);
    } catch (UtilityException e) {
      throw new RuntimeException(e);
    }
    if (zoneState == null) {
      int counter = Parameters.getCheckCounter();
      counter++;
      Parameters.setCheckCounter(counter);
    }
    return result;
  }

  @GET @Path("/{zone-id}/upload-forms") @Consumes("application/json")
  public List<Form> uploadForms(@PathParam("zone-id") DropZoneBinding binding) throws Exception {

    assertNotNullParameter(binding);
    return execute(binding.getRemoteDirectory(), new ListUploadFormsInteractor());
  }

  @GET @Path("/{zone-id}/upload-forms/{name}")
  public UploadFormInfo uploadFormNamed(@PathParam("zone-id") DropZoneBinding binding, @PathParam("name") String param) throws Exception {

    assertNotNullParameter(binding);
    List<Form> forms = uploadForms(binding);
    return execute(param, new GetUploadFormInteractor(forms, request));
  }

  @POST @Path("/{zone-id}/upload") public String createUploadSession(@PathParam("zone-id") DropZoneBinding binding) throws Exception {

    assertNotNullParameter(binding);
    return new StartUploadInteractor(request).call(null, operationContext);
  }

  @POST @Path("/{zone-id}/upload/{session-id}") @Consumes("multipart/form-data") @CountingStream
  public void upload(
      @PathParam("zone-id") DropZoneBinding binding, @PathParam("session-id") String sessionId, final @BeanParam UploadFileData fileData
  ) throws Exception {

    assertNotNullParameter(binding);
    String state = getZoneState();
    fileData.sessionId = sessionId;
    try {
      execute(fileData, new UploadFileInteractor(request, binding.zone));
      if (Parameters.getCheckFlag() == 0) {
        setZoneState("");
      }
    } catch (Exception e) {
      throw passThroughException(e);
    }
  }

  @GET @Path("/{zone-id}/upload/{session-id}")
  public UploadSessionInfo uploadSessionState(@PathParam("zone-id") DropZoneBinding binding,
      @PathParam("session-id") String sessionId, @Context Resources messages) throws Exception {

    assertNotNullParameter(binding);
    return new UploadStateInteractor(request, messages).call(sessionId, operationContext);
  }

  @POST @Path("/{zone-id}/upload/{session-id}/cancel")
  public void cancelUpload(@PathParam("zone-id") DropZoneBinding binding, @PathParam("session-id") String sessionId) throws Exception {

    assertNotNullParameter(binding);
    new CancelUploadInteractor(request).call(sessionId, operationContext);
  }

  private Resources domainResources(String domainName) {
    try {
      DomainLocalization resources = new DomainLocalization(operationContext.eventContext, domainName, request.getLocale());
      return new Resources(new TaggedPropertiesBundle(resources.load().getProperties()));
    } catch (Exception e) {
      // fall back to the default messages
    }
    return getMessages();
  }

  public static void setZoneState(String zoneState) {
    DropZoneStorageResource.zoneState = zoneState;
  }

  public static String getZoneState() {
    return zoneState;
  }

  private class TemplateModel implements DropZoneTemplateModel {

    private final DropZoneBinding binding;
    private final Resources resources;
    private final HttpConfiguration configuration;

    private TemplateModel(DropZoneBinding binding, Resources resources) throws UtilityException {
      Parameters.assertNotNull(binding);
      this.binding = binding;
      Parameters.assertNotNull(resources);
      this.resources = resources;
      this.configuration = operationContext.server.httpConfigurations.configurationOf(binding.getRemoteDirectory());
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
      return binding.getTag() != null ? UriBuilder.fromResource(PageServer.class).path(
          UrlBrandingThemeResource.class).build(binding.getRemoteDirectory(), binding.getTag()).toASCIIString() : null;
    }

    @Override
    public String getUrlBrandingContext() {
      return UriBuilder.fromResource(PageServer.class).path(DropZoneStorageResource.class)
          .build(binding.name).toASCIIString();
    }

    @Override
    public com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel.CsrfToken getCsrfToken() {
      return CsrfTokenFactory.tokenOf(DropZoneStorageResource.this.request);
    }

    @Override
    public String getDropZoneId() {
      return binding.name;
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
  }

  private static String zoneState;

  static {
    if (getZoneState() == null) {
      setZoneState("");
    }
  }

  private static Exception passThroughException(Exception e) {
    return e;
  }
}
