package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.storage.ConvertDocumentInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DocumentViewerInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.UserPageResource;
import com.elrorio.inet.mftserver.operation.TempFileEntry;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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
import org.glassfish.jersey.server.mvc.Viewable;

@Path("/dashboard")
@Produces("text/html")
public class DocumentViewerResource extends UserPageResource {

  private static final String STORAGE_VIEWER = "/storage/viewer";
  private static final String STORAGE_VIEW = "/storage/view";

  private static final String[] strings;

  // decodes the string table: each part is XOR-ed with a block key and a rotating mask
  static {
    String[] decoded = new String[5];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char partLength = ' ';
    int position = -1;
    int key = 89;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 44;
            break;
          case 1:
            mask = 49;
            break;
          case 2:
            mask = 45;
            break;
          case 3:
            mask = 44;
            break;
          case 4:
            mask = 14;
            break;
          case 5:
            mask = 1;
            break;
          default:
            mask = 86;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += partLength) < encodedLength) {
        partLength = encoded.charAt(position);
        continue;
      }
      if (secondBlock) {
        strings = decoded;
        break;
      }
      encoded = "";
      encodedLength = "".length();
      partLength = '\b';
      position = -1;
      key = 57;
      secondBlock = true;
    }
  }

  public static UriBuilder documentViewerUriBuilder() {
    return UriBuilder.fromResource(DocumentViewerResource.class).path(DocumentViewerResource.class, strings[4]);
  }

  @Inject
  public DocumentViewerResource(@Context OperationContext operationContext,
                                @Context HttpServletRequest request,
                                @Context Provider<ContainerRequest> containerRequest,
                                @Context Resources resources) {
    super(operationContext, request, containerRequest, resources);
  }

  @GET
  @Path(STORAGE_VIEWER)
  @Produces("application/javascript")
  public Object documentViewer(@QueryParam("file") String file, @Context Resources clientMessages) throws Exception {
    assertAuthenticated();
    DocumentViewerModel documentViewerModel = new DocumentViewerInteractor(request, documentViewerUriBuilder(), clientMessages).call(file, operationContext);
    Map<String, Object> model = new HashMap<String, Object>();

    model.put(strings[2], documentViewerModel);
    model.put(strings[3], clientMessages);
    return new Viewable(strings[0], model);
  }

  @GET
  @Path(STORAGE_VIEW)
  public Response viewDocument(@QueryParam("doc") @DefaultValue("") String doc, @Context HttpHeaders headers) throws Exception {
    assertAuthenticated();
    ConvertDocumentInteractor convertDocumentInteractor = new ConvertDocumentInteractor(headers, request);
    TempFileEntry converted = (TempFileEntry) convertDocumentInteractor.call(doc, operationContext);
    if (converted == null) throw new NotFoundException();
    Date date = new Date();
    return Response.ok()
            .header(strings[1], date)
            .expires(date)
            .type(converted.normalizedName)
            .entity(converted.file.toFile())
            .build();
  }

  @Override
  protected void assertAuthenticated() {
    assertAuthenticated(Response.status(Response.Status.FORBIDDEN).build());
  }

}
