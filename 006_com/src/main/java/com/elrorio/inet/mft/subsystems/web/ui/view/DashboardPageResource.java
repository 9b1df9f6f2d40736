package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.ui.api.webtheme.UrlBranded;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.vfs.VfsPaths;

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
public class DashboardPageResource extends UserPageResource implements TemplateModel {

    private final DashboardModel model;
    private static final String[] STRINGS;

    // String table, stored XOR-encoded in two blocks of length-prefixed segments.
    static {
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int length = data.length();
        int segmentLength = 3;
        int position = -1;
        int key = 87;
        boolean lastBlock = false;
        while (true) {
            position++;
            strings[count++] = decode(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < length) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            segmentLength = 7;
            position = -1;
            key = 66;
            lastBlock = true;
        }
        STRINGS = strings;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 123;
            case 1:
                return 30;
            case 2:
                return 121;
            case 3:
                return 12;
            case 4:
                return 35;
            case 5:
                return 113;
            default:
                return 83;
        }
    }

    public static UriBuilder storageUriBuilder() {
        return UriBuilder.fromResource(DashboardPageResource.class).path(STRINGS[1]);
    }

    public static UriBuilder accountsUriBuilder() {
        return UriBuilder.fromResource(DashboardPageResource.class).path(STRINGS[2]);
    }

    public static UriBuilder fileSharesUriBuilder(String fileShareId) {
        return UriBuilder.fromResource(DashboardPageResource.class).path(STRINGS[3]).replaceQuery(STRINGS[0] + fileShareId);
    }

    @Inject
    public DashboardPageResource(@Context OperationContext context, @Context HttpServletRequest request,
                                 @Context Provider<ContainerRequest> containerRequest, @Context Resources resources) {
        super(context, request, containerRequest, resources);
        model = new DashboardModel(context, containerRequest, request, resources);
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
    public DashboardPageResource storage(@QueryParam("c") @DefaultValue("") String newDirectoryValue) {
        assertAuthenticated();

        String attributeKey = STRINGS[4];
        HttpSession session = request.getSession(false);

        String currentDirectoryValue = currentDirectoryFor(operationContext);

        model.setCurrentDirectory(currentDirectoryValue);
        model.setDefaultSearchCategory(operationContext.user.getDefaultSearchCategory());

        if (session != null && session.getAttribute(attributeKey) != null) {
            setNavigation(attributeKey, currentDirectoryValue);
        }
        if (!newDirectoryValue.isEmpty() && session != null) {
            setNavigation(newDirectoryValue, currentDirectoryValue);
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
        if (operationContext.userSession != null && operationContext.userSession.fileSystem != null)
            return operationContext.userSession.fileSystem.currentDirectory().path();
        return null;
    }

    private void assertPermissionGranted(User.Permission... permissions) {
        if (!model.getPermission().operationAllowed(permissions))
            throw new ForbiddenException();
    }

    private void setNavigation(String navigateToKey, String currentDirectoryValue) {
        String navigateToValue = getSessionRequiredAttributeOnce(navigateToKey);
        if (navigateToValue != null && !VfsPaths.isRootPath(navigateToValue) &&
                !navigateToValue.equals(currentDirectoryValue)) {
            model.setCurrentDirectory(navigateToValue);
            model.setNavigateToPath(true);
        }
    }

    private String getSessionRequiredAttributeOnce(String attributeName) {
        HttpSession session = request.getSession();
        String attributeValue = (String) session.getAttribute(attributeName);

        session.removeAttribute(attributeName);

        return attributeValue == null || attributeValue.isEmpty()
                ? null
                : attributeValue;
    }

    @Override
    public String getApplicationVersion() {
        return model.getApplicationVersion();
    }

    @Override
    public Resources getMessages() {
        return model.getMessages();
    }

    @Override
    public String getThemeName() {
        return model.getThemeName();
    }

    @Override
    public UrlBranding getUrlBranding() {
        return model.getUrlBranding();
    }

    @Override
    public CsrfToken getCsrfToken() {
        return model.getCsrfToken();
    }

    @Override
    public HeapAnalytics getHeapAnalytics() {
        return model.getHeapAnalytics();
    }

    @Override
    public String getCspNonce() {
        return model.getCspNonce();
    }

    @Override
    public String getScriptsBaseUrl() {
        return model.getScriptsBaseUrl();
    }

}
