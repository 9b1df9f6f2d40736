package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM;
import static javax.ws.rs.core.MediaType.MULTIPART_FORM_DATA;
import static javax.ws.rs.core.MediaType.TEXT_PLAIN;

import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.key.CertificateImportData;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.util.StreamUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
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
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces(APPLICATION_JSON)
@Api(tags = {"keystore", "host-keys"}, description = "Host keys operations")
public class HostKeysResource extends AbstractKeystoreResource {

    public HostKeysResource( ServletContext servletContext, HttpServletRequest servletRequest ) {
        super(servletContext, servletRequest);
    }

    @GET
    @ApiOperation(value = "Get host keys", notes = "Obtains available host public keys.", response = PublicKeySummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public PublicKeySummary[] list() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().m(operationConfiguration);
        } catch ( Throwable t ) {
            throw wrap(t);
        }
    }
    
    @GET
    @Path("/{alias}")
    @ApiOperation(value = "Get host key", notes = "Obtains the host public key.", response = PublicKeySummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public PublicKeySummary keyFor( @PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias ) throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().g(alias, operationConfiguration);
        } catch ( Throwable t ) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/{alias}")
    @ApiOperation(value = "Delete host key", notes = "Deletes a host public key.")
    @ApiResponses({@ApiResponse(code = 204, message = "Deleted successfully"),
                   @ApiResponse(code = 500, message = "Internal server error")})
    public void deletePublicKey( @PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias ) {
        assertAuthenticated();
        try {
            currentAdministrator().d(alias, localAddress, remoteAddress, operationConfiguration);
        } catch ( Throwable t ) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/{alias}/import")
    @Consumes(MULTIPART_FORM_DATA)
    @ApiOperation(value = "Import host key", notes = "Imports a host public key or certificate.")
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public Response importKeyFile( @ApiParam(value = "Key alias", required = true) @PathParam("alias") String alias,
                                   @ApiParam(value = "Key file", required = true) @FormDataParam("file") InputStream keyStream,
                                   @Context UriInfo uriInfo
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            CertificateImportData importData = new CertificateImportData(alias, "", "");
            Object imported = currentAdministrator().c(importData, keyStream, localAddress, remoteAddress, operationConfiguration);
            return Response.created(locationOf(alias, uriInfo)).entity(imported).build();
        } catch ( Throwable t ) {
            throw wrap(t);
        } finally {
            StreamUtils.closeQuietly(keyStream);
        }
    }

    @POST
    @Path("/{alias}/import-tsl")
    @Consumes({APPLICATION_JSON, TEXT_PLAIN})
    @ApiOperation(value = "Import host key", notes = "Imports a host public key or certificate.")
    @ApiResponses({@ApiResponse(code = 201, message = "Import started successfully"),
                      @ApiResponse(code = 500, message = "Internal server error")})
    public Response importTsl( @ApiParam("Key alias") @PathParam("alias") String alias, @ApiParam(value = "URL", required = true) String url )
            throws RestOperationException {
        assertAuthenticated();
        try {
            logLoadingTslCertificates();
            currentAdministrator().b(new URL(url), localAddress, remoteAddress, operationConfiguration);
            return Response.accepted().build();
        } catch ( MalformedURLException e ) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, lookupStrings[1], e.getMessage());
        } catch ( Exception e ) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{alias}/export")
    @Produces(APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export host public key", notes = "Exports a host public key.", response = StreamingOutput.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public Response exportPublicKey( @PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias,
                                     @QueryParam("format") @DefaultValue("X509") @ApiParam(
                                             value = "Format",
                                             allowableValues = "X509,PEM,PUTTY,OPENSSH,SSH",
                                             required = true
                                     ) String format,
                                     @QueryParam("filename") @DefaultValue("") @ApiParam(value = "Output filename", required = false) String outputFilename,
                                     @QueryParam("x-js-dload") String downloadType
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            InputStream input = currentAdministrator().f(alias, format, localAddress, remoteAddress, operationConfiguration);
            return fileDownloadResponse(input, INPUT_STREAM_WRITER, outputFilename.isEmpty() ? alias + lookupStrings[0] : outputFilename, downloadType);
        } catch ( Throwable t ) {
            throw wrap(t);
        }
    }

    private URI locationOf( String alias, UriInfo uriInfo ) {
        return uriBuilder(uriInfo).path(getClass(), lookupStrings[2]).build(alias);
    }
    
    private static final String[] lookupStrings;

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        while ( true ) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch ( index % 7 ) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 11;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 124;
                        break;
                    case 4:
                        key = 98;
                        break;
                    case 5:
                        key = 102;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (87 ^ key));
                index++;
            } while ( index < chars.length );
            decoded[count++] = new String(chars).intern();
            if ( (position += chunkLength) < encodedLength ) {
                chunkLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        lookupStrings = decoded;
    }

}
