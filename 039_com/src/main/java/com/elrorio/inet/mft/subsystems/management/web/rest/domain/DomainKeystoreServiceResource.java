package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.AccountImportParseException;
import com.elrorio.inet.mftserver.operation.DuplicateAccountException;
import com.elrorio.inet.mftserver.operation.InvalidAccountDataException;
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

@Consumes(MediaType.APPLICATION_JSON)
@Tags({
        @Tag(name = "domain"),
        @Tag(name = "keystore")
})
public class DomainKeystoreServiceResource extends AbstractDomainResource {

    public DomainKeystoreServiceResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request, domainName);
    }

    @POST
    @Path("/import/server")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import domain server keys",
            description = "Import domain server keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response importServerKeys(
            @Parameter(description = "JSON data file", required = true,
                    schema = @Schema(type = "string", format = "binary")) @FormDataParam("file") InputStream body,
            @Parameter(description = "Overwrite", required = false,
                    schema = @Schema(type = "boolean")) @FormDataParam("overwrite") boolean override,
            @Context Resources resources) throws InvalidAccountDataException {
        assertAuthenticated();
        assertIsTrue(body != null);

        try {
            session().importServerKeys(domainName, body, override);
            return Response.ok().build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[0]), "");
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[11]), e.getMessage());
        } catch (AccountImportParseException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[10], e.itemNumber, e.entryNumber), e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(body);
        }
    }

    @POST
    @Path("/import/client")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import domain client keys",
            description = "Import domain client keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response importClientKeys(
            @Parameter(description = "JSON data file", required = true,
                    schema = @Schema(type = "string", format = "binary")) @FormDataParam("file") InputStream body,
            @Parameter(description = "Overwrite", required = false,
                    schema = @Schema(type = "boolean")) @FormDataParam("overwrite") boolean override,
            @Context Resources resources) throws InvalidAccountDataException {
        assertAuthenticated();
        assertIsTrue(body != null);

        try {
            session().importClientKeys(domainName, body, override);
            return Response.ok().build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[0]), "");
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[5]), e.getMessage());
        } catch (AccountImportParseException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[7], e.itemNumber, e.entryNumber), e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(body);
        }
    }

    @POST
    @Path("/import/host")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import domain host keys",
            description = "Import domain host keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response importHostKeys(
            @Parameter(description = "JSON data file", required = true,
                    schema = @Schema(type = "string", format = "binary")) @FormDataParam("file") InputStream body,
            @Parameter(description = "Overwrite", required = false,
                    schema = @Schema(type = "boolean")) @FormDataParam("overwrite") boolean override,
            @Context Resources resources) throws InvalidAccountDataException {
        assertAuthenticated();
        assertIsTrue(body != null);

        try {
            session().importHostKeys(domainName, body, override);
            return Response.ok().build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[1]), "");
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[9]), e.getMessage());
        } catch (AccountImportParseException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[6], e.itemNumber, e.entryNumber), e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(body);
        }
    }

    @POST
    @Path("/import/pgp/public")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import domain PGP public keys",
            description = "Import domain PGP keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response importPgpPublicKeys(
            @Parameter(description = "JSON data file", required = true,
                    schema = @Schema(type = "string", format = "binary")) @FormDataParam("file") InputStream body,
            @Parameter(description = "Overwrite", required = false,
                    schema = @Schema(type = "boolean")) @FormDataParam("overwrite") boolean override,
            @Context Resources resources) throws InvalidAccountDataException {
        assertAuthenticated();
        assertIsTrue(body != null);

        try {
            session().importPgpPublicKeys(domainName, body, override);
            return Response.ok().build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[0]), "");
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[3]), e.getMessage());
        } catch (AccountImportParseException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[4], e.itemNumber, e.entryNumber), e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(body);
        }
    }

    @POST
    @Path("/import/pgp/secret")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import domain PGP secret keys",
            description = "Import domain PGP secret keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response importPgpSecretKeys(
            @Parameter(description = "JSON data file", required = true,
                    schema = @Schema(type = "string", format = "binary")) @FormDataParam("file") InputStream body,
            @Parameter(description = "Overwrite", required = false,
                    schema = @Schema(type = "boolean")) @FormDataParam("overwrite") boolean override,
            @Context Resources resources) throws InvalidAccountDataException {
        assertAuthenticated();
        assertIsTrue(body != null);

        try {
            session().importPgpSecretKeys(domainName, body, override);
            return Response.ok().build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[0]), "");
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[2]), e.getMessage());
        } catch (AccountImportParseException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[8], e.itemNumber, e.entryNumber), e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(body);
        }
    }

    private static final String[] messageKeys;

    // Decodes the message keys when the class is loaded.
    static {
        String[] decoded = new String[12];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0018';
        int offset = -1;
        outer: while (true) {
            int key = 47;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedKey = keyCopy;
                        limit = savedLimit;
                        if (savedLimit <= position) {
                            String value = new String(buffer).intern();
                            int lastLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    messageKeys = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '"';
                                    offset = -1;
                                    break;
                            }
                            key = 11;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = keyCopy;
                    char[] target = buffer;
                    int charIndex = position;
                    while (true) {
                        char[] targetChars = target;
                        int targetIndex = charIndex;
                        int currentKey = xorKey;
                        char original = target[charIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 104;
                                break;
                            case 1:
                                mask = 112;
                                break;
                            case 2:
                                mask = 102;
                                break;
                            case 3:
                                mask = 89;
                                break;
                            case 4:
                                mask = 75;
                                break;
                            case 5:
                                mask = 97;
                                break;
                            default:
                                mask = 24;
                                break;
                        }
                        targetChars[targetIndex] = (char) (original ^ (currentKey ^ mask));
                        position++;
                        if (keyCopy != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = keyCopy;
                        target = buffer;
                        charIndex = keyCopy;
                    }
                }
            }
        }
    }
}
