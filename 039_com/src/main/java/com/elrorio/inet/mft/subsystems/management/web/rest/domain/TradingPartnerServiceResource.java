package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.InvalidAccountDataException;
import com.elrorio.inet.mftserver.operation.DuplicateAccountException;
import com.elrorio.inet.mftserver.operation.AccountImportParseException;
import com.elrorio.util.StreamUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.enums.ParameterStyle;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Providers;

import org.glassfish.jersey.media.multipart.FormDataParam;

import static javax.ws.rs.core.MediaType.APPLICATION_FORM_URLENCODED;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Produces({APPLICATION_JSON})
@Tags({
        @Tag(name = "domain"),
        @Tag(name = "trading-partner-service")
})
public class TradingPartnerServiceResource extends AbstractDomainResource {

    private static final String[] messages;


    public TradingPartnerServiceResource(ServletContext context, HttpServletRequest httpRequest, String domain) {
        super(context, httpRequest, domain);
    }

    @GET
    @Produces({APPLICATION_JSON})
    @Path("names")
    @Operation(
            summary = "Get trading partners names",
            description = "Obtains domain trading partners names.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain trading partners"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public List<String> names(
            @MatrixParam("protocol") @Parameter(description = "Protocol", in = ParameterIn.PATH, style = ParameterStyle.MATRIX) Set<String> protocols) {
        assertAuthenticated();
        try {
            return session().getTradingPartnerNames(domainName, protocols);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/send-email")
    @Consumes({APPLICATION_FORM_URLENCODED})
    @Operation(
            summary = "Send email",
            description = "Send an email message to trading partners.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Returns the number of trading partners that email was sent to"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response sendEmail(@FormParam("subject") @Parameter(description = "Subject", required = true) String subject,
                              @FormParam("message") @Parameter(description = "Message", required = true) String message,
                              @Context Resources resources) throws RestOperationException {

        assertAuthenticated();

        assertRequestValid(subject, message);

        try {
            final int numberOfEntriesSent = session().sendTradingPartnerEmail(domainName, subject, message);
            return Response.ok().entity(numberOfEntriesSent).build();

        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messages[4]), "");

        } catch (Throwable t) {
            throw new RestOperationException(ErrorCode.INTERNAL_ERROR, resources.getString(messages[1]), t.getMessage());
        }
    }

    @POST
    @Path("/import")
    @Consumes({MediaType.MULTIPART_FORM_DATA})
    @Operation(
            summary = "Import trading partners",
            description = "Import domain trading partners.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad trading partner data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response importTradingPartners(@Parameter(description = "JSON data file", required = true,
            schema = @Schema(type = "string", format = "binary")) @FormDataParam("file") InputStream data,
                                          @Parameter(description = "Overwrite", required = false,
            schema = @Schema(type = "boolean")) @FormDataParam("overwrite") boolean overwrite,
                                          @Context Resources resources, @Context Providers providers) throws RestOperationException {
        try {
            boolean notNull;

           try {
               // keeps the handler below legal for the compiler
               if (false) {
                   throw (InvalidAccountDataException) null;
               }
               assertAuthenticated();
               notNull = data != null;
           } catch (InvalidAccountDataException e) {
               throw asBusinessException(e);
           }

            assertIsTrue(notNull);

            try {
                session().importTradingPartners(domainName, data, overwrite);
                return Response.ok().build();

            } catch (InvalidAccountDataException e) {
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messages[0]), "");

            } catch (DuplicateAccountException dup) {
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messages[3]), dup.getMessage());

            } catch (AccountImportParseException e) {
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messages[2], e.line, e.column),
                        e.getMessage());
            } catch (Throwable t) {
                throw wrap(t);
            } finally {
                StreamUtils.closeQuietly(data);
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

private static InvalidAccountDataException asBusinessException(InvalidAccountDataException e) {
    return e;
}

@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
    throw (T) t;
}

    // Decodes the resource keys of the error messages.
    static {
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0018';
        int position = -1;
        outer: while (true) {
            int key = 98;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charIndex = 0;
                do {
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 28;
                            break;
                        case 1:
                            mask = 97;
                            break;
                        case 2:
                            mask = 68;
                            break;
                        case 3:
                            mask = 83;
                            break;
                        case 4:
                            mask = 118;
                            break;
                        case 5:
                            mask = 44;
                            break;
                        default:
                            mask = 38;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                } while (charIndex < chars.length);
                String value = new String(chars).intern();
                switch (phase) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '1';
                        position = -1;
                        break;
                }
                key = 100;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }
}
