package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;
import com.elrorio.inet.as2.protocol.SignatureAlgorithm;
import com.elrorio.inet.mft.Page;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2Column;
import com.elrorio.inet.mft.subsystems.as2.SortDirection;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageFilter;
import com.elrorio.inet.mft.subsystems.as2.AS2QueryFilter;
import com.elrorio.inet.mft.subsystems.as2.AS2SortOrder;
import com.elrorio.inet.mft.subsystems.as2.MimeMessageBuilder;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.mvc.Viewable;

/**
 * AS2 messages' resource.
 */
@Path("/as2")
@Api(value = "/as2", description = "Domain AS2 messages operations", position = 2)
public class AS2MessageResource extends AbstractResource {

    private static final String RAW_FORMAT;
    private static final String[] viewNames;

    static {
        RAW_FORMAT = decode("");
        viewNames = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    public AS2MessageResource(String domainUri, ManagementService managementService) {
        super(domainUri, managementService);
    }

    /**
     * Decodes an encoded string by XOR-ing each character with a repeating 5-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value       = "Get AS2 message infos",
            notes       = "Obtains domain AS2 messages information.",
            response    = Page.class
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public Page list(
            @QueryParam("startIndex") @DefaultValue("0") int startIndex,
            @QueryParam("count") Integer count,
            @QueryParam("sort") @DefaultValue("DATE") AS2Column sort,
            @QueryParam("order") @DefaultValue("ASC") SortDirection order,
            @QueryParam("query") String query,
            @QueryParam("regexp") @DefaultValue("false") boolean regexp,
            @QueryParam("field") AS2Column field,
            @QueryParam("startDate") Long startDate,
            @QueryParam("endDate") Long endDate
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            AS2SortOrder sortFilter = new AS2SortOrder(sort, order);
            AS2QueryFilter queryFilter = query == null && field == null ? null :
                    new AS2QueryFilter(field, startDate, endDate, query, regexp);
            AS2MessageFilter filter = new AS2MessageFilter(
                    startIndex, count == null ? Integer.MAX_VALUE : count, queryFilter, sortFilter);
            return managementService.getAs2MessageInfos(domainName, filter);
        } catch (Exception e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @ApiOperation(
            value       = "Get AS2 message",
            notes       = "Obtains domain AS2 message record.",
            response    = String.class
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public Response get(
            @PathParam("id") @ApiParam(value = "Message ID", required = true) String id,
            @QueryParam("out") @ApiParam(value = "Output format", allowableValues = "raw") String out,
            @Context Resources resources
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            AS2MessageRecord as2Message = managementService.getAs2Message(domainName, id);
            return RAW_FORMAT.equalsIgnoreCase(out) ?
                    Response
                            .ok()
                            .type(MediaType.TEXT_PLAIN_TYPE)
                            .entity(formatRecordRawView(as2Message))
                            .build() :
                    Response.ok().type(MediaType.APPLICATION_JSON_TYPE)
                            .entity(formatRecordView(as2Message, resources)).build();
        } catch (Exception e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/{id}")
    @ApiOperation(
            value = "Delete AS2 message",
            notes = "Deletes domain AS2 message record."
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public void delete(
        @PathParam("id") @ApiParam(value = "Message ID", required = true) String id
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            managementService.deleteAs2Messages(domainName, id);
        } catch (Exception e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/{id}/resend")
    @ApiOperation(
            value = "Resend AS2 message",
            notes = "Resends domain AS2 message."
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public void resend(
        @PathParam("id") @ApiParam(value = "Message ID", required = true) String id
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            managementService.resendAs2Message(domainName, id);
        } catch (Exception e) {
            throw operationException(e);
        }
    }

    private String formatRecordRawView(AS2MessageRecord record) throws Exception {
        if (record instanceof AS2RequestRecord) {
            return MimeMessageBuilder.buildRequestMessage((AS2RequestRecord) record);
        } else if (record instanceof AS2ReceiptRecord) {
            return MimeMessageBuilder.buildReceiptMessage((AS2ReceiptRecord) record);
        }
        return null;
    }

    private Object formatRecordView(AS2MessageRecord record, Resources resources) {
        Map<String, Object> params = new HashMap<String, Object>(2);
        if (record instanceof AS2RequestRecord) {
            AS2RequestRecord requestRecord = (AS2RequestRecord) record;
            params.put(viewNames[0], new AS2RequestRecordModel(requestRecord));
            params.put(viewNames[4], resources);
            return new Viewable(viewNames[2], params);
        } else if (record instanceof AS2ReceiptRecord) {
            AS2ReceiptRecord receiptRecord = (AS2ReceiptRecord) record;
            params.put(viewNames[1], receiptRecord);
            params.put(viewNames[4], resources);
            return new Viewable(viewNames[3], params);
        }
        return null;
    }

    /**
     * AS2 request record view model.
     */
    public class AS2RequestRecordModel {

        private final AS2RequestRecord record;

        private AS2RequestRecordModel(AS2RequestRecord record) {
            this.record = record;
        }

        public AS2RequestRecord getRecord() {
            return record;
        }

        public String getSignature() {
            return SignatureAlgorithm.forName(record.getSignatureAlgorithm()).name();
        }

        public String getEncryption() {
            return EncryptionAlgorithm.forOid(record.getEncryptionAlgorithm()).name();
        }

    }
}
