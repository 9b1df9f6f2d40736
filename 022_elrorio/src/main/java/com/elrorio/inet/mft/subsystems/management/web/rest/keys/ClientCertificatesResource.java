package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.key.CertificateSummary;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.server.mvc.Viewable;

@Produces(MediaType.APPLICATION_JSON)
@Api(tags = { "keystore", "client-certificates" }, description = "Client certificates operations")
public class ClientCertificatesResource extends AbstractKeystoreResource {

  public ClientCertificatesResource(ServletContext ctx, HttpServletRequest request) {
    super(ctx, request);
  }

  @GET
  @ApiOperation(
      value = "Get client certificates",
      notes = "Obtains available client certificates.",
      response = CertificateSummary.class)
  @ApiResponses(
      @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error")
  )
  public CertificateSummary[] list() throws RestOperationException {
    assertAuthenticated();
    try {
      return currentAdministrator().j(operationConfiguration);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @GET
  @Path("/{alias}")
  @ApiOperation(
      value = "Get client certificate",
      notes = "Obtains the client certificate.",
      response = CertificateSummary.class)
  @ApiResponses(
      @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error")
  )
  public Response certificateFor(
      @PathParam("alias") @ApiParam(value = "Certificate alias", required = true) String alias,
      @QueryParam("pretty-print") @DefaultValue("false") boolean prettyPrint,
      @Context Resources resources) throws RestOperationException {
    assertAuthenticated();
    try {
      CertificateSummary certificateSummary = currentAdministrator().d(alias, operationConfiguration);
      final Object entity = 
          prettyPrint ? formatKeySummary(certificateSummary, resources) : certificateSummary;
      return Response.ok().entity(entity).build();
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @GET
  @Path("/{alias}/export")
  @Produces(MediaType.APPLICATION_OCTET_STREAM)
  @ApiOperation(
      value = "Export client certificate",
      notes = "Exports a client certificate.",
      response = StreamingOutput.class)
  @ApiResponses(
      @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error")
  )
  public Response exportCertificate(
      @PathParam("alias") @ApiParam(value = "Certificate alias", required = true) String alias,
      @QueryParam("format") @DefaultValue("X509") @ApiParam(value = "Format", allowableValues = "X509,PEM", required = true) String format,
      @QueryParam("filename") @DefaultValue("") @ApiParam(value = "Output filename", required = false) String filename,
      @QueryParam("x-js-dload") String dload
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      InputStream certificate = currentAdministrator().c(alias, format, localAddress, remoteAddress, operationConfiguration);
      return fileDownloadResponse(certificate, INPUT_STREAM_WRITER, filename.isEmpty() ? (alias + STRINGS[0]) : filename, dload);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @GET
  @Path("/{alias}/export-pub")
  @Produces(MediaType.APPLICATION_OCTET_STREAM)
  @ApiOperation(
      value = "Export client public key",
      notes = "Exports a client pubic key.",
      response = StreamingOutput.class)
  @ApiResponses(
      @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error")
  )
  public Response exportPublicKey(
      @PathParam("alias") @ApiParam(value = "Certificate alias", required = true) String alias,
      @QueryParam("format") @DefaultValue("X509") @ApiParam(value = "Format", allowableValues = "X509,PEM,PUTTY,OPENSSH,SSH", required = true) String format,
      @QueryParam("filename") @DefaultValue("") @ApiParam(value = "Output filename", required = false) String filename,
      @QueryParam("x-js-dload") String dload
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      InputStream publicKey = currentAdministrator().d(alias, format, localAddress, remoteAddress, operationConfiguration);
      return fileDownloadResponse(publicKey, INPUT_STREAM_WRITER, filename.isEmpty() ? (alias + STRINGS[2]) : filename, dload);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @POST
  @Path("/{alias}/revoke")
  @ApiOperation(
      value = "Set client certificate revocation status",
      notes = "Sets client certificate revocation status.")
  @ApiResponses(
      @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error")
  )
  public void setClientCertificateRevocationStatus(
      @PathParam("alias") @ApiParam(value = "Certificate alias", required = true) String alias,
      @DefaultValue("true") @ApiParam(value = "Certificate revocation status") boolean status) {
    assertAuthenticated();
    try {
      currentAdministrator().c(alias, status, localAddress, remoteAddress, operationConfiguration);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @DELETE
  @Path("/{alias}")
  @ApiOperation(
      value = "Delete client certificate",
      notes = "Deletes a client certificate.")
  @ApiResponses({
    @ApiResponse(code = HttpURLConnection.HTTP_NO_CONTENT, message = "Deleted successfully"),
    @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error")
  })
  public void deleteClientCertificate(
      @PathParam("alias") @ApiParam(value = "Certificate alias", required = true) String alias) {
    assertAuthenticated();
    try {
      currentAdministrator().a(alias, localAddress, remoteAddress, operationConfiguration);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  private Viewable formatKeySummary(CertificateSummary certificateSummary, Resources resources) {
    Map<String, Object> model = new HashMap<>(2);
    model.put(STRINGS[1], certificateSummary);
    model.put(STRINGS[4], resources);
    return new Viewable(STRINGS[3], model);
  }

  private static final String[] STRINGS;

  // Decodes the packed string table: two packed sources, each a sequence of
  // length-prefixed chunks XOR-ed with a per-source key and a 7-entry mask.
  static {
    String[] strings = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 4;
    int offset = -1;
    int key = 73;
    boolean secondSource = false;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 121;
            break;
          case 1:
            mask = 52;
            break;
          case 2:
            mask = 79;
            break;
          case 3:
            mask = 118;
            break;
          case 4:
            mask = 80;
            break;
          case 5:
            mask = 53;
            break;
          default:
            mask = 75;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if (secondSource) {
        break;
      }
      secondSource = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '1';
      offset = -1;
      key = 90;
    }
    STRINGS = strings;
  }
}
