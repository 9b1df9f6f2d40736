package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.AdministratorRepository;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.management.LocalManagementService;
import com.elrorio.inet.mft.subsystems.management.ManagementParameters;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.protocol.messages.ErrorCode;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.ServerContext;
import com.elrorio.util.ThrowableUtils;
import com.elrorio.util.certificate.CertificateStore;
import com.elrorio.util.certificate.KeyPairStore;
import com.elrorio.util.certificate.PublicKeyStore;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.resources.ResourceDescriptor;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiError;
import com.wordnik.swagger.annotations.ApiErrors;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.jaxrs.JavaHelp;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

@Path("/management")
@Api(value = "/management", description = "Server management operations")
@Produces(MediaType.APPLICATION_JSON)
public class RestManagementServer extends JavaHelp {

  private final Logger logger = Logger.getLogger(messages[3]);


  @Context
  private ServletContext context;
  @Context
  private HttpServletRequest request;
  private HttpSession session;
  private ManagementService managementService;
  private static final String[] messages;


  @PostConstruct
  public void init() throws RestOperationException {
    session = request.getSession();
    AuthenticationCredentials credentials = (AuthenticationCredentials) SessionParameter.CREDENTIALS.of(session);
    if (credentials == null) {
      return;
    }
    managementService = (ManagementService) SessionParameter.MANAGEMENT_SERVICE.of(session);
    if (isNull(managementService)) {
      initManagementService(credentials);
    }
  }

