package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.RangeException;
import com.elrorio.inet.mftserver.operation.ParameterValueException;
import com.elrorio.inet.mftserver.operation.FaultException;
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
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataParam;

/**
 * Resource to work with keys.
 */
@Consumes("application/json")
@Tags({@Tag(name = "Keys")})
public class KeystoreServiceResource extends AbstractKeystoreResource {
    private static final String[] resourceKeys;

    /**
     * @param context  application context
     * @param request  http request
     */
    public KeystoreServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }
    
    @POST
    @Path("/import/server")
    @Consumes("multipart/form-data")
    @Operation(
            summary = "Import server keys",
            description = "Import server keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response importServerKeys(
            @Parameter(description = "JSON data file", required = true,
                    schema = @Schema( type = "string", format = "binary" )) @FormDataParam("file") InputStream stream,
            @Parameter(description = "Overwrite", required = false, schema = @Schema( type = "boolean" )) @FormDataParam("overwrite") boolean overwrite,
            @Context Resources resources
    ) throws FaultException {
        assertAuthenticated();
        assertIsTrue(stream != null);
        try {
            session().importServerKeys(null, stream, overwrite);
            return Response.ok().build();
        } catch (FaultException dataException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[8]), "");
        } catch (ParameterValueException conflictException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[9]), conflictException.getMessage());
        } catch (RangeException rangeException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[4], Integer.valueOf(rangeException.errorCode), Integer.valueOf(rangeException.subCode)), rangeException.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }
    
    @POST
    @Path("/import/client")
    @Consumes("multipart/form-data")
    @Operation(
            summary = "Import client keys",
            description = "Import client keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response importClientKeys(
            @Parameter(description = "JSON data file", required = true,
                    schema = @Schema( type = "string", format = "binary" )) @FormDataParam("file") InputStream stream,
            @Parameter(description = "Overwrite", required = false, schema = @Schema( type = "boolean" )) @FormDataParam("overwrite") boolean overwrite,
            @Context Resources resources
    ) throws FaultException {
        assertAuthenticated();
        assertIsTrue(stream != null);
        try {
            session().importClientKeys(null, stream, overwrite);
            return Response.ok().build();
        } catch (FaultException dataException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[8]), "");
        } catch (ParameterValueException conflictException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[3]), conflictException.getMessage());
        } catch (RangeException rangeException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[5], Integer.valueOf(rangeException.errorCode), Integer.valueOf(rangeException.subCode)), rangeException.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }
    
    @POST
    @Path("/import/host")
    @Consumes("multipart/form-data")
    @Operation(
            summary = "Import host keys",
            description = "Import host keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response importHostKeys(
            @Parameter(description = "JSON data file", required = true,
                    schema = @Schema( type = "string", format = "binary" )) @FormDataParam("file") InputStream stream,
            @Parameter(description = "Overwrite", required = false, schema = @Schema( type = "boolean" )) @FormDataParam("overwrite") boolean overwrite,
            @Context Resources resources
    ) throws FaultException {
        assertAuthenticated();
        assertIsTrue(stream != null);
        try {
            session().importHostKeys(null, stream, overwrite);
            return Response.ok().build();
        } catch (FaultException dataException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[11]), "");
        } catch (ParameterValueException conflictException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[7]), conflictException.getMessage());
        } catch (RangeException rangeException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[2], Integer.valueOf(rangeException.errorCode), Integer.valueOf(rangeException.subCode)), rangeException.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }
    
    @POST
    @Path("/import/pgp/public")
    @Consumes("multipart/form-data")
    @Operation(
            summary = "Import PGP public keys",
            description = "Import PGP public keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response importPgpPublicKeys(
            @Parameter(description = "JSON data file", required = true,
                    schema = @Schema( type = "string", format = "binary" )) @FormDataParam("file") InputStream stream,
            @Parameter(description = "Overwrite", required = false, schema = @Schema( type = "boolean" )) @FormDataParam("overwrite") boolean overwrite,
            @Context Resources resources
    ) throws FaultException {
        assertAuthenticated();
        assertIsTrue(stream != null);
        try {
            session().importPgpPublicKeys(null, stream, overwrite);
            return Response.ok().build();
        } catch (FaultException dataException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[8]), "");
        } catch (ParameterValueException conflictException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[6]), conflictException.getMessage());
        } catch (RangeException rangeException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[0], Integer.valueOf(rangeException.errorCode), Integer.valueOf(rangeException.subCode)), rangeException.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }
    
    @POST
    @Path("/import/pgp/secret")
    @Consumes("multipart/form-data")
    @Operation(
            summary = "Import PGP secret keys",
            description = "Import PGP secret keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response importPgpSecretKeys(
            @Parameter(description = "JSON data file", required = true,
                    schema = @Schema( type = "string", format = "binary" )) @FormDataParam("file") InputStream stream,
            @Parameter(description = "Overwrite", required = false, schema = @Schema( type = "boolean" )) @FormDataParam("overwrite") boolean overwrite,
            @Context Resources resources
    ) throws FaultException {
        assertAuthenticated();
        assertIsTrue(stream != null);
        try {
            session().importPgpSecretKeys(null, stream, overwrite);
            return Response.ok().build();
        } catch (FaultException dataException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[8]), "");
        } catch (ParameterValueException conflictException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[10]), conflictException.getMessage());
        } catch (RangeException rangeException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[1], Integer.valueOf(rangeException.errorCode), Integer.valueOf(rangeException.subCode)), rangeException.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    private static FaultException passThrough(FaultException e) {
        return e;
    }

    // Decodes the resource keys used for error messages.
    static {
        String[] decoded = new String[12];
        int decodedIndex = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001f';
        int offset = -1;
        outer: while (true) {
            int seed = 48;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = seed;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedMask = mask;
                        limit = savedLimit;
                        if (savedLimit <= charIndex) {
                            String value = new String(buffer).intern();
                            int remaining = limit;
                            switch (currentPass) {
                                case 0:
                                    decoded[decodedIndex++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    resourceKeys = decoded;
                                    break outer;
                                default:
                                    decoded[decodedIndex++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '-';
                                    offset = -1;
                                    break;
                            }
                            seed = 1;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorMask = mask;
                    char[] target = buffer;
                    int position = charIndex;
                    while (true) {
                        char[] targetChars = target;
                        int targetIndex = position;
                        int currentMask = xorMask;
                        char original = target[position];
                        int rotation;
                        switch (charIndex % 7) {
                            case 0:
                                rotation = 15;
                                break;
                            case 1:
                                rotation = 7;
                                break;
                            case 2:
                                rotation = 30;
                                break;
                            case 3:
                                rotation = 42;
                                break;
                            case 4:
                                rotation = 108;
                                break;
                            case 5:
                                rotation = 92;
                                break;
                            default:
                                rotation = 121;
                                break;
                        }
                        targetChars[targetIndex] = (char) (original ^ (currentMask ^ rotation));
                        charIndex++;
                        if (mask != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorMask = mask;
                        target = buffer;
                        position = mask;
                    }
                }
            }
        }
    }
}
