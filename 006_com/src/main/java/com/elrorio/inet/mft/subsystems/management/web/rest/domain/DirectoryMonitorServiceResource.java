package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuerySuggestion;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.DirectoryMonitorEventPageField;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventData;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventSummary;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventType;
import com.elrorio.util.Time;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Produces("application/json")
@Tags({@Tag(name = "Domain"), @Tag(name = "Domain | Directory Monitors")})
public class DirectoryMonitorServiceResource extends AbstractDomainResource {

    private static final String[] messages;

    // Decodes the obfuscated message strings, chunk by chunk.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0018';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(encoded.substring(offset, offset + chunkLength).toCharArray());
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    public DirectoryMonitorServiceResource(
        ServletContext servletContext,
        HttpServletRequest request,
        String domainName
    ) {
        super(servletContext, request, domainName);
    }

    @GET
    @Path("/config")
    @Versioned
    @Operation(
        summary = "Get service configuration",
        description = "Obtains directory monitor service configuration.",
        operationId = "get-dir-monitors-config",
        responses = {
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public DirectoryMonitorServiceConfiguration configuration() {
        assertAuthenticated();

        try {
            return session().getDirectoryMonitorServiceConfiguration(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/config")
    @Consumes("application/json")
    @Versioned
    @Operation(
        summary = "Store service  configuration",
        description = "Stores directory monitor service configuration.",
        operationId = "set-dir-monitors-config",
        responses = {
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public DirectoryMonitorServiceConfiguration configure(
        @Versioned @Parameter(description = "Service configuration", required = true)
            DirectoryMonitorServiceConfiguration configuration) {
        assertAuthenticated();
        assertRequestValid(configuration);

        try {
            return session().setDirectoryMonitorServiceConfiguration(domainName, configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/events")
    @Operation(
        summary = "List directory monitor events",
        description = "Obtains domain directory monitor events.",
        operationId = "list-dir-monitor-events",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Domain directory monitor events",
                content = @Content(schema = @Schema(implementation = Page.class))
            ),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Page<DirectoryMonitorEventSummary> listEvents(@BeanParam PageRequestData data) {
        assertAuthenticated();

        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(data, new PageFieldConverter());
            return session().getDirectoryMonitorEvents(domainName, pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/events/search")
    @Operation(
        summary = "Get directory monitor events search query suggestions",
        description = "Obtains domain directory monitor events search query suggestions.",
        operationId = "list-dir-monitor-events",
        responses = {
            @ApiResponse(responseCode = "200", description = "Search query suggestions"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        },
        hidden = true
    )
    public List<SearchQuerySuggestion> eventSearchSuggestions(@BeanParam PageRequestData data) {
        assertAuthenticated();

        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(data);
            return session().getDirectoryMonitorEventSearchSuggestions(domainName, pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/events")
    @Consumes("application/json")
    @Operation(
        summary = "Raise monitor event",
        description = "Raise domain directory monitor event.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Raised successfully"),
            @ApiResponse(
                responseCode = "400",
                description = "Invalid event parameters"
            )
        }
    )
    public Response raiseEvent(DirectoryMonitorEventData data) throws Throwable {
        assertAuthenticated();
        assertRequestValid(data);
        assertRequestValid(data.monitorName, data.filePath, data.type);

        boolean fileEvent = data.type == DirectoryMonitorEventType.FILE;
        boolean validFileEvent = !fileEvent || data.fileEventType != null;

        assertIsTrue(validFileEvent, messages[0]);

        try {
            session().raiseDirectoryMonitorEvent(domainName, data);
            return Response.ok().build();
        } catch (Throwable e) {
            throw new RestOperationException(
                ErrorCode.INVALID_PARAMETERS,
                messages[1],
                ""
            );
        }
    }

    @PUT
    @Path("/events")
    @Operation(
        summary = "Reraise monitor event",
        description = "Reraise domain directory monitor event.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Reraised successfully"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        },
        requestBody = @RequestBody(
            description = "Maintain date and time event variables",
            content = @Content(
                schema = @Schema(
                    required = true,
                    defaultValue = "false",
                    example = "true",
                    type = "boolean"
                )
            )
        )
    )
    public Response reRaiseEvent(
        @MatrixParam("id") @Parameter(hidden = true, required = true) String pathId,
        @QueryParam("id") @Parameter(description = "Event ID") String queryId,
        boolean maintainDateAndTimeEventVariables
    ) throws Throwable {
        assertAuthenticated();

        String id = pathId == null || pathId.isEmpty() ? queryId : pathId;
        assertRequestValid(id);

        try {
            session().reraiseDirectoryMonitorEvent(domainName, id, maintainDateAndTimeEventVariables);
            return Response.ok().build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/events/clear")
    @Operation(
        summary = "Clear monitor events",
        description = "Clear domain directory monitor events.",
        operationId = "clear-dir-monitor-events",
        responses = {
            @ApiResponse(responseCode = "204", description = "Cleared successfully"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        },
        requestBody = @RequestBody(
            description = "Max age milliseconds",
            content = @Content(
                schema = @Schema(
                    required = true,
                    defaultValue = "0",
                    example = "1000",
                    type = "integer"
                )
            )
        )
    )
    public void clearEvents(Long maxAgeMillis) {
        assertAuthenticated();

        try {
            session().clearDirectoryMonitorEvents(domainName, Time.millis(maxAgeMillis != null ? maxAgeMillis : 0L));
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (49 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String pageFieldName) {
            try {
                return DirectoryMonitorEventPageField.valueOf(pageFieldName).databaseField;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
