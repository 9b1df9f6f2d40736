package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.jaxrs.annotation.JacksonFeatures;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.SwaggerTools;
import com.elrorio.inet.mftserver.operation.ParameterValueException;
import com.elrorio.inet.mftserver.operation.RangeException;
import com.elrorio.inet.mftserver.operation.FaultException;
import com.elrorio.inet.mftserver.operation.OperationFailureException;
import com.elrorio.util.StreamUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.Explode;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.enums.ParameterStyle;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.InputStream;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Providers;

import lombok.SneakyThrows;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces(MediaType.APPLICATION_JSON)
@Tags({
        @Tag(name = "Domain"),
        @Tag(name = "Domain | Trading Partners")
})
public class TradingPartnerServiceResource extends AbstractDomainResource {
    private static final String[] messageKeys;

    // decodes the length-prefixed, xor-masked message keys
    static {
        String[] decoded = new String[5];
        int count = 0;
        String[] sources = {"", ""};
        char[] firstLengths = {'!', '\u0018'};
        int[] seeds = {38, 19};
        int[] mask = {103, 79, 45, 16, 58, 126, 118};
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int length = source.length();
            char chunkLength = firstLengths[part];
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (seeds[part] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= length) {
                    break;
                }
                chunkLength = source.charAt(offset);
            }
        }
        messageKeys = decoded;
    }

    public TradingPartnerServiceResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request, domainName);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Get trading partners names",
            description = "Obtains domain trading partners names.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain trading partners"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    @Path("names")
    public List<String> names(@Parameter(description = "Protocol", in = ParameterIn.PATH, style = ParameterStyle.MATRIX) @MatrixParam("protocol") Set<String> protocolNames) {
        assertAuthenticated();
        try {
            return session().getTradingPartnerNames(domainName, backwardCompatibleProtocols(protocolNames));
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @SneakyThrows
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Operation(
            summary = "Send email",
            description = "Send an email message to trading partners.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Returns the number of trading partners that email was sent to"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad parameters"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    @Path("/send-email")
    public Response sendEmail(@Parameter(required = true, description = "Subject") @FormParam("subject") String subject,
                              @Parameter(required = true, description = "Message") @FormParam("message") String message,
                              @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(new String[]{subject, message});
        try {
            int numSent = session().sendEmailToTradingPartners(domainName, subject, message);
            return Response.ok().entity(numSent).build();
        } catch (OperationFailureException e) {
            switch (e.context) {
                case EMAIL_SERVICE:
                    throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[4]), "");
                default:
                    throw new RestOperationException(ErrorCode.ACCESS_DENIED, e.getMessage(), "");
            }
        } catch (FaultException e) {
            throw new RestOperationException(ErrorCode.NO_PERMISSIONS, e.getMessage(), "");
        } catch (Throwable t) {
            throw new RestOperationException(ErrorCode.INTERNAL_ERROR, resources.getString(messageKeys[0]), t.getMessage());
        }
    }

    @POST
    @SneakyThrows
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import trading partners",
            description = "Import domain trading partners.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Data imported successfully"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad trading partner data"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    @Path("/import")
    public Response importTradingPartners(@Parameter(required = true, description = "JSON data file", schema = @Schema(type = "string", format = "binary")) @FormDataParam("file") InputStream importedData,
                                          @Parameter(required = false, description = "Overwrite", schema = @Schema(type = "boolean")) @FormDataParam("overwrite") boolean overwrite,
                                          @Context Resources resources, @Context Providers providers) throws RestOperationException {
        assertAuthenticated();
        assertIsTrue(importedData != null);
        try {
            session().importTradingPartners(domainName, importedData, overwrite);
        } catch (FaultException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[3]), "");
        } catch (ParameterValueException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[2]), e.getMessage());
        } catch (RangeException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[1], e.errorCode, e.subCode), e.getMessage());
        } catch (Throwable t) {
            throw wrap(t);
        } finally {
            StreamUtils.closeQuietly(importedData);
        }
        return Response.ok().build();
    }

    @POST
    @SneakyThrows
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @JacksonFeatures(serializationEnable = {SerializationFeature.INDENT_OUTPUT})
    @Operation(
            summary = "Export trading partners",
            description = "Exports domain trading partners.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain trading partners",
                            content = @Content(
                                    array = @ArraySchema(
                                            schema = @Schema(implementation = TradingPartner.class)
                                      )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad parameters"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    @Path("/export")
    public Response exportTradingPartners(@Parameter(required = true, explode = Explode.TRUE, schema = @Schema(description = "Trading partner name", type = "array")) @Schema(description = "Trading partner name", type = "array") @FormParam("names") Set<String> names,
                                          @Parameter(required = true, schema = @Schema(name = "filename", description = "Output filename")) @DefaultValue("trading-partners.txt") @FormParam("filename") String filename,
                                          @Parameter(hidden = true) @QueryParam("x-js-dload") @DefaultValue("") String dload) {
        assertAuthenticated();
        assertIsTrue(names != null);
        assertRequestValid(names);
        try {
            Set<String> exploded = SwaggerTools.explodeParameter(names);
            InputStream outputStream = session().exportTradingPartners(domainName, exploded);
            return fileDownloadCompleteResponse(filename, dload).entity(outputStream).build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    // backward compatibile handling of both enum name and toString Protocol values
    private Set<String> backwardCompatibleProtocols(Set<String> protocolNames) {
        return protocolNames.stream()
                .map(protocolName -> {
                    try {
                        TradingPartner.Protocol p = TradingPartner.Protocol.protocolForName(protocolName);
                        return new String[]{p.name, p.toString()};
                    } catch (Exception e) {
                        return new String[]{protocolName};
                    }
                })
                .flatMap(Stream::of)
                .collect(Collectors.toSet());
    }
}
