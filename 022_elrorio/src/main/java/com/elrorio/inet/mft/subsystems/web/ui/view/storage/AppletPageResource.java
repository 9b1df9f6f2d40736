package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.filetransfer.AppletLicenseKeyRequest;
import com.elrorio.inet.filetransfer.ApplicationLogoRequest;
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
public class AppletPageResource extends UserPageResource implements AppletTemplateModel
{
  private static final String ANY_HOST;
  private static final String AFTP_SECURITY_MODE;
  private static final String REST_AUTH_TOKEN_SESSION_ATTRIBUTE;
  private static final String MEDIA_TYPE_JNLP;

  private EndPoint endPoint;

  private static final String[] lookupStrings;

  // Decodes the string table used by this class
  static
  {
    String[] decoded = new String[10];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\'';
    int position = -1;
    int seed = 110;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 38;
            break;
          case 1:
            mask = 65;
            break;
          case 2:
            mask = 28;
            break;
          case 3:
            mask = 23;
            break;
          case 4:
            mask = 11;
            break;
          case 5:
            mask = 84;
            break;
          default:
            mask = 63;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\'';
      position = -1;
      seed = 59;
      lastBlock = true;
    }
    lookupStrings = decoded;
    ANY_HOST = lookupStrings[3];
    MEDIA_TYPE_JNLP = lookupStrings[1];
    REST_AUTH_TOKEN_SESSION_ATTRIBUTE = lookupStrings[0];
    AFTP_SECURITY_MODE = lookupStrings[4];
  }

  @Inject
  public AppletPageResource(@Context OperationContext operationContext,
                            @Context ServletContext servletContext,
                            @Context HttpServletRequest request,
                            @Context Provider<ContainerRequest> containerRequest,
                            @Context Resources resources)
  {
    super(operationContext, servletContext, request, containerRequest, resources, null);
  }

  @GET
  @Path("anyclient-enterprise.jnlp")
  @Produces("application/x-java-jnlp-file")
  @Template(name = "/storage/applet/launch-jnlp.ftl")
  public AppletTemplateModel launchJnlp()
  {
    assertAuthenticated();
    endPoint = createEndPoint();
    return this;
  }

  public String getServerHost()
  {
    return request.getServerName();
  }

  public int getServerPort()
  {
    return request.getServerPort();
  }

  public String getConnectionType()
  {
    return endPoint.connectionType;
  }

  public String getAftpSecurityMode()
  {
    return endPoint.aftpSecurityMode;
  }

  public String getHostname()
  {
    return endPoint.hostname;
  }

  public Integer getPort()
  {
    return endPoint.port;
  }

  public String getAuthenticationToken()
  {
    return endPoint.authToken;
  }

  public String getDocumentViewerUri()
  {
    return URI.create(request.getRequestURL().toString()).resolve(lookupStrings[5]).toString();
  }

  public boolean isAutoConnect()
  {
    return true;
  }

  public boolean isPromptClientCertificate()
  {
    if (!request.isSecure()) {
      return false;
    }

    try {
      return eventContext().execute(new ApplicationLogoRequest()).getResult().isClientCertificateRequired();
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public String getAppletLicenseKey()
  {
    try {
      return eventContext().execute(new AppletLicenseKeyRequest()).getResult();
    } catch (Exception e) {
      return "";
    }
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

  @Override
  protected void assertAuthenticated()
  {
    if (!isAuthenticated()) {
      throw new ForbiddenException();
    }
  }

  private EndPoint createEndPoint()
  {
    try {
      return isAuthenticated() && operationContext.user.accountFor(getUsername()).isWebAftpProtocolPreferable()
              ? createAftpEndPoint() : createRestEndPoint();
    } catch (Exception e) {
      logger.warning(lookupStrings[9] + e.getMessage());
      return createRestEndPoint();
    }
  }

  private EndPoint createAftpEndPoint() throws Exception
  {
    String pendingMessage = StoragePageResource.getPendingMessage();
    AftpServiceDescriptor[] descriptors = operationContext.user.domain().aftpServices().getDescriptors();
    if (descriptors.length == 0) {
      throw new Exception(lookupStrings[6]);
    } else {
      AftpServiceDescriptor descriptor = descriptors[0];
      HttpConfiguration httpConfiguration = operationContext.user.domain().httpConfiguration();
      String hostAddress = descriptor.getAddress().getHost();
      String configurationAftpNatHost = httpConfiguration.getAftpNatHost();
      boolean keepRequestHost = false;
      if (lookupStrings[7].equals(hostAddress)) {
        hostAddress = URI.create(request.getRequestURL().toString()).getHost();
        keepRequestHost = pendingMessage != null;
      }
      if (!keepRequestHost && configurationAftpNatHost != null && !configurationAftpNatHost.trim().isEmpty()) {
        hostAddress = configurationAftpNatHost;
      }

      HttpSession session = request.getSession(false);
      String authToken = session != null ? session.getId() : null;
      return EndPoint.aftpEndPoint(hostAddress, descriptor.getAddress().getPort(), authToken);
    }
  }

  private EndPoint createRestEndPoint()
  {
    URI uri = URI.create(request.getRequestURL().toString())
            .resolve(WebTools.getContextInitParameter(lookupStrings[2], servletContext));
    HttpSession session = request.getSession(false);
    String authToken = session != null ? session.getId() : null;
    if (session != null && WebTools.isMsIeUserAgent(request)) {
      session.setAttribute(lookupStrings[8], authToken);
    }

    return EndPoint.restEndPoint(request.isSecure(), uri.getHost(), uri.getPort(), authToken);
  }

  private static class EndPoint
  {
    private static final String[] endPointStrings;

    // Decodes the string table used by this class
    static
    {
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u000b';
      int position = -1;
      int seed = 121;
      boolean lastBlock = false;
      while (true) {
        position++;
        char[] chars = packed.substring(position, position + chunkLength).toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 44;
              break;
            case 1:
              mask = 106;
              break;
            case 2:
              mask = 5;
              break;
            case 3:
              mask = 91;
              break;
            case 4:
              mask = 17;
              break;
            case 5:
              mask = 34;
              break;
            default:
              mask = 11;
              break;
          }
          chars[index] = (char) (chars[index] ^ (seed ^ mask));
          index++;
        } while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        position += chunkLength;
        if (position < packedLength) {
          chunkLength = packed.charAt(position);
          continue;
        }
        if (lastBlock) {
          break;
        }
        packed = "";
        packedLength = "".length();
        chunkLength = '\u0013';
        position = -1;
        seed = 20;
        lastBlock = true;
      }
      endPointStrings = decoded;
    }

    public static EndPoint aftpEndPoint(String hostname, int port, String authToken)
    {
      return new EndPoint(endPointStrings[3], hostname, port, endPointStrings[2], authToken);
    }

    public static EndPoint restEndPoint(boolean secure, String hostname, int port, String authToken)
    {
      String connectionType = secure ? endPointStrings[1] : endPointStrings[0];
      int properPort = port != -1 ? port : secure ? 443 : 80;
      return new EndPoint(connectionType, hostname, properPort, null, authToken);
    }

    public final String connectionType;
    public final String hostname;
    public final Integer port;
    public final String authToken;
    public final String aftpSecurityMode;

    private EndPoint(String connectionType, String hostname, Integer port, String aftpSecurityMode,
                     String authToken)
    {
      this.connectionType = connectionType;
      this.hostname = hostname;
      this.port = port;
      this.aftpSecurityMode = aftpSecurityMode;
      this.authToken = authToken;
    }
  }
}
