package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.as2.protocol.mdn.EncryptionAlgorithm;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageBuilder;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.AS2MessageField;
import com.elrorio.util.Strings;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DELETE;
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

@Api(tags = {"domain", "as2"}, description = "Domain AS2 messages operations")
public class AS2MessageResource extends AbstractDomainResource {

    private static final String[] messageStrings;
    private static final String RAW_FORMAT;

    static {
        // decodes the encoded string table, stored as length-prefixed parts in two blocks
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = '\b';
        int key = 82;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + partLength), key);
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                encoded = "";
                encodedLength = encoded.length();
                partLength = '\u0003';
                key = 116;
                position = -1;
                lastBlock = true;
            }
        }
        messageStrings = decoded;
        RAW_FORMAT = messageStrings[4];
    }

	public AS2MessageResource(ServletContext context, HttpServletRequest request, String domainName) {
		super(context, request, domainName);
	}
	
	@GET
    @Produces(value = {MediaType.APPLICATION_JSON})
    @ApiOperation(
            value = "Get AS2 message infos",
            notes = "Obtains domain AS2 messages information.",
            response = Page.class
    )
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public Page list(@BeanParam PageRequestData pageRequestData)
            throws RestOperationException {
        assertAuthenticated();
        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestData, new PageFieldConverter());
            return currentAdministrator().getAS2Messages(pageRequest, domainName,operationConfiguration);
        } catch (Exception e) {
            throw wrap(e);
        }
    }
	
	@GET
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @ApiOperation(
            value = "Get AS2 message",
            notes = "Obtains domain AS2 message record.",
            response = String.class
    )
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public Response get(
            @PathParam("id") @ApiParam(value = "Message ID", required = true) String id,
            @QueryParam("out") @ApiParam(value = "Output format", allowableValues = "raw") String outputFormat,
            @Context Resources resources
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        
        try {
            AS2MessageRecord record = currentAdministrator().getAS2Message(id, domainName, operationConfiguration);
            if (messageStrings[6].equalsIgnoreCase(outputFormat)) {
                return Response.ok().type(MediaType.TEXT_PLAIN_TYPE).entity(formatRecordRawView(record)).build();
            } else {
                return Response.ok().type(MediaType.APPLICATION_JSON_TYPE).entity(formatRecordView(record, resources)).build();
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }
	
	private String formatRecordRawView(AS2MessageRecord record) throws Exception {
        if (record instanceof AS2RequestRecord) {
            return AS2MessageBuilder.buildRequestMessage((AS2RequestRecord)record);
        } else if (record instanceof AS2ReceiptRecord) {
            return AS2MessageBuilder.buildReceiptMessage((AS2ReceiptRecord)record);
        }
        return null;
    }
	
	private Object formatRecordView(AS2MessageRecord record, Resources resources) {
        Object view = null;
        if (record instanceof AS2RequestRecord) {
            AS2RequestRecord r = (AS2RequestRecord)record;
            Map<String, Object> model = new HashMap<String, Object>(2);
            model.put(messageStrings[1], new AS2RequestRecordModel(r));
            model.put(messageStrings[0], resources);
            view = new Viewable(messageStrings[5], model);
        } else if (record instanceof AS2ReceiptRecord) {
            AS2ReceiptRecord r = (AS2ReceiptRecord)record;
            Map<String, Object> model = new HashMap<String, Object>(2);
            model.put(messageStrings[7], r);
            model.put(messageStrings[2], resources);
            view = new Viewable(messageStrings[3], model);
        }
        return view;
    }
	
	@DELETE
    @Path("/{id}")
    @ApiOperation(
            value = "Delete AS2 message",
            notes = "Deletes domain AS2 message record."
    )
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(
            @PathParam("id") @ApiParam(value = "Message ID", required = true) String id
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        
        try {
            currentAdministrator().deleteAS2Message(id, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Exception e) {
            throw wrap(e);
        }
	}
	
	@POST
    @Path("/{id}/resend")
    @ApiOperation(
            value = "Resend AS2 message",
            notes = "Resends domain AS2 message."
    )
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void resend(
            @PathParam("id") @ApiParam(value = "Message ID", required = true) String id
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        
        try {
            currentAdministrator().resendAS2Message(id, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Exception e) {
            throw wrap(e);
        }
	}

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

	// inner classes
    
    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(String field) {
            try {
                AS2MessageField messageField = AS2MessageField.valueOf(field);
                return messageField.databaseField;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
    
    public class AS2RequestRecordModel {

        private final AS2RequestRecord record;

        private AS2RequestRecordModel(AS2RequestRecord record) {
            this.record = record;
        }

        public AS2RequestRecord getRecord() {
            return record;
        }

        public String getSignature() {
            String value = record.getSignatureAlgorithm();
            return Strings.hasText(value) ? value : "";
        }

        public String getEncryption() {
            String value = record.getEncryptionAlgorithm();
            return Strings.hasText(value) ? EncryptionAlgorithm.forOid(value).name() : "";
        }
    }
}
