package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.AppletLicenseKeyQuery;
import com.elrorio.inet.mft.WebConfigurationQuery;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.UserPageResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.net.URI;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Path("applet")
public class AppletPageResource extends UserPageResource implements AppletTemplateModel {

    private static final String REST_AUTH_TOKEN_SESSION_ATTRIBUTE;
    
    private static final String AFTP_SECURITY_MODE;
    
    private static final String MEDIA_TYPE_JNLP;
    
    private static final String ANY_HOST;
    
    private EndPoint endPoint;

    @Inject
    public AppletPageResource(
        @Context OperationContext operationContext,
        @Context ServletContext servletContext,
        @Context HttpServletRequest request,
        @Context Provider<ContainerRequest> requestProvider,
        @Context Resources resources) {
        super(operationContext, servletContext, request, requestProvider, resources, null);
    }

    @GET
    @Path("anyclient-enterprise.jnlp")
    @Produces("application/x-java-jnlp-file")
    @Template(name = "/storage/applet/launch-jnlp.ftl")
    public AppletTemplateModel launchJnlp() {
        assertAuthenticated();
        this.endPoint = createEndPoint();
        return this;
    }

    @Override
    public String getServerHost() {
        return request.getServerName();
    }

    @Override
    public int getServerPort() {
        return request.getServerPort();
    }

    @Override
    public String getConnectionType() {
        return endPoint.connectionType;
    }

    @Override
    public String getAftpSecurityMode() {
        return endPoint.aftpSecurityMode;
    }

    @Override
    public String getHostname() {
        return endPoint.hostname;
    }

    @Override
    public Integer getPort() {
        return endPoint.port;
    }

    @Override
    public String getAuthenticationToken() {
        return endPoint.authToken;
    }

    @Override
    public String getDocumentViewerUri() {
        return URI.create(request.getRequestURL().toString()).resolve(pageStrings[2]).toString();
    }

    @Override
    public boolean isAutoConnect() {
        return true;
    }

    @Override
    public boolean isPromptClientCertificate() {
        if (!request.isSecure()) {
            return false;
        }
        try {     
            return eventContext().post(new WebConfigurationQuery()).result().isClientCertificateRequired();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getAppletLicenseKey() {
        try {
            return eventContext().post(new AppletLicenseKeyQuery()).result();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean isShowStorageLink() {
        return false;
    }

    @Override
    public boolean isShowAccountLink() {
        return true;
    }

    @Override
    protected void assertAuthenticated() {
        if (!isAuthenticated()) {
            throw new ForbiddenException();
        }
    }

    private EndPoint createEndPoint() {
        EndPoint result;
        try {
            if (isAuthenticated()) {
                if (operationContext.user.accountFor(getUsername()).isWebAftpProtocolPreferable()) {
                    result = createAftpEndPoint();
                } else {
                    result = createRestEndPoint();    
                }
            } else {
                result = createRestEndPoint();    
            }
        } catch (Exception e) {
            logger.warning(pageStrings[3] + e.getMessage());
            result = createRestEndPoint();
        }
        return result;
    }
    
    private EndPoint createAftpEndPoint() throws Exception {
        int currentStage = StoragePageResource.getStage();

        AftpServiceDescriptor[] aftpServices = operationContext.user.domain().aftpServices().getDescriptors();
        if (aftpServices.length == 0) {
            throw new Exception(pageStrings[8]);    
        }

        AftpServiceDescriptor aftpService = aftpServices[0];
        HttpConfiguration cfg = operationContext.user.domain().httpConfiguration();
        String newAftpHostname = aftpService.getAddress().getHost();
        String aftpNatHost = cfg.getAftpNatHost();

        // a wildcard service address is replaced by the requested host; the NAT host may override it
        boolean keepRequestHost = false;
        if (pageStrings[4].equals(newAftpHostname)) {
            newAftpHostname = URI.create(request.getRequestURL().toString()).getHost();
            keepRequestHost = currentStage != 0;
        }
        if (!keepRequestHost && aftpNatHost != null && !aftpNatHost.trim().isEmpty()) {
            newAftpHostname = aftpNatHost;
        }

        final HttpSession httpSession = request.getSession(false);
        final String authToken = httpSession != null ? httpSession.getId() : null;

        return EndPoint.aftpEndPoint(newAftpHostname, aftpService.getAddress().getPort(), authToken);
    }

    private EndPoint createRestEndPoint() {
        String path = WebTools.getContextInitParameter(pageStrings[5], servletContext);
        URI uri = URI.create(request.getRequestURL().toString()).resolve(path);

        final HttpSession httpSession = request.getSession(false);
        final String authToken = httpSession != null ? httpSession.getId() : null;

        if (httpSession != null && WebTools.isMsIeUserAgent(request)) {
            httpSession.setAttribute(pageStrings[6], authToken);
        }

        return EndPoint.restEndPoint(
            request.isSecure(),
            uri.getHost(),
            uri.getPort(),
            authToken);
    }
    
    // decodes the string table
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 7;
        int key = 123;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining strings come from a second encoded block
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 27;
            position = -1;
            key = 85;
            lastPart = true;
        }
        pageStrings = decoded;
        ANY_HOST = decoded[0];
        AFTP_SECURITY_MODE = decoded[7];
        REST_AUTH_TOKEN_SESSION_ATTRIBUTE = decoded[9];
        MEDIA_TYPE_JNLP = decoded[1];
    }

    private static class EndPoint {
        
        private static final String[] endPointStrings;
        
        public final String connectionType;
        
        public final String hostname;
        
        public final Integer port;
        
        public final String authToken;
        
        public final String aftpSecurityMode;

        public static EndPoint aftpEndPoint(String hostname, int port, String authToken) {
            return new EndPoint(endPointStrings[0], hostname, port, endPointStrings[2], authToken);
        }

        public static EndPoint restEndPoint(boolean sslEnabled, String hostname, int port, String authToken) {
            return new EndPoint(
                sslEnabled ? endPointStrings[1] : endPointStrings[3],
                hostname,
                port != -1 ? port : sslEnabled ? 443 : 80,
                null,
                authToken);
        }

        private EndPoint(String connectionType, String hostname, Integer port, String aftpSecurityMode, String authToken) {
            this.connectionType = connectionType;
            this.hostname = hostname;
            this.port = port;
            this.aftpSecurityMode = aftpSecurityMode;
            this.authToken = authToken;
        }

        // decodes the string table
        static {
            String[] decoded = new String[4];
            int count = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            int segmentLength = 4;
            int key = 101;
            boolean lastPart = false;
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 7;
                            break;
                        case 1:
                            mask = 115;
                            break;
                        case 2:
                            mask = 118;
                            break;
                        case 3:
                            mask = 60;
                            break;
                        case 4:
                            mask = 49;
                            break;
                        case 5:
                            mask = 43;
                            break;
                        default:
                            mask = 17;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                } while (++index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position < encodedLength) {
                    segmentLength = encoded.charAt(position);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                // the remaining strings come from a second encoded block
                encoded = "";
                encodedLength = encoded.length();
                segmentLength = 19;
                position = -1;
                key = 14;
                lastPart = true;
            }
            endPointStrings = decoded;
        }
    }

    private static final String pageStrings[];
}
