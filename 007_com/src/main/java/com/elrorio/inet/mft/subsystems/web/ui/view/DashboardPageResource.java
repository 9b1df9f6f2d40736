package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.ui.api.webtheme.UrlBranded;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.vfs.VfsPaths;

import java.net.URI;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Path("/dashboard")
@Produces(MediaType.TEXT_HTML)
public class DashboardPageResource extends UserPageResource {

    private final DashboardModel model;
    private static final String[] paths;

    static {
        // Decodes the encoded table of sub-resource paths, one length-prefixed chunk at a time
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 7;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (14 ^ keyAt(index)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        paths = decoded;
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 57;
            case 1:
                return 115;
            case 2:
                return 24;
            case 3:
                return 102;
            case 4:
                return 65;
            case 5:
                return 24;
            default:
                return 40;
        }
    }

    public static UriBuilder storageLocation() {
        return UriBuilder.fromResource(DashboardPageResource.class).path(paths[2]);
    }

    public static UriBuilder accountsLocation() {
        return UriBuilder.fromResource(DashboardPageResource.class).path(paths[1]);
    }

    public static URI fileSharesLocation(String id) {
        return UriBuilder.
                fromResource(DashboardPageResource.class)
                .path(paths[0])
                .replaceQuery(id)
                .build();
    }

    @Inject
    public DashboardPageResource(@Context OperationContext operationContext,
            @Context HttpServletRequest request,
            @Context Provider<ContainerRequest> requestContext,
            @Context Resources messages) throws Exception {
        super(operationContext, request, requestContext, messages);
        model = new DashboardModel(operationContext, requestContext, request, messages);
    }

    public DashboardTemplateModel getModel() {
        return model;
    }

    @GET
    @UrlBranded
    @Template(name = "/dashboard.ftl")
    public DashboardPageResource main() {
        assertAuthenticated();
        return this;
    }

    @GET
    @Path("/storage")
    @UrlBranded
    @Template(name = "/dashboard.ftl")
    public DashboardPageResource storage(@QueryParam("c") @DefaultValue("") String sessionDirKey) {
        assertAuthenticated();

        HttpSession session = request.getSession(false);

        String currentDir = currentDirectoryFor(operationContext);
        model.setCurrentDirectory(currentDir);

        if (!sessionDirKey.isEmpty() && session != null) {
            String sessionDir = getSessionRequiredAttributeOnce(sessionDirKey);
            if (sessionDir != null && !VfsPaths.isRoot(sessionDir) && !sessionDir.equals(currentDir)) {
                model.setCurrentDirectory(sessionDir);
                model.setNavigateToPath(true);
            }
        }
        model.setPageAccess(DashboardModel.PageAccess.STORAGE);
        return this;
    }

    @GET
    @Path("/accounts")
    @UrlBranded
    @Template(name = "/dashboard.ftl")
    public DashboardPageResource accounts() {
        assertAuthenticated();
        assertPermissionGranted(User.Permission.ACCOUNT_CONTROL);
        model.setPageAccess(DashboardModel.PageAccess.ACCOUNTS);
        return this;
    }

    @GET
    @Path("/shares")
    @UrlBranded
    @Template(name = "/dashboard.ftl")
    public DashboardPageResource fileShares(@QueryParam("id") @DefaultValue("") String fileShareId) {
        assertAuthenticated();
        model.setPageAccess(DashboardModel.PageAccess.FILE_SHARES);
        model.setFileShareId(fileShareId);
        return this;
    }

    private String currentDirectoryFor(OperationContext operationContext) {
        return operationContext.operationContext != null && operationContext.operationContext.fileSystem != null
                ? operationContext.operationContext.fileSystem.currentDirectory().path()
                : null;
    }

    private void assertPermissionGranted(User.Permission... permissions) {
        if (!model.getPermission().operationAllowed(permissions)) {
            throw new ForbiddenException();
        }
    }

    private String getSessionRequiredAttributeOnce(String key) {
        HttpSession session = request.getSession();
        String sessionCurrentDir = (String) session.getAttribute(key);
        session.removeAttribute(key);
        return (sessionCurrentDir != null && sessionCurrentDir.isEmpty()) ? null : sessionCurrentDir;
    }
}
