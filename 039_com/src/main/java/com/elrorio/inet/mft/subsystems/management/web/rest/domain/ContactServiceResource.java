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
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Providers;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces(MediaType.APPLICATION_JSON)
@Tags({
    @Tag(name = "domain"),
    @Tag(name = "contacts")
})
public class ContactServiceResource extends AbstractDomainResource {

    private static final String[] messageKeys = decode("", 24);

    // The resource keys are packed into one encoded string: the first key has the given length,
    // each following key is preceded by a char holding its length. Each key char is XORed
    // with a position-dependent mask.
    private static String[] decode(String packed, int firstLength) {
        int[] mask = {47, 18, 103, 66, 70, 23, 19};
        String[] keys = new String[3];
        int count = 0;
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= 35 ^ mask[i % 7];
            }
            keys[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return keys;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    public ContactServiceResource(ServletContext servletContext, HttpServletRequest httpServletRequest, String s) {
        super(servletContext, httpServletRequest, s);
    }

    @POST
    @Path("/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
        summary = "Import contacts",
        description = "Import domain contacts.",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Data imported successfully"
            ),
            @ApiResponse(
                responseCode = "400",
                description = "Bad contact data"
            ),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error"
            )
        }
    )
    public Response importUsers(
        @Parameter(
            description = "JSON data file",
            required = true,
            schema = @Schema(
                type = "string",
                format = "binary"))
        @FormDataParam("file")
        InputStream stream,
        @Parameter(
            description = "Overwrite",
            required = false,
            schema = @Schema(
                type = "boolean"))
        @FormDataParam("overwrite")
        boolean overwrite,
        @Context final Resources resources,
        @Context Providers providers
    ) throws RestOperationException {
        assertAuthenticated();
        assertIsTrue(stream != null);
        try {
            session().importContacts(domainName, stream, overwrite);
            return Response.ok().build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(
                ErrorCode.INVALID_PARAMETERS,
                resources.getString(messageKeys[0]),
                "");
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(
                ErrorCode.INVALID_PARAMETERS,
                resources.getString(messageKeys[1]),
                e.getMessage());
        } catch (AccountImportParseException e) {
            throw new RestOperationException(
                ErrorCode.INVALID_PARAMETERS,
                resources.getString(messageKeys[2], e.line, e.column),
                e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }
}
