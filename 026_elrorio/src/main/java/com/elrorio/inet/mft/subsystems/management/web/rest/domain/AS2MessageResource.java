package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.as2.protocol.crypto.EncryptionAlgorithm;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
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

@Tags({
        @Tag(name = "Domain"),
        @Tag(name = "Domain | AS2")
})
public class AS2MessageResource extends AbstractDomainResource {

    private static final String RAW_FORMAT;
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001e';
        int key = 118;
        boolean secondPart = false;
        int position = -1;
        while (true) {
            char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            key = 38;
            position = -1;
        }
        STRINGS = decoded;
        RAW_FORMAT = STRINGS[5];
    }

    public AS2MessageResource(ServletContext servletContext, HttpServletRequest httpRequest, String domainName) {
        super(servletContext, httpRequest, domainName);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "List AS2 message summaries",
            description = "Obtains domain AS2 messages information.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain AS2 messages information"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Page list(@BeanParam PageRequestData requestData) throws RestOperationException {
        assertAuthenticated();
        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(requestData, new PageFieldConverter());
            return session().getAS2Messages(domainName, pageRequest);
        } catch(Exception e) {
            throw wrap(e);
        }
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String fieldName) {
            try {
                return AS2MessageField.valueOf(fieldName).databaseField;
            } catch(IllegalArgumentException e) {
                return null;
            }
        }
    }

    @GET
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @Operation(
            summary = "Get AS2 message",
            description = "Obtains domain AS2 message record.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "AS2 Message record"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Response get(@PathParam("id") @Parameter(description = "Message ID", required = true) String messageId,
                        @QueryParam("out") @Parameter(description = "Output format", schema = @Schema(allowableValues = "raw")) String outputFormat,
                        @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageId);
        try {
            AS2MessageRecord record = session().getAS2Message(domainName, messageId);
            return responseBuilderFor(record, outputFormat, resources).build();
        } catch(Exception error) {
            throw wrap(error);
        }
    }

    @DELETE
    @Path("/{id}")
    @Operation(
            summary = "Delete AS2 message",
            description = "Deletes domain AS2 message record.",
            responses = {
                    @ApiResponse(
                            responseCode = "204",
                            description = "Deleted successfully"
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
    public void delete(@PathParam("id") @Parameter(description = "Message ID", required = true) String messageId) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageId);
        try {
            session().deleteAS2Message(domainName, messageId);
        } catch(Exception error) {
            throw wrap(error);
        }
    }

    @POST
    @Path("/{id}/resend")
    @Operation(
            summary = "Resend AS2 message",
            description = "Resends domain AS2 message.",
            responses = {
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public void resend(@PathParam("id") @Parameter(description = "Message ID", required = true) String messageId) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageId);
        try {
            session().resendAS2Message(domainName, messageId);
        } catch(Exception error) {
            throw wrap(error);
        }
    }

    @Path("/{id}/message-request")
    @GET
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @Operation(
            summary = "Get AS2 message request",
            description = "Obtains domain AS2 message request.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "AS2 Message request"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Response requestFor(@PathParam("id") @Parameter(description = "Message ID", required = true) String messageId,
                               @QueryParam("out") @Parameter(description = "Output format", schema = @Schema(allowableValues = "raw")) String outputFormat,
                               @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageId);
        try {
            AS2MessageRecord record = session().getAS2MessageRequest(domainName, messageId);
            return responseBuilderFor(record, outputFormat, resources).build();
        } catch(Exception error) {
            throw wrap(error);
        }
    }

    @Path("/{id}/message-receipt")
    @GET
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @Operation(
            summary = "Get AS2 message receipt",
            description = "Obtains domain AS2 message receipt.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "AS2 Message receipt"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Response receiptFor(@PathParam("id") @Parameter(description = "Message ID", required = true) String messageId,
                               @QueryParam("out") @Parameter(description = "Output format", schema = @Schema(allowableValues = "raw")) String outputFormat,
                               @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageId);
        try {
            AS2MessageRecord record = session().getAS2MessageReceipt(domainName, messageId);
            return responseBuilderFor(record, outputFormat, resources).build();
        } catch(Exception error) {
            throw wrap(error);
        }
    }

    @POST
    @Path("/{id}/file")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Operation(
            summary = "Get AS2 message file",
            description = "Obtains domain AS2 message file.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "AS2 Message file",
                            content = @Content(
                                    mediaType = MediaType.APPLICATION_OCTET_STREAM,
                                    schema = @Schema(
                                            type = "string",
                                            format = "binary"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "File not found"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Response downloadFile(@PathParam("id") @Parameter(description = "Message ID", required = true)String messageId,
                                 @QueryParam("x-js-dload") @Parameter(hidden = true) String dload,
                                 @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        try {
            String filePath = session().getAS2MessageFilePath(domainName, messageId);
            java.nio.file.Path path = Paths.get(filePath);
            return fileDownloadResponse(Files.newInputStream(path), INPUT_STREAM_WRITER, path.getFileName().toString(), dload);
        } catch(NoSuchFileException noFile) {
            throw new RestOperationException(ErrorCode.NOT_FOUND, resources.getString(STRINGS[0]), "");
        } catch(IOException io) {
            throw new RestOperationException(ErrorCode.INTERNAL_ERROR, resources.getString(STRINGS[4]), "");
        } catch(Throwable e) {
            throw wrap(e);
        }
    }

    private String formatRecordRawView(AS2MessageRecord record) throws Exception {
        if(record instanceof AS2RequestRecord) {
            return AS2RecordFormatter.formatRequest((AS2RequestRecord) record);
        } else if(record instanceof AS2ReceiptRecord) {
            return AS2RecordFormatter.formatReceipt((AS2ReceiptRecord) record);
        } else {
            return null;
        }
    }

    private Object formatRecordView(AS2MessageRecord record, Resources resources) {
        Viewable entity = null;
        if(record instanceof AS2RequestRecord) {
            AS2RequestRecord r = (AS2RequestRecord) record;
            Map<String, Object> view = new HashMap<>(2);
            view.put(STRINGS[3], new AS2RequestRecordModel(r));
            view.put(STRINGS[6], resources);
            entity = new Viewable(STRINGS[2], view);
        } else if(record instanceof AS2ReceiptRecord) {
            AS2ReceiptRecord r = (AS2ReceiptRecord) record;
            Map<String, Object> view = new HashMap<>(2);
            view.put(STRINGS[8], r);
            view.put(STRINGS[1], resources);
            entity = new Viewable(STRINGS[7], view);
        }
        return entity;
    }

    private Response.ResponseBuilder responseBuilderFor(AS2MessageRecord record, String outputFormat, Resources resources) throws Exception {
        if(STRINGS[9].equalsIgnoreCase(outputFormat)) {
            return Response.ok()
                    .type(MediaType.TEXT_PLAIN_TYPE)
                    .entity(formatRecordRawView(record));
        } else {
            return Response.ok()
                    .type(MediaType.APPLICATION_JSON_TYPE)
                    .entity(formatRecordView(record, resources));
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
            return StringUtils.isNotEmpty(record.getSignatureAlgorithm()) ? record.getSignatureAlgorithm() : "";
        }

        public String getEncryption() {
            if(StringUtils.isNotEmpty(record.getEncryptionAlgorithm())) {
                String name = record.getEncryptionAlgorithm();
                if(name.contains("")) {
                    return EncryptionAlgorithm.forOid(name).name();
                }
                EncryptionAlgorithm algorithm = EncryptionAlgorithm.forName(name);
                return algorithm != null ? algorithm.name() : name;
            } else {
                return "";
            }
        }
    }
}
