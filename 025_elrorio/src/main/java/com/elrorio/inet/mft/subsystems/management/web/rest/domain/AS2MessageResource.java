package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.as2.protocol.crypto.EncryptionAlgorithm;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RecordFormatter;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.AS2MessageField;
import com.elrorio.util.StringUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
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

@Tags({@Tag(name = "domain"), @Tag(name = "as2")})
public class AS2MessageResource extends AbstractDomainResource {

    private static final String RAW_FORMAT;

    private static final String[] labels;

    static {
        // the string constants are stored encoded and decoded chunk by chunk
        String[] values = new String[10];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '"';
        int index = -1;
        int key = 90;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] charArray = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0: {
                        mask = 37;
                        break;
                    }
                    case 1: {
                        mask = 121;
                        break;
                    }
                    case 2: {
                        mask = 19;
                        break;
                    }
                    case 3: {
                        mask = 114;
                        break;
                    }
                    case 4: {
                        mask = 96;
                        break;
                    }
                    case 5: {
                        mask = 60;
                        break;
                    }
                    default: {
                        mask = 21;
                        break;
                    }
                }
                charArray[position] = (char) (charArray[position] ^ (key ^ mask));
                position++;
            } while (position < charArray.length);
            values[count++] = new String(charArray).intern();
            index += chunkLength;
            if (index < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                labels = values;
                RAW_FORMAT = labels[1];
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0005';
            index = -1;
            key = 41;
            secondPart = true;
        }
    }

    public AS2MessageResource(ServletContext context, HttpServletRequest request, String domain) {
        super(context, request, domain);
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Operation(
            summary = "List AS2 message summaries",
            description = "Obtains domain AS2 messages information.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain AS2 messages information"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Page list(@BeanParam PageRequestData pageRequestData) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().listAS2Messages(domainName, PageRequestFactory.pageRequestOf(pageRequestData, new PageFieldConverter()));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @Operation(
            summary = "Get AS2 message",
            description = "Obtains domain AS2 message record.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "AS2 Message record"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response get(final @PathParam("id") @Parameter(description = "Message ID", required = true) String id,
                        @QueryParam("out") @Parameter(description = "Output format", schema = @Schema(allowableValues = "raw")) String outFormat,
                        @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            return responseBuilderFor(session().getAS2Message(domainName, id), outFormat, resources).build();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/{id}")
    @Operation(
            summary = "Delete AS2 message",
            description = "Deletes domain AS2 message record.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public void delete(final @PathParam("id") @Parameter(description = "Message ID", required = true) String id) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            session().deleteAS2Message(domainName, id);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/{id}/resend")
    @Operation(
            summary = "Resend AS2 message",
            description = "Resends domain AS2 message.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public void resend(final @PathParam("id") @Parameter(description = "Message ID", required = true) String id) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            session().resendAS2Message(domainName, id);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{id}/message-request")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @Operation(
            summary = "Get AS2 message request",
            description = "Obtains domain AS2 message request.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "AS2 Message request"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response requestFor(final @PathParam("id") @Parameter(description = "Message ID", required = true) String id,
                               @QueryParam("out") @Parameter(description = "Output format", schema = @Schema(allowableValues = "raw")) String outFormat,
                               @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            return responseBuilderFor(session().getAS2MessageRequest(domainName, id), outFormat, resources).build();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{id}/message-receipt")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @Operation(
            summary = "Get AS2 message receipt",
            description = "Obtains domain AS2 message receipt.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "AS2 Message receipt"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response receiptFor(final @PathParam("id") @Parameter(description = "Message ID", required = true) String id,
                               @QueryParam("out") @Parameter(description = "Output format", schema = @Schema(allowableValues = "raw")) String outFormat,
                               @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            return responseBuilderFor(session().getAS2MessageReceipt(domainName, id), outFormat, resources).build();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/{id}/file")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Operation(
            summary = "Get AS2 message file",
            description = "Obtains domain AS2 message file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "AS2 Message file",
                            content = @Content(mediaType = MediaType.APPLICATION_OCTET_STREAM,
                                    schema = @Schema(type = "string", format = "binary"))
                    ),
                    @ApiResponse(responseCode = "404", description = "File not found"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response downloadFile(final @PathParam("id") @Parameter(description = "Message ID", required = true) String id,
                                 @QueryParam("x-js-dload") @Parameter(hidden = true) String markDownload,
                                 @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        try {
            java.nio.file.Path path = Paths.get(session().getAS2MessageFilePath(domainName, id));
            return fileDownloadResponse(Files.newInputStream(path), INPUT_STREAM_WRITER, path.getFileName().toString(), markDownload);
        } catch (NoSuchFileException e) {
            throw new RestOperationException(ErrorCode.NOT_FOUND,
                    resources.getString(labels[6]), "");
        } catch (IOException e) {
            throw new RestOperationException(ErrorCode.INTERNAL_ERROR,
                    resources.getString((labels[9])), "");
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    private String formatRecordRawView(AS2MessageRecord messageRecord) throws Exception {
        try {
            if (messageRecord instanceof AS2RequestRecord) {
                return AS2RecordFormatter.formatRequest((AS2RequestRecord) messageRecord);
            }
        } catch (Exception x) {
            throw unwrapException(x);
        }
        try {
            if (messageRecord instanceof AS2ReceiptRecord) {
                return AS2RecordFormatter.formatReceipt((AS2ReceiptRecord) messageRecord);
            }
        } catch (Exception x) {
            throw unwrapException(x);
        }
        return null;
    }

    private Object formatRecordView(AS2MessageRecord messageRecord, Resources resources) {
        Object entity = null;
        if (messageRecord instanceof AS2RequestRecord) {
            AS2RequestRecord requestRecord = (AS2RequestRecord) messageRecord;
            Map<String, Object> model = new HashMap<>(2);
            model.put(labels[8], new AS2RequestRecordModel(requestRecord));
            model.put(labels[7], resources);
            entity = new Viewable(labels[0], model);
        } else if (messageRecord instanceof AS2ReceiptRecord) {
            AS2ReceiptRecord receiptRecord = (AS2ReceiptRecord) messageRecord;
            Map<String, Object> model = new HashMap<>(2);
            model.put(labels[5], receiptRecord);
            model.put(labels[2], resources);
            entity = new Viewable(labels[4], model);
        }

        return entity;
    }

    private Response.ResponseBuilder responseBuilderFor(AS2MessageRecord messageRecord, String outFormat, Resources resources) throws Exception {
        Response.ResponseBuilder builder;
        try {
            if (labels[3].equalsIgnoreCase(outFormat)) {
                builder = Response.ok()
                        .type(MediaType.TEXT_PLAIN_TYPE)
                        .entity(formatRecordRawView(messageRecord));
                return builder;
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        builder = Response.ok()
                .type(MediaType.APPLICATION_JSON_TYPE)
                .entity(formatRecordView(messageRecord, resources));
        return builder;
    }

    private static Exception unwrapException(Exception x) {
        return x;
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String fieldName) {
            try {
                return AS2MessageField.valueOf(fieldName).databaseField;
            } catch (IllegalArgumentException x) {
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
            String signatureAlgorithm = record.getSignatureAlgorithm();
            return StringUtils.isNotEmpty(signatureAlgorithm) ? signatureAlgorithm : "";
        }

        public String getEncryption() {
            String encryptionAlgorithm = record.getEncryptionAlgorithm();
            if (!StringUtils.isNotEmpty(encryptionAlgorithm)) {
                return "";
            }
            if (encryptionAlgorithm.contains("")) {
                return EncryptionAlgorithm.forOid(encryptionAlgorithm).name();
            } else {
                EncryptionAlgorithm encryption = EncryptionAlgorithm.forName(encryptionAlgorithm);
                return (encryption != null) ? encryption.name() : encryptionAlgorithm;
            }
        }

    }

}
