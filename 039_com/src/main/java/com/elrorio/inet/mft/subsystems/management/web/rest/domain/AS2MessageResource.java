package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.as2.protocol.mime.EncryptionAlgorithm;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2MimeBuilder;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.MessageField;
import com.elrorio.util.StringUtils;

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

    private static final String[] resourceKeys;
    private static final String RAW_FORMAT;

    static {
        // Decodes the string table: two packed parts of length-prefixed segments, each part with its own seed
        String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 8;
        int index = -1;
        int seed = 85;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 38;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 125;
                        break;
                    case 4:
                        key = 19;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 76;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ key));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '"';
            index = -1;
            seed = 68;
            secondPart = true;
        }
        resourceKeys = strings;
        RAW_FORMAT = resourceKeys[3];
    }

    public AS2MessageResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request, domainName);
    }

    @ApiOperation(
            value = "Get AS2 message infos",
            notes = "Obtains domain AS2 messages information.",
            response = Page.class
    )
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Page list(@BeanParam PageRequestData info) throws RestOperationException {
        assertAuthenticated();
        try {
            PageRequest request = PageRequestFactory.pageRequestOf(info, new PageFieldConverter());
            return session().listAs2Messages(domainName, request);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @ApiOperation(
            value = "Get AS2 message",
            notes = "Obtains domain AS2 message record.",
            response = String.class
    )
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @GET
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    public Response get(
            @ApiParam(value = "Message ID", required = true) @PathParam("id") String messageID,
            @ApiParam(value = "Output format", allowableValues = "raw") @QueryParam("out") String outFormat,
            @Context Resources resources
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageID);
        try {
            AS2MessageRecord record = session().getAs2Message(domainName, messageID);
            return responseBuilderFor(record, outFormat, resources).build();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @ApiOperation(
            value = "Get AS2 message request",
            notes = "Obtains domain AS2 message request.",
            response = String.class
    )
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @GET
    @Path("/{id}/message-request")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    public Response requestFor(
            @ApiParam(value = "Message ID", required = true) @PathParam("id") String messageID,
            @ApiParam(value = "Output format", allowableValues = "raw") @QueryParam("out") String outFormat,
            @Context Resources resources
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageID);
        try {
            AS2MessageRecord record = session().getAs2Request(domainName, messageID);
            return responseBuilderFor(record, outFormat, resources).build();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @ApiOperation(
            value = "Get AS2 message receipt",
            notes = "Obtains domain AS2 message receipt.",
            response = String.class
    )
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @GET
    @Path("/{id}/message-receipt")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    public Response receiptFor(
            @ApiParam(value = "Message ID", required = true) @PathParam("id") String messageID,
            @ApiParam(value = "Output format", allowableValues = "raw") @QueryParam("out") String outFormat,
            @Context Resources resources
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageID);
        try {
            AS2MessageRecord record = session().getAs2Receipt(domainName, messageID);
            return responseBuilderFor(record, outFormat, resources).build();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @ApiOperation(
            value = "Delete AS2 message",
            notes = "Deletes domain AS2 message record."
    )
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @DELETE
    @Path("/{id}")
    public void delete(
            @ApiParam(value = "Message ID", required = true) @PathParam("id") String messageID) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageID);
        try {
            session().resendAs2Message(domainName, messageID);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @ApiOperation(
            value = "Resend AS2 message",
            notes = "Resends domain AS2 message."
    )
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @POST
    @Path("/{id}/resend")
    public void resend(
            @ApiParam(value = "Message ID", required = true) @PathParam("id") String messageID) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageID);
        try {
            session().deleteAs2Message(domainName, messageID);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private String formatRecordRawView(AS2MessageRecord record) throws Exception {
        try {
            if(record instanceof AS2RequestRecord)
                return AS2MimeBuilder.formatRequest((AS2RequestRecord)record);
        }
        catch(Exception exc) {
            throw unwrapException(exc);
        }
        try {
            if(record instanceof AS2ReceiptRecord)
                return AS2MimeBuilder.formatReceipt((AS2ReceiptRecord)record);
        }
        catch(Exception exc1) {
            throw unwrapException(exc1);
        }
        return null;
    }

    private Object formatRecordView(AS2MessageRecord record, Resources resources) {
        Object viewable = null;
        if(record instanceof AS2RequestRecord) {
            AS2RequestRecord alias = (AS2RequestRecord)record;
            Map model = new HashMap(2);
            model.put(resourceKeys[7], new AS2RequestRecordModel(alias));
            model.put(resourceKeys[4], resources);
            viewable = new Viewable(resourceKeys[2], model);
        } else
        if(record instanceof AS2ReceiptRecord) {
            AS2ReceiptRecord alias = (AS2ReceiptRecord)record;
            Map model = new HashMap(2);
            model.put(resourceKeys[5], alias);
            model.put(resourceKeys[0], resources);
            viewable = new Viewable(resourceKeys[6], model);
        }
        return viewable;
    }

    private Response.ResponseBuilder responseBuilderFor(
            AS2MessageRecord record, String displayMode, Resources resources) throws Exception {
        try {
            if(resourceKeys[1].equalsIgnoreCase(displayMode))
                return Response.ok().type(MediaType.TEXT_PLAIN_TYPE).entity(formatRecordRawView(record));
        }
        catch(Exception exc) {
            throw unwrapException(exc);
        }
        return Response.ok().type(MediaType.APPLICATION_JSON_TYPE).entity(formatRecordView(record, resources));
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(String s) {
            try {
                return MessageField.valueOf(s).databaseField;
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
            String sign = record.getSignatureAlgorithm();
            return StringUtils.isNotBlank(sign) ? sign : "";
        }

        public String getEncryption() {
            String oid = record.getEncryptionAlgorithm();
            if(!StringUtils.isNotBlank(oid))
                return "";
            if(oid.contains(""))
                return EncryptionAlgorithm.forOid(oid).name();
            EncryptionAlgorithm enc = EncryptionAlgorithm.forName(oid);
            return enc != null? enc.name(): oid;
        }
    }

    private static Exception unwrapException(Exception e)
    {
        return e;
    }
}
