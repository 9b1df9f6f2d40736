package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.InvalidKeyFileException;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.key.PgpSignatureSummary;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataParam;

import static javax.ws.rs.core.MediaType.APPLICATION_FORM_URLENCODED;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM;

@Produces(APPLICATION_JSON)
@Api(tags = {"keystore", "pgp-keys"}, description = "PGP keys operations")
public class PgpKeysResource extends AbstractKeystoreResource {

    private static final String[] decodedStrings;

    public PgpKeysResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @ApiOperation(value = "Get public PGP keys", notes = "Obtains available public PGP keys.", response = PgpKeySummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Path("/public")
    public PgpKeySummary[] publicKeys() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().publicPgpKeys(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @ApiOperation(value = "Get public PGP key", notes = "Obtains the public PGP key.", response = PgpKeySummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Path("/public/{alias}")
    public PgpKeySummary publicKeyFor(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias) throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().publicPgpKey(alias, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @ApiOperation(value = "Get PGP key signature", notes = "Obtains the signature of public PGP key.", response = PgpSignatureSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Path("/public/{alias}/signatures")
    public PgpSignatureSummary[] publicKeySignatures(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias) throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().publicPgpKeySignatures(alias, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Produces(APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export public PGP key", notes = "Exports the public PGP key.", response = StreamingOutput.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Path("/public/{alias}/export")
    public Response exportPublicKey(
            @PathParam("alias") @ApiParam(value = "Key alias", required = true) final String alias,
            @QueryParam("filename") @ApiParam("File name") @DefaultValue("key.dat") final String fileName,
            @QueryParam("x-js-dload") final String cookieName) throws RestOperationException {
        assertAuthenticated();
        try {
            return fileDownloadResponse(
                    currentAdministrator().exportPublicPgpKey(
                            alias, localAddress, remoteAddress, operationConfiguration),
                    INPUT_STREAM_WRITER, fileName, cookieName
            );
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @ApiOperation(value = "Import public PGP key", notes = "Imports a public PGP key.", response = PgpKeySummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Consumes(javax.ws.rs.core.MediaType.MULTIPART_FORM_DATA)
    @Path("/public/import")
    public Response importPublicKey(
            @ApiParam(value = "Key file", required = true) @FormDataParam("file") InputStream is,
            @Context Resources res, @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        try {
            final PgpKeySummary summary = currentAdministrator().importPublicPgpKey(is, localAddress,
                    remoteAddress, operationConfiguration);
            return Response
                    .created(uriBuilder(uriInfo).path(this.getClass(), decodedStrings[2]).build(summary.getName()))
                    .entity(summary)
                    .build();
        } catch (InvalidKeyFileException e) {
            throw new RestOperationException(ErrorCode.INVALID_KEY_FILE,
                    res.getString(decodedStrings[3]), e.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    @PUT
    @ApiOperation(value = "Sign key", notes = "Sign public PGP key.", response = PgpKeySummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Path("/public/{alias}/sign")
    public Response signPublicKey(
            @PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias,
            @QueryParam("secretKeyAlias") @ApiParam(value = "Secret key alias", required = true) String secretKeyAlias)
            throws RestOperationException {
        assertAuthenticated();
        try {
            return Response.ok()
                    .entity(
                            currentAdministrator().signPublicPgpKey(
                                    alias, secretKeyAlias,
                                    localAddress, remoteAddress, operationConfiguration
                            )
                    )
                    .build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @DELETE
    @ApiOperation(value = "Delete key", notes = "Deletes public PGP key.")
    @ApiResponses({@ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 500, message = "Internal server error")})
    @Path("/public/{alias}")
    public void deletePublicKey(
            @PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias) {
        assertAuthenticated();
        try {
            currentAdministrator().deletePublicPgpKey(
                    alias, localAddress, remoteAddress,
                    operationConfiguration
            );
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @ApiOperation(value = "Get secret PGP keys", notes = "Obtains available secret PGP keys.", response = PgpKeySummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Path("/secret")
    public PgpKeySummary[] secretKeys() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().secretPgpKeys(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @ApiOperation(value = "Get secret PGP key", notes = "Obtains the secret PGP key.", response = PgpKeySummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Path("/secret/{alias}")
    public PgpKeySummary secretKeyFor(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias) throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().secretPgpKey(alias, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @ApiOperation(value = "Get PGP key signature", notes = "Obtains the signature of secret PGP key.", response = PgpSignatureSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Path("/secret/{alias}/signatures")
    public PgpSignatureSummary[] secretKeySignatures(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias) throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().secretPgpKeySignatures(alias, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Consumes(APPLICATION_FORM_URLENCODED)
    @Produces(APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export secret PGP key", notes = "Exports the secret PGP key.", response = StreamingOutput.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Path("/secret/{alias}/export")
    public Response exportSecretKey(
            @PathParam("alias") @ApiParam(value = "Key alias", required = true) final String alias,
            @FormParam("password") @ApiParam(value = "File password", required = true) @DefaultValue("") final String filePassword,
            @FormParam("filename") @ApiParam("File name") @DefaultValue("key.dat") final String fileName,
            @QueryParam("x-js-dload") final String cookieName)
            throws RestOperationException {
        assertAuthenticated();
        try {
            return fileDownloadResponse(
                    currentAdministrator().exportSecretPgpKey(
                            alias, filePassword,
                            localAddress, remoteAddress, operationConfiguration
                    ),
                    INPUT_STREAM_WRITER, fileName, cookieName
            );
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Produces(APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export secret PGP public key", notes = "Exports the secret PGP public key.", response = StreamingOutput.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Path("/secret/{alias}/export-pub")
    public Response exportSecretPublicKey(
            @PathParam("alias") @ApiParam(value = "Key alias", required = true) final String alias,
            @QueryParam("filename") @ApiParam("File name") @DefaultValue("key.dat") final String fileName,
            @QueryParam("x-js-dload") final String cookieName)
            throws RestOperationException {
        assertAuthenticated();
        try {
            return fileDownloadResponse(
                    currentAdministrator().exportSecretPgpPublicKey(
                            alias, localAddress, remoteAddress, operationConfiguration
                    ),
                    INPUT_STREAM_WRITER, fileName, cookieName
            );
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @ApiOperation(value = "Import secret PGP key", notes = "Imports a secret PGP key.", response = PgpKeySummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Consumes(javax.ws.rs.core.MediaType.MULTIPART_FORM_DATA)
    @Path("/secret/import")
    public Response importSecretKey(
            @ApiParam(value = "Key file", required = true) @FormDataParam("file") InputStream is,
            @ApiParam(value = "File password", required = true) @FormDataParam("filePassword") @DefaultValue("") String filePassword,
            @Context Resources res, @Context UriInfo uriInfo)
            throws RestOperationException {
        assertAuthenticated();
        try {
            final PgpKeySummary summary = currentAdministrator().importSecretPgpKey(
                    is, filePassword, localAddress, remoteAddress, operationConfiguration
            );
            return Response
                    .created(uriBuilder(uriInfo).path(this.getClass(), decodedStrings[6]).build(summary.getName()))
                    .entity(summary)
                    .build();
        } catch (InvalidKeyFileException e) {
            throw new RestOperationException(ErrorCode.INVALID_KEY_FILE,
                    res.getString(decodedStrings[0]), e.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    @DELETE
    @ApiOperation(value = "Delete key", notes = "Deletes secret PGP key.")
    @ApiResponses({@ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 500, message = "Internal server error")})
    @Path("/secret/{alias}")
    public void deleteSecretKey(
            @PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias) {
        assertAuthenticated();
        try {
            currentAdministrator().deleteSecretPgpKey(alias, localAddress,
                    remoteAddress, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @ApiOperation(value = "Generate PGP key pair", notes = "Generates a PGP key pair.", response = PgpKeySummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    @Consumes(APPLICATION_FORM_URLENCODED)
    @Path("/generate")
    public Response generateKeyPair(
            @FormParam("keyType") @ApiParam(value = "Key type", allowableValues = "RSA,DSA", required = true) String keyType,
            @FormParam("keyLength") @ApiParam(value = "Key length", allowableValues = "1024,2048,4096", required = true) int keyLength,
            @FormParam("realName") @ApiParam(value = "Real name", required = true) String realName,
            @FormParam("email") @ApiParam("Email address") String email,
            @Context UriInfo uriInfo) throws RestOperationException {
        int counter = ServerKeysResource.GenerateServerKeyData.getCounter();
        assertAuthenticated();
        Response response;
        try {
            ServerAdministrator admin = currentAdministrator();
            String id = new StringBuilder()
                    .append(realName)
                    .append((email == null) || email.isEmpty() ? "" : String.format(decodedStrings[1], email)).toString();
            final PgpKeySummary summary = admin.generatePgpKeyPair(id, keyType,
                    keyLength, localAddress, remoteAddress, operationConfiguration);
            response = Response
                    .created(uriBuilder(uriInfo).path(this.getClass(), decodedStrings[5]).build(id))
                    .entity(summary)
                    .build();
        } catch (Throwable t) {
            throw wrap(t);
        }
        if (Parameters.getCurrent() != null) {
            counter++;
            ServerKeysResource.GenerateServerKeyData.setCounter(counter);
        }
        return response;
    }

    private static final String DEFAULT_KEY_FILENAME;

    // decodes the class's encrypted string table
    static {
        String[] strings = new String[7];
        int stringIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u001b';
        int key = 48;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int xorOffset = 0; xorOffset < chars.length; xorOffset++) {
                int keyChar;

                switch (xorOffset % 7) {
                    case 0:
                        keyChar = 95;
                        break;
                    case 1:
                        keyChar = 33;
                        break;
                    case 2:
                        keyChar = 32;
                        break;
                    case 3:
                        keyChar = 103;
                        break;
                    case 4:
                        keyChar = 126;
                        break;
                    case 5:
                        keyChar = 82;
                        break;
                    default:
                        keyChar = 62;
                        break;
                }

                chars[xorOffset] = (char) (chars[xorOffset] ^ (key ^ keyChar));
            }
            strings[stringIndex++] = new String(chars).intern();

            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (key == 37) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\f';
            key = 37;
            offset = -1;
        }

        decodedStrings = strings;
        DEFAULT_KEY_FILENAME = decodedStrings[4];
    }
}
