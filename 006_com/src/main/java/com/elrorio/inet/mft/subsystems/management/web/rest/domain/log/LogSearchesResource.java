package com.elrorio.inet.mft.subsystems.management.web.rest.domain.log;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.audit.TimestampFormatter;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.AbstractDomainResource;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.LogRecordCodec;
import com.elrorio.inet.mftserver.adapter.LogRecordFormatter;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.links.Link;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.OutputStream;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Produces("application/json")
@Tags({@Tag(name = "Domain"), @Tag(name = "Domain | Logging")})
public class LogSearchesResource extends AbstractDomainResource {

    private static final String formatParameter;

    // Decodes the format parameter passed to the search result formatter.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 125;
                    break;
                case 5:
                    key = 104;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (97 ^ key));
            index++;
        } while (index < chars.length);
        formatParameter = new String(chars).intern();
    }

    public LogSearchesResource(ServletContext servletContext, HttpServletRequest servletRequest, String domain) {
        super(servletContext, servletRequest, domain);
    }

    @GET
    @Operation(summary = "Get log searches",
        description = "Obtains domain log searches.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Domain log searches",
                content = @Content(array = @ArraySchema(schema = @Schema(implementation = LogServiceDescriptor.class)))),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        })
    public List<LogSearch> searches(@BeanParam PageRequestData data) throws RestOperationException {
        assertAuthenticated();
        try {
            PageRequest request = PageRequestFactory.pageRequestOf(data);
            List<LogSearch> searches = session().getLogSearches(domainName, request).getRecords();
            for (LogSearch search : searches) {
                String searchCriteria = search.getCriteriaString();
                searchCriteria = TimestampFormatter.formatTimestamps(searchCriteria);
                search.setCriteriaString(searchCriteria);
            }
            return searches;
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Consumes("application/json")
    @Operation(summary = "New log search",
        description = "Creates the new log search.",
        responses = {
            @ApiResponse(responseCode = "204", description = "Search created",
                links = { @Link(operationId = "get-domain-log-search-result") }),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        })
    public void search(@Parameter(description = "Log search", required = true) LogSearch logSearch,
                       @Context UriInfo uriInfo) throws RestOperationException {

        assertAuthenticated();
        try {
            session().addLogSearch(domainName, logSearch);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/{search-name}")
    @Produces("text/plain")
    @Operation(summary = "Get log search result",
        description = "Obtains domain log search result.",
        operationId = "get-domain-log-search-result",
        responses = {
            @ApiResponse(responseCode = "200", description = "Domain log search result"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        })
    public String searchResult(@PathParam("search-name") @Parameter(description = "Search name", required = true) String searchName,
                               @DefaultValue("50") @QueryParam("records") @Parameter(description = "The number of records", required = true) int records)
        throws RestOperationException {

        assertAuthenticated();
        try {
            List<LogRecord> recordList = session().getLogSearchResult(domainName, searchName, records);
            return LogRecordFormatter.formatRecords(recordList, formatParameter);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }


    @GET
    @Path("/{search-name}/export")
    @Produces("text/plain")
    @Operation(summary = "Export log search",
        description = "Export domain log search.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Log search results",
                content = @Content(mediaType = "application/octet-stream")),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        })
    public Response exportSearch(@PathParam("search-name") @Parameter(description = "Search name", required = true) String searchName,
                                 @QueryParam("filename") @DefaultValue("domain_logs.txt") @Parameter(description = "Output filename") String fileName,
                                 @QueryParam("x-js-dload") @DefaultValue("")
                                 @Parameter(hidden = true) String download,
                                 @Context UriInfo uriInfo)
        throws RestOperationException {

        assertAuthenticated();
        assertRequestValid(searchName);

        try {
            return fileDownloadResponse(session().exportLogSearch(domainName, searchName),
                (data, outputStream) -> {
                    RecordIterator<LogRecord> records = data;
                    OutputStream dataWriter = outputStream;
                    LogRecordCodec.writeHeader(dataWriter);
                    LogRecord record;
                    while ((record = records.next()) != null) {
                        LogRecordCodec.writeRecord(record, dataWriter);
                    }
                }, fileName, download);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/{search-name}/start")
    @Operation(summary = "Start log search",
        description = "Starts domain log search.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Log search started"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        })
    public Response searchStart(@PathParam("search-name") @Parameter(description = "Search name", required = true) String searchName)
        throws RestOperationException {

        assertAuthenticated();
        assertRequestValid(searchName);
        try {
            session().startLogSearch(domainName, searchName);
            return Response.ok().build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/{search-name}")
    @Operation(summary = "Delete log search",
        description = "Deletes domain log search.",
        responses = {
            @ApiResponse(responseCode = "204", description = "Deleted successfully"),
            @ApiResponse(responseCode = "400", description = "Bad parameters"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        })
    public void searchDelete(@PathParam("search-name") @Parameter(description = "Search name", required = true) String searchName)
        throws RestOperationException {

        assertAuthenticated();
        assertRequestValid(searchName);
        try {
            session().deleteLogSearch(domainName, searchName);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }
}
