package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.InvalidAccountDataException;
import com.elrorio.inet.mftserver.operation.DuplicateAccountException;
import com.elrorio.inet.mftserver.operation.AccountImportParseException;
import com.elrorio.util.StreamUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Consumes("application/json")
@Tags({@Tag(name = "keystore")})
public class KeystoreServiceResource extends AbstractKeystoreResource {

    private static final String[] resourceKeys;

    // Resource keys are stored encoded and decoded once when the class is loaded.
    static {
        String[] decoded = new String[12];
        int count = 0;
        count = decodeChunks("", '"', 23, decoded, count);
        decodeChunks("", ' ', 124, decoded, count);
        resourceKeys = decoded;
    }

    // Each chunk is followed by a char holding the length of the next chunk.
    private static int decodeChunks(String data, int chunkLength, int key, String[] target, int count) {
        int position = 0;
        while (true) {
            target[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public KeystoreServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @POST
    @Path("/import/server")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import server keys", description = "Import server keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response importServerKeys(@Parameter(description = "JSON data file", required = true, schema = @Schema(type = "string", format = "binary"))
                                     @FormDataParam("file") InputStream stream,
                                     @Parameter(description = "Overwrite", required = false, schema = @Schema(type = "boolean"))
                                     @FormDataParam("overwrite") boolean overwriteNodes,
                                     @Context Resources resources) throws InvalidAccountDataException {
        assertAuthenticated();
        assertIsTrue(stream != null);
        try {
            session()
                    .importServerKeys(null, stream, overwriteNodes);
            return Response.ok()
                    .build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[7]), "");
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[6]), e.getMessage());
        } catch (AccountImportParseException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[4], e.line, e.column), e.getMessage());
        } catch (Throwable throwable) {
            throw wrap(throwable);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    @POST
    @Path("/import/client")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import client keys", description = "Import client keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response importClientKeys(@Parameter(description = "JSON data file", required = true, schema = @Schema(type = "string", format = "binary"))
                                     @FormDataParam("file") InputStream stream,
                                     @Parameter(description = "Overwrite", required = false, schema = @Schema(type = "boolean"))
                                     @FormDataParam("overwrite") boolean overwriteNodes,
                                     @Context Resources resources) throws InvalidAccountDataException {
        assertAuthenticated();
        assertIsTrue(stream != null);
        try {
            session()
                    .importClientKeys(null, stream, overwriteNodes);
            return Response.ok()
                    .build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[7]), "");
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[8]), e.getMessage());
        } catch (AccountImportParseException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[0], e.line, e.column), e.getMessage());
        } catch (Throwable throwable) {
            throw wrap(throwable);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    @POST
    @Path("/import/host")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import host keys", description = "Import host keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response importHostKeys(@Parameter(description = "JSON data file", required = true, schema = @Schema(type = "string", format = "binary"))
                                   @FormDataParam("file") InputStream stream,
                                   @Parameter(description = "Overwrite", required = false, schema = @Schema(type = "boolean"))
                                   @FormDataParam("overwrite") boolean overwriteNodes,
                                   @Context Resources resources) throws InvalidAccountDataException {
        assertAuthenticated();
        assertIsTrue(stream != null);
        try {
            session()
                    .importHostKeys(null, stream, overwriteNodes);
            return Response.ok()
                    .build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[7]), "");
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[3]), e.getMessage());
        } catch (AccountImportParseException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[10], e.line, e.column), e.getMessage());
        } catch (Throwable throwable) {
            throw wrap(throwable);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    @POST
    @Path("/import/pgp/public")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import PGP public keys", description = "Import PGP public keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response importPgpPublicKeys(@Parameter(description = "JSON data file", required = true, schema = @Schema(type = "string", format = "binary"))
                                   @FormDataParam("file") InputStream stream,
                                   @Parameter(description = "Overwrite", required = false, schema = @Schema(type = "boolean"))
                                   @FormDataParam("overwrite") boolean overwriteNodes,
                                   @Context Resources resources) throws InvalidAccountDataException {
        assertAuthenticated();
        assertIsTrue(stream != null);
        try {
            session()
                    .importPgpPublicKeys(null, stream, overwriteNodes);
            return Response.ok()
                    .build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[7]), "");
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[2]), e.getMessage());
        } catch (AccountImportParseException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[9], e.line, e.column), e.getMessage());
        } catch (Throwable throwable) {
            throw wrap(throwable);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    @POST
    @Path("/import/pgp/secret")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import PGP secret keys", description = "Import PGP secret keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response importPgpSecretKeys(@Parameter(description = "JSON data file", required = true, schema = @Schema(type = "string", format = "binary"))
                                   @FormDataParam("file") InputStream stream,
                                   @Parameter(description = "Overwrite", required = false, schema = @Schema(type = "boolean"))
                                   @FormDataParam("overwrite") boolean overwriteNodes,
                                   @Context Resources resources) throws InvalidAccountDataException {
        assertAuthenticated();
        assertIsTrue(stream != null);
        try {
            session()
                    .importPgpSecretKeys(null, stream, overwriteNodes);
            return Response.ok()
                    .build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[5]), "");
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[11]), e.getMessage());
        } catch (AccountImportParseException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[1], e.line, e.column), e.getMessage());
        } catch (Throwable throwable) {
            throw wrap(throwable);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }
}