  @POST
  @Path("/login")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "API login",
      notes = "Performs user authentication for accessing API.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void login(@ApiParam(value = "Authentication credentials",
                              required = true ) AuthenticationCredentials credentials)
    throws RestOperationException
  {
    if (nonNull(managementService) && credentials.equals(SessionParameter.CREDENTIALS.of(session))) {
      throw new RestOperationException(ErrorCode.SERVER_ERROR.toString(), messages[2], "");
    }
    initManagementService(credentials);
    SessionParameter.CREDENTIALS.bind(session, credentials);
  }

  @POST
  @Path("/logout")
  @ApiOperation(value = "API logout",
      notes = "Performs user logout.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void logout() {
    SessionParameter.CREDENTIALS.clearFrom(session);
    ManagementService service = (ManagementService) SessionParameter.MANAGEMENT_SERVICE.of(session);
    if (nonNull(service)) {
      service.close();
      SessionParameter.MANAGEMENT_SERVICE.clearFrom(session);
    }
  }

  @GET
  @Path("/server/parameters")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get server parameters",
      notes = "Obtains server parameters.",
      responseClass = "com.elrorio.inet.mft.ServerParameters")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public ServerParameters getServerParameters() throws RestOperationException {
    assertAuthenticated();
    try {
      return managementService.getServerParameters();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/server/statistics")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get server statistics",
      notes = "Obtains server statistics.",
      responseClass = "com.elrorio.inet.mft.ServerStatistics")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public ServerStatistics getServerStatistics() throws RestOperationException {
    assertAuthenticated();
    try {
      ServerStatistics serverStatistics = managementService.getServerStatistics();
      serverStatistics.setManagementConnections(((SessionCount) ContextParameter.SESSION_COUNT.of(context)).currentSessions);
      return serverStatistics;
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/administrators")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get server administrators",
      notes = "Obtains server administrators.",
      responseClass = "java.util.Set")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public Set<Administrator> getAdministrators() throws RestOperationException {
    assertAuthenticated();
    try {
      return managementService.getAdministrators();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/administrators")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set server administrators",
      notes = "Sets server administrators.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setAdministrators(@ApiParam(value = "Administrators",
                                          required = true ) Set<Administrator> administrators)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setAdministrators(administrators);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/db-drivers")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get DB drivers",
      notes = "Obtains available DB drivers list.",
      responseClass = "[Ljava.lang.String;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public String[] getDbDrivers() throws RestOperationException {
    assertAuthenticated();
    try {
      return managementService.getDbDrivers();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/db-drivers")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set DB drivers",
      notes = "Sets available DB drivers.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setDbDrivers(@ApiParam(value = "DB drivers",
                                     required = true ) String[] drivers)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setDbDrivers(drivers);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/keys/server")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get server keys",
      notes = "Obtains available server keys.",
      responseClass = "[Lcom.elrorio.inet.mft.subsystems.management.web.rest.KeyEntryDescriptor;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public KeyEntryDescriptor[] getServerKeys() throws RestOperationException {
    assertAuthenticated();
    try {
      KeyPairStore serverKeyPairs = managementService.getKeys().getServerKeyPairs();
      KeyEntryDescriptor[] descriptors = new KeyEntryDescriptor[serverKeyPairs.size()];
      int index = 0;
      for (String alias : serverKeyPairs.aliases()) {
        KeyEntryDescriptor descriptor =
          KeyEntryDescriptor.descriptorFor(alias, serverKeyPairs.keyPair(alias));
        descriptors[index++] = descriptor;
      }
      return descriptors;
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/certificates/host")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get host certificates",
      notes = "Obtains available host certificates.",
      responseClass = "[Lcom.elrorio.inet.mft.subsystems.management.web.rest.KeyEntryDescriptor;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public KeyEntryDescriptor[] getHostCertificates() throws RestOperationException {
    assertAuthenticated();
    try {
      CertificateStore hostCertificates = managementService.getKeys().getHostCertificates();
      KeyEntryDescriptor[] descriptors = new KeyEntryDescriptor[hostCertificates.size()];
      int index = 0;
      for (String alias : hostCertificates.aliases()) {
        KeyEntryDescriptor descriptor =
          KeyEntryDescriptor.descriptorFor(alias, hostCertificates.certificate(alias));
        descriptors[index++] = descriptor;
      }
      return descriptors;
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/keys/host")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get host keys",
      notes = "Obtains available host public keys.",
      responseClass = "[Lcom.elrorio.inet.mft.subsystems.management.web.rest.KeyEntryDescriptor;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public KeyEntryDescriptor[] getHostKeys() throws RestOperationException {
    assertAuthenticated();
    try {
      PublicKeyStore hostPublicKeys = managementService.getKeys().getHostPublicKeys();
      KeyEntryDescriptor[] descriptors = new KeyEntryDescriptor[hostPublicKeys.size()];
      int index = 0;
      for (String alias : hostPublicKeys.aliases()) {
        KeyEntryDescriptor descriptor =
          KeyEntryDescriptor.descriptorFor(alias, hostPublicKeys.publicKey(alias));
        descriptors[index++] = descriptor;
      }
      return descriptors;
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/certificates/client")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get client certificates",
      notes = "Obtains available client certificates.",
      responseClass = "[Lcom.elrorio.inet.mft.subsystems.management.web.rest.KeyEntryDescriptor;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public KeyEntryDescriptor[] getClientCertificates() throws RestOperationException {
    assertAuthenticated();
    try {
      CertificateStore clientCertificates = managementService.getKeys().getClientCertificates();
      KeyEntryDescriptor[] descriptors = new KeyEntryDescriptor[clientCertificates.size()];
      int index = 0;
      for (String alias : clientCertificates.aliases()) {
        KeyEntryDescriptor descriptor =
          KeyEntryDescriptor.descriptorFor(alias, clientCertificates.certificate(alias));
        descriptors[index++] = descriptor;
      }
      return descriptors;
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/keys/client")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get client keys",
      notes = "Obtains available client public keys.",
      responseClass = "[Lcom.elrorio.inet.mft.subsystems.management.web.rest.KeyEntryDescriptor;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public KeyEntryDescriptor[] getClientKeys() throws RestOperationException {
    assertAuthenticated();
    try {
      PublicKeyStore clientPublicKeys = managementService.getKeys().getClientPublicKeys();
      KeyEntryDescriptor[] descriptors = new KeyEntryDescriptor[clientPublicKeys.size()];
      int index = 0;
      for (String alias : clientPublicKeys.aliases()) {
        KeyEntryDescriptor descriptor =
          KeyEntryDescriptor.descriptorFor(alias, clientPublicKeys.publicKey(alias));
        descriptors[index++] = descriptor;
      }
      return descriptors;
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/keys/pgp/secret")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get secret PGP keys",
      notes = "Obtains available secret PGP keys.",
      responseClass = "[Lcom.elrorio.inet.mft.subsystems.management.web.rest.PgpKeyEntryDescriptor;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public PgpKeyEntryDescriptor[] getPgpSecretKeys() throws RestOperationException {
    assertAuthenticated();
    try {
      Map secretKeys = managementService.getKeys().getPgpKeys().getSecretKeys();
      PgpKeyEntryDescriptor[] descriptors = new PgpKeyEntryDescriptor[secretKeys.size()];
      int index = 0;
      for (Object object : secretKeys.entrySet()) {
        Map.Entry entry = (Map.Entry) object;
        PgpKeyEntryDescriptor descriptor = PgpKeyEntryDescriptor.descriptorFor(
          (String) entry.getKey(),
          (PGPSecretKeyRing) entry.getValue()
        );
        descriptors[index++] = descriptor;
      }
      return descriptors;
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/keys/pgp/public")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get public PGP keys",
      notes = "Obtains available public PGP keys.",
      responseClass = "[Lcom.elrorio.inet.mft.subsystems.management.web.rest.PgpKeyEntryDescriptor;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public PgpKeyEntryDescriptor[] getPgpPublicKeys() throws RestOperationException {
    assertAuthenticated();
    try {
      Map publicKeys = managementService.getKeys().getPgpKeys().getPublicKeys();
      PgpKeyEntryDescriptor[] descriptors = new PgpKeyEntryDescriptor[publicKeys.size()];
      int index = 0;
      for (Object object : publicKeys.entrySet()) {
        Map.Entry entry = (Map.Entry) object;
        PgpKeyEntryDescriptor descriptor = PgpKeyEntryDescriptor.descriptorFor(
          (String) entry.getKey(),
          (PGPPublicKeyRing) entry.getValue()
        );
        descriptors[index++] = descriptor;
      }
      return descriptors;
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/key-usage/{alias}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Check key usage",
      notes = "Checks if the specified key is used.",
      responseClass = "boolean")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public boolean isKeyUsed(@PathParam("alias") @ApiParam(value = "Key alias",
                                                         required = true ) String alias)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.isKeyUsed(alias);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/searching-service/configuration")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get searching service configuration",
      notes = "Obtains searching service configuration.",
      responseClass = "com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public SearchingServiceConfiguration getSearchingServiceConfiguration()
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getSearchingServiceConfiguration();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/searching-service/configuration")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set searching service configuration",
      notes = "Sets searching service configuration.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setSearchingServiceConfiguration(@ApiParam(value = "Searching service configuration",
                                                         required = true)
                                               SearchingServiceConfiguration configuration)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setSearchingServiceConfiguration(configuration);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/document-viewer/configuration")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get document viewer configuration",
      notes = "Obtains document viewer configuration.",
      responseClass = "com.elrorio.inet.mft.DocumentViewerConfiguration")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public DocumentViewerConfiguration getDocumentViewerConfiguration() throws RestOperationException {
    assertAuthenticated();
    try {
      return managementService.getDocumentViewerConfiguration();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/document-viewer/configuration")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set document viewer configuration",
      notes = "Sets document viewer configuration.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setDocumentViewerConfiguration(@ApiParam(value = "Document viewer configuration",
                                                       required = true )
                                             DocumentViewerConfiguration configuration)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setDocumentViewerConfiguration(configuration);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/management-access-service/configuration")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get management access service configuration",
      notes = "Obtains management access service configuration.",
      responseClass = "com.elrorio.inet.mft.ManagementAccessServiceConfiguration")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration()
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getManagementAccessServiceConfiguration();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/management-access-service/configuration")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set management access service configuration",
      notes = "Sets management access service configuration.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setManagementAccessServiceConfiguration(@ApiParam(value = "Management access service configuration",
                                                                required = true)
                                                      ManagementAccessServiceConfiguration configuration)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setManagementAccessServiceConfiguration(configuration);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/email-service/configuration")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get email service configuration",
      notes = "Obtains emain service configuration.",
      responseClass = "com.elrorio.inet.mft.EmailServiceDescriptor")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public EmailServiceDescriptor getEmailServiceConfiguration() throws RestOperationException {
    assertAuthenticated();
    try {
      return managementService.getEmailServiceConfiguration();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/email-service/configuration")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set email service configuration",
      notes = "Sets email service configuration.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setEmailServiceConfiguration(@ApiParam(value = "Email service configuration",
                                                     required = true )
                                           EmailServiceDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setEmailServiceConfiguration(descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/email-service/configuration/{recipient}/test")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Test email service configuration",
      notes = "Tests email service configuration.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void testEmailServer(@ApiParam(value = "Email service configuration",
                                         required = true ) EmailServiceDescriptor descriptor,
          @PathParam("recipient")
          @ApiParam(value = "Recipient",
                    required = true )
          String recipient)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.testEmailServer(descriptor, recipient);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/web-service/configuration")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get web service configuration",
      notes = "Obtains web service configuration.",
      responseClass = "com.elrorio.inet.mft.WebServiceDescriptor")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public WebServiceDescriptor getWebServiceConfiguration() throws RestOperationException {
    assertAuthenticated();
    try {
      return managementService.getWebServiceConfiguration();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/web-service/configuration")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set web service configuration",
      notes = "Sets web service configuration.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setWebServiceConfiguration(@ApiParam(value = "Web service configuration",
                                                   required = true )
                                         WebServiceDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setWebServiceConfiguration(descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/jmx-service/configuration")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get JMX service configuration",
      notes = "Obtains JMX service configuration.",
      responseClass = "com.elrorio.inet.mft.JmxServiceConfiguration")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public JmxServiceConfiguration getJmxServiceConfiguration() throws RestOperationException {
    assertAuthenticated();
    try {
      return managementService.getJmxServiceConfiguration();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/jmx-service/configuration")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set JMX service configuration",
      notes = "Sets JMX service configuration.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setJmxServiceConfiguration(@ApiParam(value = "JMX service configuration",
                                                   required = true )
                                         JmxServiceConfiguration configuration)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setJmxServiceConfiguration(configuration);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/failover-service/configuration")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get failover service configuration",
      notes = "Obtains failover service configuration.",
      responseClass = "com.elrorio.inet.mft.management.common.FailoverServiceConfiguration")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public FailoverServiceConfiguration getFailoverServiceConfiguration()
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getFailoverServiceConfiguration();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/failover-service/configuration")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set failover service configuration",
      notes = "Sets failover service configuration.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setFailoverServiceConfiguration(@ApiParam(value = "Failover service configuration",
                                                        required = true)
                                              FailoverServiceConfiguration configuration)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setFailoverServiceConfiguration(configuration);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/failover/sync")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Start failover server synchronization",
      notes = "Starts failover server synchronization.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void syncServerState(@ApiParam(value = "Failover sync parameters", required = true)
                              FailoverSyncParameters parameters)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.syncServerState(
        parameters.host,
        parameters.port,
        parameters.timeoutMillis,
        parameters.username,
        parameters.password,
        parameters.substitutor,
        parameters.forceStart
      );
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/failover/sync")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Check failover synchronization completed",
      notes = "Checks if failover server synchronization completed.",
      responseClass = "boolean")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public boolean isFailoverSyncCompleted() throws RestOperationException {
    assertAuthenticated();
    try {
      return managementService.isFailoverSyncCompleted();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/domains")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get domain names",
      notes = "Obtains available domains.",
      responseClass = "[Ljava.lang.String;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public String[] getDomainNames() throws RestOperationException {
    assertAuthenticated();
    try {
      return managementService.getDomainNames();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/domains/{domainName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get domain",
      notes = "Obtains the domain data.",
      responseClass = "com.elrorio.inet.mft.management.descriptors.DomainDescriptor")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public DomainDescriptor getDomain(@PathParam("domainName")
                                    @ApiParam(value = "Domain name",
                                              required = true )
                                    String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getDomain(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/domains/{domainName}")
  @ApiOperation(value = "Delete domain",
      notes = "Deletes the domain.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteDomain(@PathParam("domainName")
                           @ApiParam(value = "Domain name",
                                     required = true )
                           String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteDomain(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/domains")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Store domain",
      notes = "Stores the domain.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void storeDomain(@ApiParam(value = "Domain descriptor",
                                    required = true )
                          DomainDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.storeDomain(descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/domains/{domainName}")
  @Produces(MediaType.TEXT_PLAIN)
  @ApiOperation(value = "Set domain description",
      notes = "Sets the domain description.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setDomainDescription(@PathParam("domainName")
                                   @ApiParam(value = "Domain name",
                                             required = true )
                                   String domainName,
                                   @ApiParam(value = "Domain description",
                                             required = true )
                                   String description)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setDomainDescription(domainName, description);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/domains/{domainName}/start")
  @ApiOperation(value = "Start domain",
      notes = "Starts the domain.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void startDomain(@PathParam("domainName")
                          @ApiParam(value = "Domain name",
                                    required = true )
                          String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.startDomain(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/domains/{domainName}/stop")
  @ApiOperation(value = "Stop domain",
      notes = "Stops the domain.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void stopDomain(@PathParam("domainName")
                         @ApiParam(value = "Domain name",
                                   required = true )
                         String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.stopDomain(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/domains/{domainName}/pause")
  @ApiOperation(value = "Pause domain",
      notes = "Pauses the domain.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void pauseDomain(@PathParam("domainName")
                          @ApiParam(value = "Domain name",
                                    required = true )
                          String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.pauseDomain(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/domains/{domainName}/resume")
  @ApiOperation(value = "Resume domain",
      notes = "Resumes the domain.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void resumeDomain(@PathParam("domainName")
                           @ApiParam(value = "Domain name",
                                     required = true )
                           String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.resumeDomain(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/domains/{domainName}/statistics")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get domain statistics",
      notes = "Obtains the domain statistics.",
      responseClass = "com.elrorio.inet.mft.DomainStatistics")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public DomainStatistics getDomainStatistics(@PathParam("domainName")
                                              @ApiParam(value = "Domain name",
                                                        required = true )
                                              String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getDomainStatistics(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/domains-auto-start")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get domain autostart",
      notes = "Obtains domain autostart information.",
      responseClass = "com.elrorio.inet.mft.DomainsAutoStart")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public DomainsAutoStart getDomainsAutostart() throws RestOperationException {
    assertAuthenticated();
    try {
      return managementService.getDomainsAutostart();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/domains-auto-start")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set domains autostart",
      notes = "Sets domains autostart information.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setDomainsAutostart(@ApiParam(value = "Domains autostart",
                                            required = true )
                                  DomainsAutoStart start)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setDomainsAutostart(start);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/services/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Add service",
      notes = "Adds the domain service.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void addService(@PathParam("domainName")
                         @ApiParam(value = "Domain name",
                                   required = true )
                         String domainName,
                         @ApiParam(value = "Service descriptor",
                                   required = true )
                         ServiceDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.addService(domainName, descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/services/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Delete service",
      notes = "Deletes the domain service.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteService(@PathParam("domainName")
                            @ApiParam(value = "Domain name",
                                      required = true )
                            String domainName,
                            @ApiParam(value = "Service descriptor",
                                      required = true )
                            ServiceDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteService(domainName, descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/services/{domainName}/configurations")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set service configuration",
      notes = "Sets the service configuration.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setServiceConfiguration(@PathParam("domainName")
                                      @ApiParam(value = "Domain name",
                                                required = true )
                                      String domainName,
                                      @ApiParam(value = "Service configuration",
                                                required = true )
                                      Configuration configuration)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setServiceConfiguration(domainName, configuration);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/services/{domainName}/start")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Start service",
      notes = "Starts the service.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void startService(@PathParam("domainName")
                           @ApiParam(value = "Domain name",
                                     required = true )
                           String domainName,
                           @ApiParam(value = "Service descriptor",
                                     required = true )
                           ServiceDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.startService(domainName, descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/services/{domainName}/stop")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Stop service",
      notes = "Stops the service.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void stopService(@PathParam("domainName")
                          @ApiParam(value = "Domain name",
                                    required = true )
                          String domainName,
                          @ApiParam(value = "Service descriptor",
                                    required = true )
                          ServiceDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.stopService(domainName, descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/services/datastore/test")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Test datastore service",
      notes = "Tests the datastore service.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void testDatastoreService(@ApiParam(value = "Service descriptor",
                                             required = true )
                                   ServiceDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.testDatastoreService(descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/services/log/test")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Test log service",
      notes = "Tests the log service.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void testLogService(@ApiParam(value = "Service descriptor",
                                       required = true )
                             ServiceDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.testLogService(descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/services/authentication/test")
  @Consumes(MediaType.APPLICATION_JSON)
  public void testAuthenticationService(ServiceDescriptor descriptor,
                                        String username,
                                        String password,
                                        String domain)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.testAuthenticationService(descriptor, username, password, domain);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/reports/{domainName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get reports",
      notes = "Obtains available reports.",
      responseClass = "[Lcom.elrorio.inet.mft.audit.reporting.Report;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public Report[] getReports(@PathParam("domainName")
                             @ApiParam(value = "Domain name",
                                       required = true )
                             String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getReports(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/reports/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Store report",
      notes = "Stores the report.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void storeReport(@PathParam("domainName")
                          @ApiParam(value = "Domain name",
                                    required = true )
                          String domainName,
                          @ApiParam(value = "Report",
                                    required = true )
                          Report report)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.storeReport(domainName, report);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/reports/{domainName}/{reportName}")
  @ApiOperation(value = "Delete report",
      notes = "Deletes the report.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteReport(@PathParam("domainName")
                           @ApiParam(value = "Domain name",
                                     required = true )
                           String domainName,
                           @PathParam("reportName")
                           @ApiParam(value = "Report name",
                                     required = true )
                           String reportName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteReport(domainName, reportName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/reverse-proxies/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Store reverse proxy",
      notes = "Stores the reverse proxy.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void storeReverseProxy(@PathParam("domainName")
                                @ApiParam(value = "Domain name",
                                          required = true )
                                String domainName,
                                @ApiParam(value = "Reverse proxy descriptor",
                                          required = true )
                                ResourceDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.storeReverseProxy(domainName, descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/reverse-proxies/{domainName}/{proxyName}")
  @ApiOperation(value = "Delete reverse proxy",
      notes = "Deletes the reverse proxy.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteReverseProxy(@PathParam("domainName")
                                 @ApiParam(value = "Domain name",
                                           required = true )
                                 String domainName,
                                 @PathParam("proxyName")
                                 @ApiParam(value = "Reverse proxy name",
                                           required = true )
                                 String proxyName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteReverseProxy(domainName, proxyName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/reverse-proxies/test")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Test reverse proxy",
      notes = "Tests the reverse proxy.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void testReverseProxy(@ApiParam(value = "Reverse proxy descriptor",
                                          required = true )
                               ResourceDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.testReverseProxy(descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/access-rules/{domainName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get access rules",
      notes = "Obtains available access rules.",
      responseClass = "[Lcom.elrorio.inet.mft.security.IPAccessRule;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public IPAccessRule[] getAccessRules(@PathParam("domainName")
                                       @ApiParam(value = "Domain name",
                                                 required = true )
                                       String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getAccessRules(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/access-rules/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set access rules",
      notes = "Sets available access rules.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setAccessRules(@PathParam("domainName")
                             @ApiParam(value = "Domain name",
                                       required = true )
                             String domainName,
                             @ApiParam(value = "Access rules",
                                       required = true )
                             IPAccessRule[] rules)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setAccessRules(domainName, rules);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/account-infos/{domainName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get account infos",
      notes = "Obtains domain accounts information.",
      responseClass = "[Lcom.elrorio.inet.mft.AccountInfo;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public AccountInfo[] getAccountInfos(@PathParam("domainName")
                                       @ApiParam(value = "Domain name",
                                                 required = true )
                                       String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      List accountInfos = managementService.getAccountInfos(domainName);
      return (AccountInfo[]) accountInfos.toArray(new AccountInfo[accountInfos.size()]);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/accounts/{domainName}/{accountName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get account",
      notes = "Obtains the account information.",
      responseClass = "com.elrorio.inet.vfs.Account")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public Account getAccount(@PathParam("domainName")
                            @ApiParam(value = "Domain name",
                                      required = true )
                            String domainName,
                            @PathParam("accountName")
                            @ApiParam(value = "Account name (login)",
                                      required = true )
                            String accountName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getAccount(domainName, accountName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/account-quotas/{domainName}/{accountName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get account quota",
      notes = "Obtains the account quota information.",
      responseClass = "com.elrorio.inet.mft.management.common.AccountTransferQuota")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public AccountTransferQuota getAccountQuota(@PathParam("domainName")
                                              @ApiParam(value = "Domain name",
                                                        required = true )
                                              String domainName,
                                              @PathParam("accountName")
                                              @ApiParam(value = "Account name (login)",
                                                        required = true )
                                              String accountName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getAccountQuota(domainName, accountName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/accounts/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Store account",
      notes = "Stores the account.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void storeAccount(@PathParam("domainName")
                           @ApiParam(value = "Domain name",
                                     required = true )
                           String domainName,
                           @ApiParam(value = "Account",
                                     required = true )
                           Account account)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.storeAccount(domainName, account);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/accounts/{domainName}/{accountName}")
  @ApiOperation(value = "Delete account",
      notes = "Deletes the account.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteAccount(@PathParam("domainName")
                            @ApiParam(value = "Domain name",
                                      required = true )
                            String domainName,
                            @PathParam("accountName")
                            @ApiParam(value = "Account name (login)",
                                      required = true )
                            String accountName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteAccount(domainName, accountName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/accounts/{domainName}/{accountName}")
  @Consumes(MediaType.TEXT_PLAIN)
  @ApiOperation(value = "Validate account password",
      notes = "Validates the account password.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void validateAccountPassword(@PathParam("domainName")
                                      @ApiParam(value = "Domain name",
                                                required = true )
                                      String domainName,
                                      @PathParam("accountName")
                                      @ApiParam(value = "Account name (login)",
                                                required = true )
                                      String accountName,
                                      @ApiParam(value = "Password",
                                                required = true )
                                      String password)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.validateAccountPassword(domainName, accountName, password);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/groups/{domainName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get groups",
      notes = "Obtains domain groups.",
      responseClass = "[Lcom.elrorio.inet.vfs.Group;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public Group[] getGroups(@PathParam("domainName")
                           @ApiParam(value = "Domain name",
                                     required = true )
                           String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getGroups(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/groups/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Store group",
      notes = "Stores the group.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void storeGroup(@PathParam("domainName")
                         @ApiParam(value = "Domain name",
                                   required = true )
                         String domainName,
                         @ApiParam(value = "Group",
                                   required = true )
                         Group group)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.storeGroup(domainName, group);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/groups/{domainName}/{groupName}")
  @ApiOperation(value = "Delete group",
      notes = "Deletes the group.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteGroup(@PathParam("domainName")
                          @ApiParam(value = "Domain name",
                                    required = true )
                          String domainName,
                          @PathParam("groupName")
                          @ApiParam(value = "Group name",
                                    required = true )
                          String groupName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteGroup(domainName, groupName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/groups/{domainName}/{groupName}/accounts")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get group accounts",
      notes = "Obtains the group accounts.",
      responseClass = "[Ljava.lang.String;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public String[] getGroupAccounts(@PathParam("domainName")
                                   @ApiParam(value = "Domain name",
                                             required = true )
                                   String domainName,
                                   @PathParam("groupName")
                                   @ApiParam(value = "Group name",
                                             required = true )
                                   String groupName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getGroupAccounts(domainName, groupName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/groups/{domainName}/{groupName}/accounts")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set group accounts",
      notes = "Sets the group accounts.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setGroupAccounts(@PathParam("domainName")
                               @ApiParam(value = "Domain name",
                                         required = true )
                               String domainName,
                               @PathParam("groupName")
                               @ApiParam(value = "Group name",
                                         required = true )
                               String groupName,
                               @ApiParam(value = "Accounts",
                                         required = true )
                               String[] accounts)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setGroupAccounts(domainName, groupName, accounts);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/account-templates/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Store account template",
      notes = "Stores the account template.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void storeAccountTemplate(@PathParam("domainName")
                                   @ApiParam(value = "Domain name",
                                             required = true )
                                   String domainName,
                                   @ApiParam(value = "Account template",
                                             required = true )
                                   AccountTemplate template)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.storeAccountTemplate(domainName, template);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/account-templates/{domainName}/{templateName}")
  @ApiOperation(value = "Delete account template",
      notes = "Deletes the account template.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteAccountTemplate(@PathParam("domainName")
                                    @ApiParam(value = "Domain name",
                                              required = true )
                                    String domainName,
                                    @PathParam("templateName")
                                    @ApiParam(value = "Template name",
                                              required = true )
                                    String templateName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteAccountTemplate(domainName, templateName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/directory-monitors/{domainName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get directory monitors",
      notes = "Obtains domain directory monitors.",
      responseClass = "[Lcom.elrorio.inet.mft.monitor.DirectoryMonitor;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public DirectoryMonitor[] getMonitors(@PathParam("domainName")
                                        @ApiParam(value = "Domain name",
                                                  required = true )
                                        String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getMonitors(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/directory-monitors/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Store directory monitor",
      notes = "Stores domain directory monitor.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void storeMonitor(@PathParam("domainName")
                           @ApiParam(value = "Domain name",
                                     required = true )
                           String domainName,
                           @ApiParam(value = "Directory monitor",
                                     required = true )
                           DirectoryMonitor monitor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.storeMonitor(domainName, monitor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/directory-monitors/{domainName}/{monitorName}")
  @ApiOperation(value = "Delete directory monitor",
      notes = "Deletes domain directory monitor.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteMonitor(@PathParam("domainName")
                            @ApiParam(value = "Domain name",
                                      required = true )
                            String domainName,
                            @PathParam("monitorName")
                            @ApiParam(value = "Monitor name",
                                      required = true )
                            String monitorName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteMonitor(domainName, monitorName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/drop-zones/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Store drop zone",
      notes = "Stores domain drop zone.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void storeDropZone(@PathParam("domainName")
                            @ApiParam(value = "Domain name",
                                      required = true )
                            String domainName,
                            @ApiParam(value = "Drop zone descriptor",
                                      required = true )
                            DropZoneDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.storeDropZone(domainName, descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/drop-zones/{domainName}/{zoneName}")
  @ApiOperation(value = "Delete drop zone",
      notes = "Deletes domain drop zone.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteDropZone(@PathParam("domainName")
                             @ApiParam(value = "Domain name",
                                       required = true )
                             String domainName,
                             @PathParam("zoneName")
                             @ApiParam(value = "Zone name",
                                       required = true )
                             String zoneName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteDropZone(domainName, zoneName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/drop-zones/{domainName}/{zoneName}/purge")
  @ApiOperation(value = "Purge drop zone",
      notes = "Purges domain drop zone.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void purgeDropZone(@PathParam("domainName")
                            @ApiParam(value = "Domain name",
                                      required = true )
                            String domainName,
                            @PathParam("zoneName")
                            @ApiParam(value = "Zone name",
                                      required = true )
                            String zoneName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.purgeDropZone(domainName, zoneName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/web-themes/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Store web theme",
      notes = "Stores domain web theme.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void storeWebTheme(@PathParam("domainName")
                            @ApiParam(value = "Domain name",
                                      required = true )
                            String domainName,
                            @ApiParam(value = "Web theme",
                                      required = true )
                            WebTheme theme)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.storeWebTheme(domainName, theme);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/web-themes/{domainName}/{themeName}")
  @ApiOperation(value = "Delete web theme",
      notes = "Deletes domain web theme.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteWebTheme(@PathParam("domainName")
                             @ApiParam(value = "Domain name",
                                       required = true )
                             String domainName,
                             @PathParam("themeName")
                             @ApiParam(value = "Theme name",
                                       required = true )
                             String themeName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteWebTheme(domainName, themeName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/trading-partners/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Store trading partner",
      notes = "Stores domain trading partner.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void storeTradingPartner(@PathParam("domainName")
                                  @ApiParam(value = "Domain name",
                                            required = true )
                                  String domainName,
                                  @ApiParam(value = "Trading partner",
                                            required = true )
                                  TradingPartner partner)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.storeTradingPartner(domainName, partner);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/trading-partners/{domainName}/{partnerName}")
  @ApiOperation(value = "Delete trading partner",
      notes = "Deletes domain trading partner.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteTradingPartner(@PathParam("domainName")
                                   @ApiParam(value = "Domain name",
                                             required = true )
                                   String domainName,
                                   @PathParam("partnerName")
                                   @ApiParam(value = "Partner name",
                                             required = true )
                                   String partnerName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteTradingPartner(domainName, partnerName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/trading-partners/test")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Test trading partner",
      notes = "Tests domain trading partner.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void testTradingPartner(@ApiParam(value = "Trading partner",
                                           required = true )
                                 TradingPartner partner)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.testTradingPartner(partner);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/contacts/{domainName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get contacts",
      notes = "Obtains domain contacts.",
      responseClass = "[Lcom.elrorio.inet.mft.Contact;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public Contact[] getContacts(@PathParam("domainName")
                               @ApiParam(value = "Domain name",
                                         required = true )
                               String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getContacts(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/contacts/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Store contact",
      notes = "Stores domain contact.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void storeContact(@PathParam("domainName")
                           @ApiParam(value = "Domain name",
                                     required = true )
                           String domainName,
                           @ApiParam(value = "Contact",
                                     required = true )
                           Contact contact)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.storeContact(domainName, contact);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/contacts/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Delete contact",
      notes = "Deletes domain contact.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteContact(@PathParam("domainName")
                            @ApiParam(value = "Domain name",
                                      required = true )
                            String domainName,
                            @ApiParam(value = "Contact",
                                      required = true )
                            Contact contact)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteContact(domainName, contact);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/searching-service/index")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Start file indexing",
      notes = "Starts server file indexing.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void startFileIndexing() throws RestOperationException {
    assertAuthenticated();
    try {
      managementService.startFileIndexing();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/log/{domainName}/{entries}")
  @Produces(MediaType.TEXT_PLAIN)
  @ApiOperation(value = "Get domain log",
      notes = "Obtains the latest domain log.",
      responseClass = "string")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public String getLog(@PathParam("domainName")
                       @ApiParam(value = "Domain name",
                                 required = true )
                       String domainName,
                       @PathParam("entries")
                       @ApiParam(value = "Number of log entries",
                                 required = true )
                       int entries)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getLog(domainName, entries);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/triggers/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set triggers",
      notes = "Sets domain triggers.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setTriggers(@PathParam("domainName")
                          @ApiParam(value = "Domain name",
                                    required = true )
                          String domainName,
                          @ApiParam(value = "Triggers",
                                    required = true )
                          Trigger[] triggers)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setTriggers(domainName, Arrays.asList(triggers));
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/triggers/{domainName}/{triggerName}/run")
  @ApiOperation(value = "Run trigger",
      notes = "Runs the trigger.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void runTrigger(@PathParam("domainName")
                         @ApiParam(value = "Domain name",
                                   required = true )
                         String domainName,
                         @PathParam("triggerName")
                         @ApiParam(value = "Trigger name",
                                   required = true )
                         String triggerName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.runTrigger(domainName, triggerName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/trigger-states/{domainName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get trigger states",
      notes = "Obtains domain trigger states.",
      responseClass = "[Lcom.elrorio.inet.mft.TriggerState;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public TriggerState[] getTriggerStates(@PathParam("domainName")
                                         @ApiParam(value = "Domain name",
                                                   required = true)
                                         String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getTriggerStates(domainName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/triggers/{domainName}/{id}/kill")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Kill trigger",
      notes = "Stops the trigger.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void killTrigger(@PathParam("domainName")
                          @ApiParam(value = "Domain name",
                                    required = true)
                          String domainName,
                          @PathParam("id")
                          @ApiParam(value = "Trigger ID",
                                    required = true)
                          long id)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.killTrigger(domainName, id);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/directory-monitors/{domainName}/{monitorName}/run")
  @ApiOperation(value = "Run directory monitor",
      notes = "Runs directory monitor.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void runMonitor(@PathParam("domainName")
                         @ApiParam(value = "Domain name",
                                   required = true )
                         String domainName,
                         @PathParam("monitorName")
                         @ApiParam(value = "Monitor name",
                                   required = true )
                         String monitorName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.runMonitor(domainName, monitorName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/connections/{domainName}/close")
  @ApiOperation(value = "Close user connection",
      notes = "Closes the user connection.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void closeDomainConnection(@PathParam("domainName")
                                    @ApiParam(value = "Domain name",
                                              required = true )
                                    String domainName,
                                    @ApiParam(value = "Close parameters",
                                              required = true )
                                    CloseConnectionParameters parameters)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.closeDomainConnection(
        domainName,
        parameters.localAddress,
        parameters.localPort,
        parameters.remoteAddress,
        parameters.remotePort,
        parameters.username,
        parameters.selector
      );
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/log-searches/{domainName}/start")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "New log search",
      notes = "Creates the new log search.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void newLogSearch(@PathParam("domainName")
                           @ApiParam(value = "Domain name",
                                     required = true )
                           String domainName,
                           @ApiParam(value = "Log search",
                                     required = true )
                           LogSearch search)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.newLogSearch(domainName, search);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/log-searches/{domainName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get log searches",
      notes = "Obtains domain log searches.",
      responseClass = "[Lcom.elrorio.inet.mft.LogSearch;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public LogSearch[] getLogSearches(@PathParam("domainName")
                                    @ApiParam(value = "Domain name",
                                              required = true )
                                    String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      List logSearches = managementService.getLogSearches(domainName);
      return (LogSearch[]) logSearches.toArray(new LogSearch[logSearches.size()]);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/log-searches/{domainName}/{searchName}/{maxRecords}")
  @Produces(MediaType.TEXT_PLAIN)
  @ApiOperation(value = "Get log search result",
      notes = "Obtains domain log search result.",
      responseClass = "string")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public String getLogSearchResult(@PathParam("domainName")
                                   @ApiParam(value = "Domain name",
                                             required = true )
                                   String domainName,
                                   @PathParam("searchName")
                                   @ApiParam(value = "Search name",
                                             required = true )
                                   String searchName,
                                   @PathParam("maxRecords")
                                   @ApiParam(value = "The number of records",
                                             required = true )
                                   int maxRecords)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getLogSearchResult(domainName, searchName, maxRecords);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @POST
  @Path("/log-searches/{domainName}/{searchName}/start")
  @ApiOperation(value = "Start log search",
      notes = "Starts domain log search.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void startLogSearch(@PathParam("domainName")
                             @ApiParam(value = "Domain name",
                                       required = true )
                             String domainName,
                             @PathParam("searchName")
                             @ApiParam(value = "Search name",
                                       required = true )
                             String searchName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.startLogSearch(domainName, searchName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/log-searches/{domainName}/{searchName}")
  @ApiOperation(value = "Delete log search",
      notes = "Deletes domain log search.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteLogSearch(@PathParam("domainName")
                              @ApiParam(value = "Domain name",
                                        required = true )
                              String domainName,
                              @PathParam("searchName")
                              @ApiParam(value = "Search name",
                                        required = true )
                              String searchName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteLogSearch(domainName, searchName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/dlp-rules/{domainName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get DLP rules",
      notes = "Obtains domain DLP rules.",
      responseClass = "[Lcom.elrorio.inet.mft.DlpRule;")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public DlpRule[] getDlpRules(@PathParam("domainName")
                               @ApiParam(value = "Domain name",
                                         required = true )
                               String domainName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      List dlpRules = managementService.getDlpRules(domainName);
      return (DlpRule[]) dlpRules.toArray(new DlpRule[dlpRules.size()]);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/dlp-rules/{domainName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Store DLP rule",
      notes = "Stores domain DLP rule.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void storeDlpRule(@PathParam("domainName")
                           @ApiParam(value = "Domain name",
                                     required = true )
                           String domainName,
                           @ApiParam(value = "DLP rule",
                                     required = true )
                           DlpRule rule)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.storeDlpRule(domainName, rule);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @DELETE
  @Path("/dlp-rules/{domainName}/{ruleName}")
  @ApiOperation(value = "Delete DLP rule",
      notes = "Deletes domain DLP rule.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void deleteDlpRule(@PathParam("domainName")
                            @ApiParam(value = "Domain name",
                                      required = true )
                            String domainName,
                            @PathParam("ruleName")
                            @ApiParam(value = "DLP rule name",
                                      required = true )
                            String ruleName)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.deleteDlpRule(domainName, ruleName);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @GET
  @Path("/registration-service/configuration")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Get registration service configuration",
      notes = "Obtains registration service configuration.",
      responseClass = "com.elrorio.inet.mft.SelfRegistrationServiceDescriptor")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public SelfRegistrationServiceDescriptor getRegistrationServiceConfiguration()
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      return managementService.getRegistrationServiceConfiguration();
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  @PUT
  @Path("/registration-service/configuration")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Set registration service configuration",
      notes = "Sets registration service configuration.",
      responseClass = "void")
  @ApiErrors(value = {
      @ApiError(code = 500, reason = "Server error")
  })
  public void setRegistrationServiceConfiguration(@ApiParam(value = "Registration service configuration",
                                                            required = true)
                                                  SelfRegistrationServiceDescriptor descriptor)
    throws RestOperationException
  {
    assertAuthenticated();
    try {
      managementService.setRegistrationServiceConfiguration(descriptor);
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  private void assertAuthenticated() throws RestOperationException  {
    if (isNull(managementService)) {
      throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED.toString(), messages[1], "");
    }
  }

  private void initManagementService(AuthenticationCredentials credentials)
    throws RestOperationException
  {
    try {
      ServerContext serverContext = (ServerContext) ContextParameter.EVENT_CONTEXT.of(context);
      ManagementParameters parameters =
        (ManagementParameters) ContextParameter.MANAGEMENT_PARAMETERS.of(context);
      TransportAddress localAddress = new TransportAddress(request.getLocalAddr(), request.getLocalPort());
      TransportAddress remoteAddress = new TransportAddress(request.getRemoteAddr(), request.getRemotePort());
      Administrator administrator = parameters.administratorService.authenticate(credentials.getUsername(), credentials.getPassword());
      managementService = new LocalManagementService(
        serverContext,
        parameters,
        localAddress,
        remoteAddress,
        administrator
      );
      managementService.open();
      SessionParameter.MANAGEMENT_SERVICE.bind(session, managementService);
    } catch (AdministratorRepository.AdministratorNotFoundException e) {
      throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED.toString(), messages[4], "");
    } catch (Throwable e) {
      throw operationException(e);
    }
  }

  private RestOperationException operationException(Throwable e) {
    logError(e);
    return e instanceof RestOperationException
             ? (RestOperationException) e
             : e instanceof ManagementService.ManagerCodeException
               ? new RestOperationException(
                     ((ManagementService.ManagerCodeException) e).code.toString(),
                     ((ManagementService.ManagerCodeException) e).description,
                     ((ManagementService.ManagerCodeException) e).details
                 )
             : new RestOperationException(
                 ErrorCode.SERVER_ERROR.toString(), e.getMessage(), ThrowableUtils.detailsOf(e)
               );
  }

  private void logError(Throwable e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, messages[0], e);
    }
  }

  static {
    String[] encoded = {"", "", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int k = 0;
      // each character is XOR-ed with a key chosen by its position; the first one is decoded before the length check
      do {
        int c = k % 5;
        chars[k] = (char) (chars[k] ^ (c == 0 ? 42 : c == 1 ? 37 : c == 2 ? 94 : c == 3 ? 105 : 24));
        k++;
      } while (k < chars.length);
      decoded[n] = new String(chars).intern();
    }
    messages = decoded;
  }

}
