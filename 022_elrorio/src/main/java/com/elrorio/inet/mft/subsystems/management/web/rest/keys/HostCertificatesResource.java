package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.key.CertificateSummary;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.server.mvc.Viewable;

@Produces(APPLICATION_JSON)
@Api(tags = {"keystore", "host-certificates"}, description = "Host certificates operations")
public class HostCertificatesResource extends AbstractKeystoreResource {

    public HostCertificatesResource( ServletContext servletContext, HttpServletRequest servletRequest ) {
        super(servletContext, servletRequest);
    }

    @GET
    @ApiOperation(value = "Get host certificates", notes = "Obtains available host certificates.", response = CertificateSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public CertificateSummary[] list( @MatrixParam("algorithm") String algorithm ) throws RestOperationException {
        assertAuthenticated();
        try {
            CertificateSummary[] certificates = currentAdministrator().l(operationConfiguration);
            return filterByAlgorithm(algorithm, certificates);
        } catch ( Throwable t ) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/{alias}")
    @ApiOperation(value = "Get host certificate", notes = "Obtains the host certificate.", response = CertificateSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public Response certificateFor( @PathParam("alias") @ApiParam(value = "Certificate alias", required = true) String alias, @QueryParam("pretty-print") @DefaultValue("false") boolean prettify, @Context Resources resources )
            throws RestOperationException {
        assertAuthenticated();
        try {
            CertificateSummary certificateSummary = currentAdministrator().f(alias, operationConfiguration);
            return Response.ok().entity(prettify ? formatKeySummary(certificateSummary, resources) : certificateSummary).build();
        } catch ( Throwable t ) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/{alias}/export")
    @Produces(APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export host certificate", notes = "Exports a host certificate.", response = StreamingOutput.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public Response exportCertificate( @PathParam("alias") @ApiParam(value = "Certificate alias", required = true) String alias,
                                       @QueryParam("format") @DefaultValue("X509") @ApiParam(
                                                       value = "Format",
                                                       allowableValues = "X509,PEM",
                                                       required = true
                                               ) String format,
                                       @QueryParam("filename") @DefaultValue("") @ApiParam(value = "Output filename", required = false) String outputFilename,
                                       @QueryParam("x-js-dload") String downloadType
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            InputStream input = currentAdministrator().e(alias, format, localAddress, remoteAddress, operationConfiguration);
            return fileDownloadResponse(input, INPUT_STREAM_WRITER, outputFilename.isEmpty() ? alias + lookupStrings[1] : outputFilename, downloadType);
        } catch ( Throwable t ) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/{alias}/export-pub")
    @Produces(APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export public key", notes = "Exports a host public key.", response = StreamingOutput.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public Response exportPublicKey( @PathParam("alias") @ApiParam(value = "Certificate alias", required = true) String name,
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
            InputStream input = currentAdministrator().f(name, format, localAddress, remoteAddress, operationConfiguration);
            return fileDownloadResponse(input, INPUT_STREAM_WRITER, outputFilename.isEmpty() ? name + lookupStrings[2] : outputFilename, downloadType);
        } catch ( Throwable t ) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/{alias}/revoke")
    @ApiOperation(value = "Set host certificate revocation status", notes = "Sets host certificate revocation status.")
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public void revokeCertificate( @PathParam("alias") @ApiParam(value = "Certificate alias", required = true) String alias, @DefaultValue("true") @ApiParam("Certificate revocation status") boolean revoke ) {
        assertAuthenticated();
        try {
            currentAdministrator().d(alias, revoke, localAddress, remoteAddress, operationConfiguration);
        } catch ( Throwable t ) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/{alias}")
    @ApiOperation(value = "Delete host certificate", notes = "Deletes a host certificate.")
    @ApiResponses({@ApiResponse(code = 204, message = "Deleted successfully"),
                   @ApiResponse(code = 500, message = "Internal server error")})
    public void deleteCertificate( @PathParam("alias") @ApiParam(value = "Certificate alias", required = true) String alias ) {
        assertAuthenticated();
        try {
            currentAdministrator().c(alias, localAddress, remoteAddress, operationConfiguration);
        } catch ( Throwable t ) {
            throw wrap(t);
        }
    }

    private CertificateSummary[] filterByAlgorithm( String algorithm, CertificateSummary[] certificates ) {
        if ( algorithm != null && !algorithm.isEmpty() ) {
            List<CertificateSummary> filtered = new ArrayList<>(certificates.length);
            for ( CertificateSummary certificate : certificates ) {
                boolean filter = algorithm.equalsIgnoreCase(certificate.getKeyAlgorithm());
                if ( filter ) {
                    filtered.add(certificate);
                }
            }
            return filtered.toArray(new CertificateSummary[filtered.size()]);
        } else {
            return certificates;
        }
    }

    private Viewable formatKeySummary( CertificateSummary keyEntry, Resources resources ) {
        Map<String, Object> model = new HashMap<>(2);
        model.put(lookupStrings[0], keyEntry);
        model.put(lookupStrings[4], resources);
        return new Viewable(lookupStrings[3], model);
    }

    private static final String[] lookupStrings;

    // Decodes the obfuscated string table from two encoded blocks
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int seed = 5;
        boolean secondBlock = false;
        while ( true ) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch ( index % 7 ) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 86;
                        break;
                    case 3:
                        key = 36;
                        break;
                    case 4:
                        key = 89;
                        break;
                    case 5:
                        key = 59;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while ( index < chars.length );
            decoded[count++] = new String(chars).intern();
            if ( (position += chunkLength) < encodedLength ) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if ( secondBlock ) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '/';
            position = -1;
            seed = 81;
            secondBlock = true;
        }
        lookupStrings = decoded;
    }

}
