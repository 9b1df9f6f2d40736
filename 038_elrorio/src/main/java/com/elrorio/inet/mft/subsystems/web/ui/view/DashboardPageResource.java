package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.ui.api.webtheme.UrlBranded;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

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
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Path("/dashboard")
@Produces("text/html")
public class DashboardPageResource extends UserPageResource {

    private final DashboardModel model;

    @Inject
    public DashboardPageResource(
            @Context OperationContext operationContext,
            @Context HttpServletRequest request,
            @Context Provider<ContainerRequest> containerRequest,
            @Context Resources resources) {
        super(operationContext, request, containerRequest, resources);
        this.model = new DashboardModel(operationContext, containerRequest, request, resources);
    }

    @Override
    public DashboardTemplateModel getModel() {
        return model;
    }

    @GET
    @UrlBranded
    @Template(name = "/dashboard.ftl")
    @Override
    public DashboardPageResource main() {
        assertAuthenticated();
        return this;
    }

    @GET
    @Path("/storage")
    @UrlBranded
    @Template(name = "/dashboard.ftl")
    public DashboardPageResource storage(@QueryParam("c") @DefaultValue("") String currentDirectorySessionKey) {
        assertAuthenticated();
        boolean flag = AbstractFormResource.isFlagSet();

        HttpSession httpSession = request.getSession(false);

        String displayPath = currentDirectoryFor(operationContext);
        model.setCurrentDirectory(displayPath);

        if (!currentDirectorySessionKey.isEmpty() && httpSession != null) {
            String initialDir = getSessionRequiredAttributeOnce(currentDirectorySessionKey);
            if (initialDir != null && !VfsPaths.isIgnored(initialDir) && !initialDir.equals(displayPath)) {
                model.setCurrentDirectory(initialDir);
                model.setNavigateToPath(true);
            }
        }

        model.setPageAccess(DashboardModel.PageAccess.STORAGE);

        if (Parameters.mode() != 0) {
            return this;
        }
        AbstractFormResource.setFlag(!flag);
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

    public static UriBuilder storageLocation() {
        return UriBuilder.fromResource(DashboardPageResource.class).path(paths[2]);
    }

    public static UriBuilder accountsLocation() {
        return UriBuilder.fromResource(DashboardPageResource.class).path(paths[0]);
    }

    public static URI fileSharesLocation(String fileShareId) {
        return UriBuilder.fromResource(DashboardPageResource.class).path(paths[1])
                .replaceQuery(fileShareId)
                .build();
    }

    private String currentDirectoryFor(OperationContext operationContext) {
        if (operationContext.operationContext == null) {
            return null;
        }

        if (operationContext.operationContext.fileSystem == null) {
            return null;
        }

        return operationContext.operationContext.fileSystem.currentDirectory().path();
    }

    private void assertPermissionGranted(User.Permission... permissions) {
        if (!model.getPermission().operationAllowed(permissions)) {
            throw new ForbiddenException();
        }
    }

    private String getSessionRequiredAttributeOnce(String attribute) {
        HttpSession session = request.getSession();
        String sessionAttribute = (String) session.getAttribute(attribute);
        session.removeAttribute(attribute);
        if(null == sessionAttribute || sessionAttribute.isEmpty()) return null;
        return sessionAttribute;
    }

    private static final String[] paths;

    // Decodes the packed location path segments.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (43 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            paths = decoded;
            break;
        }
    }

}
