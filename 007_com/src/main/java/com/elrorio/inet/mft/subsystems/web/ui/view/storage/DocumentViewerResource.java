package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.storage.ConvertDocumentInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DocumentViewerInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.UserPageResource;
import com.elrorio.inet.mftserver.operation.ManagedFile;
import com.elrorio.inet.mftserver.operation.ManagedFileGroup;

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

@Produces("text/html")
@Path("/dashboard")
public class DocumentViewerResource extends UserPageResource {

    private final DocumentViewerModel model;

    @Inject
    public DocumentViewerResource(@Context OperationContext operationContext,
                                  @Context HttpServletRequest request,
                                  @Context Provider<ContainerRequest> cr,
                                  @Context Resources messages) {
        super(operationContext, request, cr, messages);
        this.model = new DocumentViewerModel(documentViewerUriBuilder(), messages);
    }

    @Override
    protected void assertAuthenticated() {
        assertAuthenticated(Response
                .status(Response.Status.FORBIDDEN)
                .build());
    }

    public DocumentViewerModel getModel() {
        return model;
    }

    @GET
    @Template(name = "/storage/docviewer/viewer.ftl")
    @Path("/storage/viewer")
    public Object documentViewer(@QueryParam("file") String file) throws Exception {
        assertAuthenticated();

        Interactor<String, ManagedFileGroup> interactor = new DocumentViewerInteractor(request);
        ManagedFileGroup document = interactor.call(file, operationContext);
        model.setDocument(document);

        return this;
    }

    @GET
    @Path("/storage/view")
    public Response viewDocument(@QueryParam("doc") @DefaultValue("") String docName,
                                 @Context HttpHeaders headers) throws Exception {
        assertAuthenticated();

        Interactor<String, ManagedFile> interactor = new ConvertDocumentInteractor(headers, request);

        try {
            ManagedFile document = interactor.call(docName, operationContext);

            try {
                if (document == null) {
                    throw new NotFoundException();
                }
                return Response
                        .ok()
                        .type(document.key)
                        .entity(document.file.toFile())
                        .build();
            }
            catch (Exception e) {
                throw unwrapException(e);
            }
        }
        catch (Exception e) {
            throw unwrapException(e);
        }
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }

    public static UriBuilder documentViewerUriBuilder() {
        return UriBuilder.fromResource(DocumentViewerResource.class)
                .path(DocumentViewerResource.class, VIEWER_METHOD_NAME);
    }

    private static final String VIEWER_METHOD_NAME = decode("", 28);

    // Strings are stored encoded and decoded once when the class is loaded.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();

        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 91;
            }

            chars[pos] = (char) (chars[pos] ^ key ^ mask);
        }

        return new String(chars).intern();
    }
}
