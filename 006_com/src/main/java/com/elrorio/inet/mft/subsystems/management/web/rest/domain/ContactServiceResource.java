package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.OperationDataException;
import com.elrorio.inet.mftserver.operation.OperationLimitException;
import com.elrorio.inet.mftserver.operation.OperationParameterException;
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
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Providers;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces("application/json")
@Tags({@Tag(name = "Domain"), @Tag(name = "Domain | Contacts")})
public class ContactServiceResource extends AbstractDomainResource {

    private static final String[] messageKeys;

    // Decodes the obfuscated resource keys at class load; each segment is preceded by its length
    static {
        String[] keys = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 28;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (42 ^ mask));
                index++;
            } while (index < chars.length);
            keys[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        messageKeys = keys;
    }

    public ContactServiceResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @Operation(
            summary     = "Import contacts",
            description = "Import domain contacts.",
            responses   = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad contact data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Path("/import")
    @POST
    @Consumes("multipart/form-data")
    public Response importUsers(@Parameter(description = "JSON data file", required = true, schema = @Schema(type = "string", format = "binary")) @FormDataParam("file") InputStream inputStream,
                                @Parameter(description = "Overwrite", required = false, schema = @Schema(type = "boolean")) @FormDataParam("overwrite") boolean overwrite,
                                @Context Resources resources,
                                @Context Providers providers) throws RestOperationException {
        assertAuthenticated();
        assertIsTrue(inputStream != null);
        try {
            session().importContacts(domainName, inputStream, overwrite);
            return Response.ok().build();
        } catch (OperationParameterException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[2]), "");
        } catch (OperationDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[1]), e.getMessage());
        } catch (OperationLimitException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[0], e.count, e.limit), e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

}
