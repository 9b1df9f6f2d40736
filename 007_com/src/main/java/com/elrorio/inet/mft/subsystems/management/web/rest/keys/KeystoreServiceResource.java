package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.CodecException;
import com.elrorio.inet.mftserver.operation.PermissionDeniedException;
import com.elrorio.inet.mftserver.operation.EntityAlreadyExistsException;
import com.elrorio.util.IoUtils;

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

@Consumes(MediaType.APPLICATION_JSON)
@Tags({
        @Tag(name = "Keys")
})
public class KeystoreServiceResource extends AbstractKeystoreResource {
    private static final String[] MESSAGE_KEYS;

    // Decodes the resource keys of the error messages
    static {
        String[] keys = new String[12];
        int keyIndex = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001f';
        int position = -1;
        outer: while (true) {
            int seed = 101;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String decoded = new String(buffer).intern();
                            int remaining = limit;
                            switch (currentMode) {
                                case 0:
                                    keys[keyIndex++] = decoded;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    MESSAGE_KEYS = keys;
                                    break outer;
                                default:
                                    keys[keyIndex++] = decoded;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0018';
                                    position = -1;
                                    break;
                            }
                            seed = 82;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = key;
                    char[] target = buffer;
                    int index = charIndex;
                    while (true) {
                        char[] targetRef = target;
                        int indexRef = index;
                        int keyRef = xorKey;
                        char current = target[index];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 67;
                                break;
                            case 1:
                                salt = 121;
                                break;
                            case 2:
                                salt = 83;
                                break;
                            case 3:
                                salt = 85;
                                break;
                            case 4:
                                salt = 30;
                                break;
                            case 5:
                                salt = 120;
                                break;
                            default:
                                salt = 11;
                                break;
                        }
                        targetRef[indexRef] = (char) (current ^ (keyRef ^ salt));
                        charIndex++;
                        if (key != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = key;
                        target = buffer;
                        index = key;
                    }
                }
            }
        }
    }

    public KeystoreServiceResource(ServletContext servletContext, HttpServletRequest request) {
        super(servletContext, request);
    }

    @POST
    @Path("/import/server")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import server keys", description = "Import server keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400",
                            description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500",
                            description = "Internal server error")
            })
    public Response importServerKeys(@Parameter(description = "JSON data file", required = true,
                                                schema = @Schema(type = "string", format = "binary"))
                                     @FormDataParam("file") InputStream inputStream,
                                     @Parameter(description = "Overwrite", schema = @Schema(type = "boolean"))
                                     @FormDataParam("overwrite") boolean overwrite,
                                     @Context Resources resources) throws PermissionDeniedException {
        assertAuthenticated();
        assertIsTrue(inputStream != null);
        try {
            session().importServerKeys(null, inputStream, overwrite);
            return Response.ok().build();
        } catch (PermissionDeniedException pde) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[2]), "");
        } catch (EntityAlreadyExistsException eme) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[1]), eme.getMessage());
        } catch (CodecException codecException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[3], codecException.line, codecException.column), codecException.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    @POST
    @Path("/import/client")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import client keys", description = "Import client keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400",
                            description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500",
                            description = "Internal server error")
            })
    public Response importClientKeys(@Parameter(description = "JSON data file", required = true,
                                                schema = @Schema(type = "string", format = "binary"))
                                     @FormDataParam("file") InputStream inputStream,
                                     @Parameter(description = "Overwrite", schema = @Schema(type = "boolean"))
                                     @FormDataParam("overwrite") boolean overwrite,
                                     @Context Resources resources) throws PermissionDeniedException {
        assertAuthenticated();
        assertIsTrue(inputStream != null);
        try {
            session().importClientKeys(null, inputStream, overwrite);
            return Response.ok().build();
        } catch (PermissionDeniedException pde) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[2]), "");
        } catch (EntityAlreadyExistsException eme) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[9]), eme.getMessage());
        } catch (CodecException codecException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[6], codecException.line, codecException.column), codecException.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    @POST
    @Path("/import/host")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import host keys", description = "Import host keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400",
                            description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500",
                            description = "Internal server error")
            })
    public Response importHostKeys(@Parameter(description = "JSON data file", required = true,
                                              schema = @Schema(type = "string", format = "binary"))
                                   @FormDataParam("file") InputStream inputStream,
                                   @Parameter(description = "Overwrite", schema = @Schema(type = "boolean"))
                                   @FormDataParam("overwrite") boolean overwrite,
                                   @Context Resources resources) throws PermissionDeniedException {
        assertAuthenticated();
        assertIsTrue(inputStream != null);
        try {
            session().importHostKeys(null, inputStream, overwrite);
            return Response.ok().build();
        } catch (PermissionDeniedException pde) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[2]), "");
        } catch (EntityAlreadyExistsException eme) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[4]), eme.getMessage());
        } catch (CodecException codecException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[11], codecException.line, codecException.column), codecException.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    @POST
    @Path("/import/pgp/public")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import PGP public keys", description = "Import PGP public keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400",
                            description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500",
                            description = "Internal server error")
            })
    public Response importPgpPublicKeys(@Parameter(description = "JSON data file", required = true,
                                                   schema = @Schema(type = "string", format = "binary"))
                                        @FormDataParam("file") InputStream inputStream,
                                        @Parameter(description = "Overwrite", schema = @Schema(type = "boolean"))
                                        @FormDataParam("overwrite") boolean overwrite,
                                        @Context Resources resources) throws PermissionDeniedException {
        assertAuthenticated();
        assertIsTrue(inputStream != null);
        try {
            session().importPgpPublicKeys(null, inputStream, overwrite);
            return Response.ok().build();
        } catch (PermissionDeniedException pde) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[2]), "");
        } catch (EntityAlreadyExistsException eme) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[5]), eme.getMessage());
        } catch (CodecException codecException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[0], codecException.line, codecException.column), codecException.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    @POST
    @Path("/import/pgp/secret")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import PGP secret keys", description = "Import PGP secret keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400",
                            description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500",
                            description = "Internal server error")
            })
    public Response importPgpSecretKeys(@Parameter(description = "JSON data file", required = true,
                                                   schema = @Schema(type = "string", format = "binary"))
                                        @FormDataParam("file") InputStream inputStream,
                                        @Parameter(description = "Overwrite", schema = @Schema(type = "boolean"))
                                        @FormDataParam("overwrite") boolean overwrite,
                                        @Context Resources resources) throws PermissionDeniedException {
        assertAuthenticated();
        assertIsTrue(inputStream != null);
        try {
            session().importPgpSecretKeys(null, inputStream, overwrite);
            return Response.ok().build();
        } catch (PermissionDeniedException pde) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[10]), "");
        } catch (EntityAlreadyExistsException eme) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[8]), eme.getMessage());
        } catch (CodecException codecException) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[7], codecException.line, codecException.column), codecException.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }
}
