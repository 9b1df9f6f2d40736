package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.operation.key.CertificateImportData;
import com.elrorio.inet.mftserver.operation.ParameterValueException;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.util.StreamUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataParam;
import org.glassfish.jersey.server.mvc.Viewable;

@Produces("application/json")
@Tag(name = "Keys | Host Keys")
public class HostKeysResource extends AbstractKeystoreResource {

  private final String domainName;
  private static final String[] STRINGS;

  // Decodes the encoded string table.
  static {
    String[] decoded = new String[7];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char segmentLength = '\u0007';
    int position = -1;
    outer:
    while (true) {
      int key = 89;
      position++;
      String segment = encoded.substring(position, position + segmentLength);
      int mode = -1;
      while (true) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 107;
              break;
            case 1:
              mask = 103;
              break;
            case 2:
              mask = 122;
              break;
            case 3:
              mask = 99;
              break;
            case 4:
              mask = 78;
              break;
            case 5:
              mask = 103;
              break;
            default:
              mask = 67;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        String value = new String(chars).intern();
        decoded[count++] = value;
        position += segmentLength;
        if (mode == 0) {
          if (position < encodedLength) {
            segmentLength = encoded.charAt(position);
          } else {
            break outer;
          }
        } else {
          if (position < encodedLength) {
            segmentLength = encoded.charAt(position);
            continue outer;
          }
          encoded = "";
          encodedLength = "".length();
          segmentLength = '\u0006';
          position = -1;
        }
        key = 98;
        position++;
        segment = encoded.substring(position, position + segmentLength);
        mode = 0;
      }
    }
    STRINGS = decoded;
  }

  public HostKeysResource(ServletContext servletContext, HttpServletRequest httpRequest) {
    this(servletContext, httpRequest, null);
  }

  public HostKeysResource(ServletContext servletContext, HttpServletRequest httpRequest, String domainName) {
    super(servletContext, httpRequest);

    this.domainName = domainName;
  }

  @GET
  @Operation(
      summary = "List host keys",
      description = "Obtains available host public keys.",
      responses = {
          @ApiResponse(
              responseCode = "200",
              description = "Host public keys",
              content = @Content(
                  array = @ArraySchema(
                      schema = @Schema(implementation = PublicKeySummary.class)
                  )
              )
          ),
          @ApiResponse(responseCode = "500", description = "Internal server error")
      }
  )
  public Page<PublicKeySummary> list(@BeanParam PageRequestData pageRequestData) throws RestOperationException {
    assertAuthenticated();
    try {

      return session().listHostKeys(domainName, PageRequestFactory.pageRequestOf(pageRequestData));

    } catch (Throwable e) {
      throw wrap(e);
    }
  }

  @GET
  @Path(value = "/{alias}")
  @Operation(
      summary = "Get host key",
      description = "Obtains the host public key.",
      responses = {
          @ApiResponse(
              responseCode = "200",
              description = "Host public key",
              content = @Content(schema = @Schema(implementation = PublicKeySummary.class))
          ),
          @ApiResponse(responseCode = "500", description = "Internal server error")
      }
  )
  public Response keyFor(
      @PathParam("alias") @Parameter(description = "Key alias", required = true) String alias,
      @QueryParam("pretty-print") @DefaultValue("false") boolean prettyPrint,
      @Context Resources resources) throws RestOperationException {

    assertAuthenticated();
    try {
      PublicKeySummary publicKeySummary = session().hostKeyFor(domainName, alias);
      return Response.ok()
          .entity(!prettyPrint ? publicKeySummary : prettyPrintOf(publicKeySummary, resources))
          .build();

    } catch (Throwable e) {
      throw wrap(e);
    }
  }

  @DELETE
  @Path(value = "/{alias}")
  @Operation(
      summary = "Delete host key",
      description = "Deletes a host public key.",
      responses = {
          @ApiResponse(responseCode = "204", description = "Deleted successfully"),
          @ApiResponse(responseCode = "500", description = "Internal server error")
      }
  )
  public void deletePublicKey(
      @PathParam("alias") @Parameter(description = "Key alias", required = true) String alias) {

    assertAuthenticated();
    try {

      session().deleteHostKey(domainName, alias);

    } catch (Throwable e) {
      throw wrap(e);
    }
  }

  @POST
  @Path(value = "/{alias}/import")
  @Consumes("multipart/form-data")
  @Operation(
      summary = "Import host key",
      description = "Imports a host public key or certificate.",
      responses = {
          @ApiResponse(responseCode = "204", description = "Host public key imported"),
          @ApiResponse(responseCode = "500", description = "Internal server error")
      }
  )
  public Response importKeyFile(
      @Parameter(description = "Key alias", required = true) @PathParam("alias") String alias,
      @FormDataParam("file") @Parameter(
          required = true,
          schema = @Schema(type = "string", format = "binary", description = "Key file")
      ) InputStream file,
      @Context Resources resources,
      @Context UriInfo uriInfo) throws RestOperationException {
    assertAuthenticated();

    try {

      CertificateImportData importData = new CertificateImportData(alias, "", "", domainName);
      Object publicKey = session().importHostKey(importData, file);
      return Response.created(locationOf(alias, uriInfo)).entity(publicKey).build();

    } catch (ParameterValueException ex) {
      throw new RestOperationException(ErrorCode.ALREADY_EXISTS, resources.getString(STRINGS[2]), "");
    } catch (Throwable e) {
      throw wrap(e);
    } finally {
      StreamUtils.closeQuietly(file);
    }
  }

  @POST
  @Path("/{alias}/import-tsl")
  @Consumes({"application/json", "text/plain"})
  @Operation(
      summary = "Import TSL",
      description = "Imports TSL.",
      responses = {
          @ApiResponse(responseCode = "201", description = "Import started successfully"),
          @ApiResponse(responseCode = "500", description = "Internal server error")
      }
  )
  public Response importTsl(
      @PathParam("alias") @Parameter(description = "Key alias") String alias,
      @Parameter(description = "URL", required = true) String urlString
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      logLoadingTslCertificates();

      URL url = new URL(urlString);
      session().importTsl(domainName, url);

      return Response.accepted().build();

    } catch (MalformedURLException e) {
      throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, STRINGS[6], e.getMessage());
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  @GET
  @Path(value = "/{alias}/export")
  @Produces("application/octet-stream")
  @Operation(
      summary = "Export host public key",
      description = "Exports a host public key.",
      responses = {
          @ApiResponse(
              responseCode = "200",
              description = "Host public key",
              content = @Content(mediaType = "application/octet-stream")
          ),
          @ApiResponse(responseCode = "500", description = "Internal server error")
      }
  )
  public Response exportPublicKey(
      @PathParam("alias") @Parameter(description = "Key alias", required = true) String alias,
      @QueryParam("format") @DefaultValue("X509") @Parameter(
          description = "Format", required = true,
          schema = @Schema(implementation = KeyFormat.PublicKey.class)
      ) KeyFormat.PublicKey key,
      @QueryParam("filename") @DefaultValue("") @Parameter(
          description = "Output filename", required = false,
          schema = @Schema(defaultValue = "key.pub")
      ) String filename,
      @QueryParam("x-js-dload") @Parameter(hidden = true) String downloadHeader
  ) throws RestOperationException {
    assertAuthenticated();
    try {

      InputStream exportedPublicKeyStream = session().exportHostKey(domainName, alias, key.name());
      String outputFilename = filename.isEmpty() ? alias + STRINGS[4] : filename;

      return fileDownloadResponse(exportedPublicKeyStream, INPUT_STREAM_WRITER, outputFilename, downloadHeader);

    } catch (Throwable e) {
      throw wrap(e);
    }
  }

  private Viewable prettyPrintOf(PublicKeySummary summary, Resources resources) {
    Map<String, Object> model = new HashMap<>(2);
    model.put(STRINGS[0], summary);
    model.put(STRINGS[3], resources);
    return new Viewable(STRINGS[1], model);
  }

  private URI locationOf(String alias, UriInfo uriInfo) {
    return uriBuilder(uriInfo)
        .path(getClass(), STRINGS[5])
        .build(alias);
  }
}
