package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.storage.ConvertDocumentInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DocumentViewerInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.SwitchUiInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.UserPageResource;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.operation.FileBatch;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.net.URI;
import java.util.Collections;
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
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;
import org.glassfish.jersey.server.mvc.Viewable;

@Path(value = "storage")
@Produces("text/html")
public class StoragePageResource
        extends UserPageResource
{

    private String currentDir;
    private boolean navigateToPath;
    private static String pendingMessage = "";
    private static final String[] viewTemplates;

    static
    {
        // the template names are stored encoded and decoded once here
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int offset = -1;
        while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (57 ^ mask));
                pos++;
            }
            while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        viewTemplates = decoded;
    }

    @Inject
    public StoragePageResource(@Context OperationContext operationContext, @Context ServletContext servletContext, @Context HttpServletRequest request,
                               @Context Provider<ContainerRequest> containerRequestProvider, @Context Resources resources, @Context UserInterface userInterface)
    {
        super(operationContext, servletContext, request, containerRequestProvider, resources, userInterface);
    }

    @GET
    public Object main(@Context OperationContext operationContext, @QueryParam("c") @DefaultValue("") String callback)
    {
        assertAuthenticated();

        String pendingMessage = getPendingMessage();

        this.currentDir = currentDirectory(this.operationContext);

        HttpSession session = this.request.getSession(false);
        if (!callback.isEmpty() && session != null)
        {
            String callbackPath = (String) session.getAttribute(callback);
            if (callbackPath != null && !callbackPath.isEmpty() && !VfsPaths.isEmpty(callbackPath) && !callbackPath.equals(currentDir))
            {
                this.currentDir = callbackPath;
                this.navigateToPath = true;
                session.removeAttribute(callback);
            }
        }

        Viewable viewable;
        if (isAppletUserInterface())
            viewable = new Viewable(viewTemplates[1], this);
        else
            viewable = new Viewable(viewTemplates[0], this);

        if (Parameters.getFlags() != null)
            setPendingMessage("");

        return viewable;
    }

    @GET
    @Template(name = "/storage/docviewer/viewer.ftl")
    @Path(value = "/viewer")
    public DocumentViewerModel documentViewer(@QueryParam("file") String encodeUrl)
            throws Exception
    {
        assertAuthenticated(Response.status(Response.Status.FORBIDDEN).build());

        FileBatch document = new DocumentViewerInteractor(this.request).call(encodeUrl, this.operationContext);

        return new DocumentViewerModel(document);
    }

    @GET
    @Path("/view")
    public Response viewDocument(@QueryParam("doc") @DefaultValue("") String encodedFilePath, @Context HttpHeaders headers)
            throws Exception
    {
        assertAuthenticated(Response.status(Response.Status.FORBIDDEN).build());

        List acceptableMediaTypes = headers.getAcceptableMediaTypes();
        if ((acceptableMediaTypes.size() == 1) && (((MediaType) acceptableMediaTypes.get(0)).isWildcardType()))
        {
            String mimeType = this.request.getServletContext().getMimeType(encodedFilePath);
            if (mimeType != null) acceptableMediaTypes = Collections.singletonList(MediaType.valueOf(mimeType));
        }

        return new ConvertDocumentInteractor(acceptableMediaTypes, this.request).call(encodedFilePath, this.operationContext);
    }

    @GET
    @Template(name = "/")
    @Path(value = "/switchui")
    public Object switchUserInterface(@Context UserInterface userInterface, @Context UriInfo uriInfo)
            throws Exception
    {
        assertAuthenticated();

        Interactor interactor = new SwitchUiInteractor();

        String pendingMessage = getPendingMessage();

        this.userInterface = (UserInterface) interactor.call(userInterface, this.operationContext);

        WebTools.setUserInterface(this.request.getSession(), this.userInterface);

        Response response = Response.status(Response.Status.FOUND).location(uriInfo.getBaseUriBuilder().build(new Object[0])).build();
        if (pendingMessage == null)
            Parameters.setFlags(new int[2]);
        return response;
    }

    @Override
    public boolean isShowStorageLink()
    {
        return false;
    }

    @Override
    public boolean isShowAccountLink()
    {
        return true;
    }

    public boolean isFileUploadMetadataRequired()
    {
        try
        {
            return operationConfiguration().domainService.getDomain(getDomainName()).isUploadFormRequired();
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public boolean isRequestAdHocTransferPasswordFromUser()
    {
        return operationConfiguration().transferPasswordSetting.isEnabled();
    }

    public LinkExpiresRange getLinkExpiresRange()
    {
        return operationConfiguration().transferLinkSettings.getSettings().getLinkExpiresRange();
    }

    public int getMaxDownloadsDefault()
    {
        return operationConfiguration().transferLinkSettings.getSettings().getMaxDownloadsDefault();
    }

    public String getCurrentDirectory()
    {
        if (this.currentDir != null && !VfsPaths.isEmpty(this.currentDir))
            return this.currentDir;
        return VfsPaths.emptyPath();
    }

    public boolean getNavigateToPath()
    {
        return this.navigateToPath;
    }

    private String currentDirectory(OperationContext operationContext)
    {
        if ((operationContext.operationContext != null) && (operationContext.operationContext.fileSystem != null))
            return operationContext.operationContext.fileSystem.getCurrentDirectory().getPath();
        return null;
    }

    public static void setPendingMessage(String message)
    {
        pendingMessage = message;
    }

    public static String getPendingMessage()
    {
        return pendingMessage;
    }

    public class DocumentViewerModel
    {
        private final FileBatch document;

        private static final String[] viewerConstants;

        static
        {
            // the viewer constants are stored encoded in two parts and decoded once here
            String[] decoded = new String[5];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char chunkLength = '\u000e';
            int offset = -1;
            int seed = 6;
            boolean secondPart = false;
            while (true)
            {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int pos = 0;
                do
                {
                    int mask;
                    switch (pos % 7)
                    {
                        case 0:
                            mask = 53;
                            break;
                        case 1:
                            mask = 76;
                            break;
                        case 2:
                            mask = 56;
                            break;
                        case 3:
                            mask = 54;
                            break;
                        case 4:
                            mask = 27;
                            break;
                        case 5:
                            mask = 39;
                            break;
                        default:
                            mask = 10;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                    pos++;
                }
                while (pos < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((offset += chunkLength) < packedLength)
                {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                if (secondPart)
                    break;
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0003';
                offset = -1;
                seed = 105;
                secondPart = true;
            }
            viewerConstants = decoded;
        }

        public DocumentViewerModel(FileBatch document)
        {
            Parameters.assertNotNull(document);
            this.document = document;
        }

        public Resources getMessages()
        {
            return StoragePageResource.this.getMessages();
        }

        public String getMimeType()
        {
            return this.document.getPattern();
        }

        public String getDocumentUri()
        {
            return createViewDocumentUri(this.document, null);
        }

        public String getSwfUri()
        {
            return createViewDocumentUri(this.document, viewerConstants[4]);
        }

        public String getPdfUri()
        {
            return createViewDocumentUri(this.document, viewerConstants[3]);
        }

        public String getFlexPaperLicenseKey()
        {
            return viewerConstants[2];
        }

        private String createViewDocumentUri(FileBatch document, String conversionType)
        {
            StringBuilder queryString = new StringBuilder(viewerConstants[1]);
            if (document != null)
                queryString.append(WebTools.encodeUri(document.getBatchName()));
            if ((conversionType != null) && (!conversionType.isEmpty()))
                queryString.append("").append(WebTools.encodeUri(conversionType));
            return URI.create(viewerConstants[0] + queryString.toString()).toASCIIString();
        }
    }
}
