package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.storage.ConvertDocumentInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DocumentViewerInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.UserPageResource;
import com.elrorio.inet.mftserver.operation.ConvertedDocument;
import com.elrorio.inet.mftserver.operation.ViewerDocument;
import com.elrorio.util.Parameters;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Produces("text/html") @Path("/dashboard")
public class DocumentViewerResource extends UserPageResource {

  private final DocumentViewerModel model;

  private static final String viewerPath;

  static {
    // decode the scrambled string
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 109;
          break;
        case 1:
          key = 109;
          break;
        case 2:
          key = 13;
          break;
        case 3:
          key = 65;
          break;
        case 4:
          key = 68;
          break;
        case 5:
          key = 108;
          break;
        default:
          key = 43;
          break;
      }
      chars[index] = (char) (chars[index] ^ (50 ^ key));
      index++;
    } while (index < chars.length);
    viewerPath = new String(chars).intern();
  }

  @Inject
  public DocumentViewerResource(
      @Context OperationContext operationContext, final @Context HttpServletRequest servletRequest,
      @Context Provider<ContainerRequest> requestProvider, @Context final Resources messages
  ) {
    super(operationContext, servletRequest, requestProvider, messages);
    model = (new DocumentViewerModel(documentViewerUriBuilder(), messages));
  }

  public static UriBuilder documentViewerUriBuilder() {
    return UriBuilder.fromResource(DocumentViewerResource.class)
        .path(DocumentViewerResource.class, viewerPath);
  }

  public DocumentViewerModel getModel() {
    return model;
  }

  @GET @Template(name = "/storage/docviewer/viewer.ftl") @Path("/storage/viewer")
  public Object documentViewer(
      @QueryParam("file") String fileWithPath
  ) throws Exception {
    assertAuthenticated();
    ViewerDocument swfDocument = new DocumentViewerInteractor(request).call(fileWithPath, operationContext);
    model.setDocument(swfDocument);
    return this;
  }

  @GET @Path("/storage/view")
  public Response viewDocument(@QueryParam("doc") @DefaultValue("")  String docPath, @Context HttpHeaders headers) throws Exception {
    assertAuthenticated();
    String[] state = DocumentViewerModel.getViewerState();
    Interactor interactor = new ConvertDocumentInteractor(headers, request);
    ConvertedDocument converted = (ConvertedDocument) interactor.call(docPath, operationContext);
    try {
      if (converted == null) {
        throw new NotFoundException();
      }
    } catch (Exception e) {
      throw passException(e);
    }
    Response result;
    try {
      result = Response.ok().type(converted.contentType).entity(converted.path.toFile()).build();
      if (Parameters.getCheckCounter() != 0) {
        DocumentViewerModel.setViewerState(new String[2]);
      }
    } catch (Exception e) {
      throw passException(e);
    }
    return result;
  }

  @Override protected void assertAuthenticated() {
    assertAuthenticated(Response.status(Response.Status.FORBIDDEN).build());
  }

  private static Exception passException(Exception e) {
    return e;
  }
}
