package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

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

/**
 * The Domain KeyStore Service REST resource.
 */
@Consumes(MediaType.APPLICATION_JSON)
@Tags({
    @Tag(
        name = "Domain"
    ),
    @Tag(
            name = "Domain | Keystore"
    )
})
public class DomainKeystoreServiceResource extends AbstractDomainResource {

    private static final String[] resourceKeys;

    static {
        // Decodes the resource keys from two XOR-masked segments; each chunk is preceded by its length.
        int[] masks = {17, 79, 124, 67, 72, 106, 24};
        String[] decoded = new String[12];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        int chunkLength = '"';
        int position = -1;
        int key = 53;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            source = "";
            sourceLength = ""
                    .length();
            chunkLength = '-';
            position = -1;
            key = 54;
            lastSegment = true;
        }
        resourceKeys = decoded;
    }

    public DomainKeystoreServiceResource(ServletContext context, HttpServletRequest request, String domain) {
        super(context, request, domain);
    }

    @POST
    @Path("/import/server")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import domain server keys",
            description = "Import domain server keys as JSON file.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Data imported successfully"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad JSON data"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    ),
            })
    public Response importServerKeys(@Parameter(
            description = "JSON data file",
            required = true,
            schema = @Schema(
                    type = "string",
                    format = "binary"
            )
    ) @FormDataParam("file") InputStream uploadedInputStream,
                                     @Parameter(
                                             description = "Overwrite",
                                             required = false,
                                             schema = @Schema(
                                                     type = "boolean"
                                             )
                                     ) @FormDataParam("overwrite") boolean overwrite,
                                     @Context Resources resources) throws PermissionDeniedException {

        assertAuthenticated();
        assertIsTrue(uploadedInputStream != null);
        try {
            session().importServerKeys(domainName, uploadedInputStream, overwrite);
            return Response.ok().build();
        } catch (PermissionDeniedException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS,
                                             resources.getString(resourceKeys[8]), "");
        } catch (EntityAlreadyExistsException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[5]), e.getMessage());
        } catch (CodecException e) {
            throw new RestOperationException(
                    ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[0], e.line, e.column), e.getMessage());
        } catch (Throwable throwable) {
            throw wrap(throwable);
        } finally {
            IoUtils.closeQuietly(uploadedInputStream);
        }
    }

    @POST
    @Path("/import/client")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import domain client keys",
            description = "Import domain client keys as JSON file.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Data imported successfully"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad JSON data"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    ),
            })
    public Response importClientKeys(@Parameter(
            description = "JSON data file",
            required = true,
            schema = @Schema(
                    type = "string",
                    format = "binary"
            )
    ) @FormDataParam("file") InputStream uploadedInputStream,
                                     @Parameter(
                                             description = "Overwrite",
                                             required = false,
                                             schema = @Schema(
                                                     type = "boolean"
                                             )
                                     ) @FormDataParam("overwrite") boolean overwrite,
                                     @Context Resources resources) throws PermissionDeniedException {

        assertAuthenticated();
        assertIsTrue(uploadedInputStream != null);
        try {
            session().importClientKeys(domainName, uploadedInputStream, overwrite);
            return Response.ok().build();
        } catch (PermissionDeniedException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS,
                                             resources.getString(resourceKeys[8]), "");
        } catch (EntityAlreadyExistsException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[6]), e.getMessage());
        } catch (CodecException e) {
            throw new RestOperationException(
                    ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[1], e.line, e.column), e.getMessage());
        } catch (Throwable throwable) {
            throw wrap(throwable);
        } finally {
            IoUtils.closeQuietly(uploadedInputStream);
        }
    }

    @POST
    @Path("/import/host")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import domain host keys",
            description = "Import domain host keys as JSON file.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Data imported successfully"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad JSON data"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    ),
            })
    public Response importHostKeys(@Parameter(
            description = "JSON data file",
            required = true,
            schema = @Schema(
                    type = "string",
                    format = "binary"
            )
    ) @FormDataParam("file") InputStream uploadedInputStream,
                                   @Parameter(
                                           description = "Overwrite",
                                           required = false,
                                           schema = @Schema(
                                                   type = "boolean"
                                           )
                                   ) @FormDataParam("overwrite") boolean overwrite,
                                   @Context Resources resources) throws PermissionDeniedException {

        assertAuthenticated();
        assertIsTrue(uploadedInputStream != null);
        try {
            session().importHostKeys(domainName, uploadedInputStream, overwrite);
            return Response.ok().build();
        } catch (PermissionDeniedException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS,
                                             resources.getString(resourceKeys[8]), "");
        } catch (EntityAlreadyExistsException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[3]), e.getMessage());
        } catch (CodecException e) {
            throw new RestOperationException(
                    ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[9], e.line, e.column), e.getMessage());
        } catch (Throwable throwable) {
            throw wrap(throwable);
        } finally {
            IoUtils.closeQuietly(uploadedInputStream);
        }
    }

    @POST
    @Path("/import/pgp/public")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import domain PGP public keys",
            description = "Import domain PGP keys as JSON file.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Data imported successfully"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad JSON data"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    ),
            })
    public Response importPgpPublicKeys(@Parameter(
            description = "JSON data file",
            required = true,
            schema = @Schema(
                    type = "string",
                    format = "binary"
            )
    ) @FormDataParam("file") InputStream uploadedInputStream,
                                        @Parameter(
                                                description = "Overwrite",
                                                required = false,
                                                schema = @Schema(
                                                        type = "boolean"
                                                )
                                        ) @FormDataParam("overwrite") boolean overwrite,
                                        @Context Resources resources) throws PermissionDeniedException {

        assertAuthenticated();
        assertIsTrue(uploadedInputStream != null);
        try {
            session().importPgpPublicKeys(domainName, uploadedInputStream, overwrite);
            return Response.ok().build();
        } catch (PermissionDeniedException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS,
                                             resources.getString(resourceKeys[7]), "");
        } catch (EntityAlreadyExistsException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources
                    .getString(resourceKeys[2]), e.getMessage());
        } catch (CodecException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources
                    .getString(resourceKeys[4], e.line, e.column), e.getMessage());
        } catch (Throwable throwable) {
            throw wrap(throwable);
        } finally {
            IoUtils.closeQuietly(uploadedInputStream);
        }
    }

    @POST
    @Path("/import/pgp/secret")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import domain PGP secret keys",
            description = "Import domain PGP secret keys as JSON file.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Data imported successfully"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad JSON data"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    ),
            })
    public Response importPgpSecretKeys(@Parameter(
            description = "JSON data file",
            required = true,
            schema = @Schema(
                    type = "string",
                    format = "binary"
            )
    ) @FormDataParam("file") InputStream uploadedInputStream,
                                        @Parameter(
                                                description = "Overwrite",
                                                required = false,
                                                schema = @Schema(
                                                        type = "boolean"
                                                )
                                        ) @FormDataParam("overwrite") boolean overwrite,
                                        @Context Resources resources) throws PermissionDeniedException {

        assertAuthenticated();
        assertIsTrue(uploadedInputStream != null);
        try {
            session().importPgpSecretKeys(domainName, uploadedInputStream, overwrite);
            return Response.ok().build();
        } catch (PermissionDeniedException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS,
                                             resources.getString(resourceKeys[8]), "");
        } catch (EntityAlreadyExistsException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[10]), e.getMessage());
        } catch (CodecException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceKeys[11], e.line, e.column), e.getMessage());
        } catch (Throwable throwable) {
            throw wrap(throwable);
        } finally {
            IoUtils.closeQuietly(uploadedInputStream);
        }
    }

}
