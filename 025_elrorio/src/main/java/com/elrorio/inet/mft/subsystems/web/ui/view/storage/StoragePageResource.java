package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.storage.ConvertDocumentInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DocumentViewerInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.UserPageResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.UserTemplateModel;
import com.elrorio.inet.mftserver.operation.ViewableDocument;
import com.elrorio.inet.vfs.PathUtils;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

import static com.elrorio.inet.mft.transport.web.util.WebTools.encodeUri;
import static java.net.URI.create;
import static javax.ws.rs.core.MediaType.TEXT_HTML;
import static javax.ws.rs.core.MediaType.valueOf;
import static javax.ws.rs.core.Response.Status.FORBIDDEN;
import static javax.ws.rs.core.Response.status;

@Path("storage")
@Produces(TEXT_HTML)
public class StoragePageResource extends UserPageResource implements DocumentViewerTemplateModel {

    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = '(';
        int position = -1;
        int key = 12;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = 4;
            position = -1;
            key = 49;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    @Inject
    public StoragePageResource(@Context OperationContext operationContext,
                               @Context ServletContext servletContext,
                               @Context HttpServletRequest request,
                               @Context Provider<ContainerRequest> requestProvider,
                               @Context Resources messages) {
        super(operationContext, servletContext, request, requestProvider, messages);
    }

    private String currentDir;
    private boolean navigateToPath;
    private ViewableDocument document;

    @GET
    @Template(name = "/storage/dashboard.ftl")
    public UserTemplateModel main(@Context OperationContext operationContext, @QueryParam("c") @DefaultValue("") String c) {
        assertAuthenticated();

        currentDir = currentDirectory(this.operationContext);
        HttpSession session = request.getSession(false);


        if (!c.isEmpty() && session != null) {
            String lastPath = (String) session.getAttribute(c);


            if (lastPath != null && !lastPath.isEmpty() && !PathUtils.isRoot(lastPath) && !lastPath.equals(currentDir)) {
                currentDir = lastPath;
                navigateToPath = true;
                session.removeAttribute(c);
            }
        }
        return this;
    }

    @GET
    @Path("/viewer")
    @Template(name = "/storage/docviewer/viewer.ftl")
    public DocumentViewerTemplateModel documentViewer(@QueryParam("file") String fileName) throws Exception {
        assertAuthenticated(status(FORBIDDEN).build());

        Interactor interactor = new DocumentViewerInteractor(request);
        document = (ViewableDocument) interactor.call(fileName, operationContext);
        return this;
    }

    @GET
    @Path("/view")
    public Response viewDocument(@QueryParam("doc") @DefaultValue("") String docName,
                                 @Context HttpHeaders headers) throws Exception {
        assertAuthenticated(status(FORBIDDEN).build());

        List<MediaType> preferredMediaTypes = new LinkedList<>(headers.getAcceptableMediaTypes());

        String mimeType = request.getServletContext().getMimeType(docName);
        if (mimeType != null) {
            preferredMediaTypes.add(0, valueOf(mimeType));
        }

        Interactor interactor = new ConvertDocumentInteractor(preferredMediaTypes, request);
        return (Response) interactor.call(docName, operationContext);
    }

    @Override
    public boolean isShowStorageLink() {
        return false;
    }

    @Override
    public boolean isShowAccountLink() {
        return true;
    }

    public boolean isFileUploadMetadataRequired() {
        try {
            return server().httpService.getConfiguration(
                    getDomainName()
            ).isUploadFormRequired();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isRequestAdHocTransferPasswordFromUser() {
        return server().adHocTransferService.isRequestPasswordFromUser();
    }

    public LinkExpiresRange getLinkExpiresRange() {
        return server().adHocSettingsService.getSettings().getLinkExpiresRange();
    }

    public int getMaxDownloadsDefault() {
        return server().adHocSettingsService.getSettings().getMaxDownloadsDefault();
    }


    public String getCurrentDirectory() {
        return currentDir != null && !PathUtils.isRoot(currentDir) ? currentDir : PathUtils.rootPath();
    }

    public boolean getNavigateToPath() {
        return navigateToPath;
    }

    @Override
    public String getMimeType() {
        return document != null ? document.getMimeType() : null;
    }

    @Override
    public String getDocumentUri() {
        return document != null ? documentViewerGetViewUriFor(document, null) : null;
    }

    @Override
    public String getSwfUri() {
        return document != null ? documentViewerGetViewUriFor(document, STRINGS[1]) : null;
    }

    @Override
    public String getPdfUri() {
        return document != null ? documentViewerGetViewUriFor(document, STRINGS[4]) : null;
    }

    @Override
    public String getFlexPaperLicenseKey() {
        return STRINGS[0];
    }

    private String currentDirectory(OperationContext operationContext) {
        if (operationContext.operationContext == null ||
                operationContext.operationContext.session == null) {
            return null;
        }
        return operationContext.operationContext.session.getWorkingDirectory().getPath();
    }

    private String documentViewerGetViewUriFor(ViewableDocument document, String suffix) {
        StringBuilder uri = new StringBuilder(STRINGS[3]);
        if (document != null) {
            uri.append(encodeUri(document.getPath()));
        }
        if (suffix != null && !suffix.isEmpty()) {
            uri.append("").append(encodeUri(suffix));
        }
        return create(STRINGS[2] + uri.toString()).toASCIIString();
    }
}
