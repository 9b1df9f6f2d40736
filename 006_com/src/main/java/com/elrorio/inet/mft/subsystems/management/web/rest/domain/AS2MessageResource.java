package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.as2.protocol.mime.EncryptionRecipient;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.MimeMessageWriter;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.ModificationTimeParser;
import com.elrorio.util.TextUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.IOException;
import java.io.InputStream;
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

    private static final String[] messageStrings;

    private static final String RAW_FORMAT;

    static {
        // decodes the length-prefixed, XOR-masked string table
        String[] decoded = new String[10];
        int count = 0;
        for (int part = 0; part < 2; part++) {
            String str = part == 0 ? "" : "";
            char segmentLength = '\b';
            int seed = part == 0 ? 46 : 87;
            int i = -1;
            while (true) {
                i++;
                char[] strArr = str.substring(i, i + segmentLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 25;
                            break;
                        case 1:
                            mask = 15;
                            break;
                        case 2:
                            mask = 71;
                            break;
                        case 3:
                            mask = 38;
                            break;
                        case 4:
                            mask = 15;
                            break;
                        case 5:
                            mask = 111;
                            break;
                        default:
                            mask = 48;
                            break;
                    }
                    strArr[j] = (char) (strArr[j] ^ (seed ^ mask));
                    j++;
                } while (j < strArr.length);
                decoded[count++] = new String(strArr).intern();
                i += segmentLength;
                if (i >= str.length()) {
                    break;
                }
                segmentLength = str.charAt(i);
            }
        }
        messageStrings = decoded;
        RAW_FORMAT = messageStrings[5];
    }

    public AS2MessageResource(ServletContext servletContext, HttpServletRequest httpServletRequest, String domainName) {
        super(servletContext, httpServletRequest, domainName);
    }

    @GET
    @Operation(
            summary = "List AS2 message summaries",
            description = "Obtains domain AS2 messages information.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain AS2 messages information"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Produces(MediaType.APPLICATION_JSON)
    public Page list(@BeanParam PageRequestData params) throws RestOperationException {
        assertAuthenticated();
        try {

            PageRequest pageRequest = PageRequestFactory.pageRequestOf(params, new PageFieldConverter());
            return session().listAS2Messages(domainName, pageRequest);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{id}")
    @Operation(
            summary = "Get AS2 message",
            description = "Obtains domain AS2 message record.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "AS2 Message record"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    public Response get(@PathParam("id")
        @Parameter(description = "Message ID", required = true) String id,
        @QueryParam("out")
        @Parameter(
            description = "Output format",
            schema = @Schema(allowableValues = "raw")) String outputFormat,
        @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            AS2MessageRecord messageRecord = session().getAS2Message(domainName, id);
            return responseBuilderFor(messageRecord, outputFormat, resources).build();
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
    public void delete(@PathParam("id")
        @Parameter(description = "Message ID", required = true) String id) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            session().deleteAS2Message(domainName, id);
        } catch(Exception e) {
            throw wrap(e);
        }
    }

    @POST
    @Operation(
            summary = "Resend AS2 message",
            description = "Resends domain AS2 message.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Path("/{id}/resend")
    public void resend(@PathParam("id")
        @Parameter(description = "Message ID", required = true) String id) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            session().resendAS2Message(domainName, id);
        } catch(Exception e) {
            throw wrap(e);
        }
    }

    @GET
    @Operation(
            summary = "Get AS2 message request",
            description = "Obtains domain AS2 message request.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "AS2 Message request"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Path("/{id}/message-request")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    public Response requestFor(@PathParam("id")
        @Parameter(description = "Message ID", required = true) String id,
        @QueryParam("out")
        @Parameter(
            description = "Output format",
            schema = @Schema(allowableValues = "raw")) String outputFormat,
        @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            AS2RequestRecord record = session().getAS2MessageRequest(domainName, id);
            return responseBuilderFor(record, outputFormat, resources).build();
        } catch (Exception e) {
            throw wrap(e);
        }
    }


    @GET
    @Operation(
            summary = "Get AS2 message receipt",
            description = "Obtains domain AS2 message receipt.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "AS2 Message receipt"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Path("/{id}/message-receipt")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    public Response receiptFor(@PathParam("id")
        @Parameter(description = "Message ID", required = true) String id,
        @QueryParam("out")
        @Parameter(
            description = "Output format",
            schema = @Schema(allowableValues = "raw")) String outputFormat,
        @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            AS2ReceiptRecord receiptRecord = session().getAS2MessageReceipt(domainName, id);
            return responseBuilderFor(receiptRecord, outputFormat, resources).build();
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
                    @ApiResponse(responseCode = "200",
                                    description = "AS2 Message file",
                                    content = @Content(
                                            mediaType = MediaType.APPLICATION_OCTET_STREAM,
                                            schema = @Schema(type = "string", format = "binary"))),
                    @ApiResponse(responseCode = "404", description = "File not found"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response downloadFile(
            @PathParam("id") @Parameter(description = "Message ID", required = true) String id,
            @QueryParam("x-js-dload") @Parameter(hidden = true) String downloadFlag,
            @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        try {
            String contentRootPath = session().getAS2MessageFilePath(domainName, id);
            java.nio.file.Path path = Paths.get(contentRootPath);
            InputStream inputStream = Files.newInputStream(path);
            return fileDownloadResponse(inputStream, INPUT_STREAM_WRITER, path.getFileName().toString(), downloadFlag);
        } catch (NoSuchFileException e) {
            throw new RestOperationException(
                    ErrorCode.NOT_FOUND,
                    resources.getString(messageStrings[2]),
                    ""
            );
        } catch (IOException e) {
            throw new RestOperationException(
                    ErrorCode.INTERNAL_ERROR,
                    resources.getString(messageStrings[1]),
                    ""
            );
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private String formatRecordRawView(AS2MessageRecord messageRecord) throws Exception {
        try {
            if (messageRecord instanceof AS2RequestRecord) {
                return MimeMessageWriter.buildRequestMessage((AS2RequestRecord) messageRecord);
            }
        } catch (Exception e) {
            throw identityException(e);
        }
        try {
            if (messageRecord instanceof AS2ReceiptRecord) {
                return MimeMessageWriter.buildReceiptMessage((AS2ReceiptRecord) messageRecord);
            }
            return null;
        } catch (Exception e) {
            throw identityException(e);
        }
    }

    private Object formatRecordView(AS2MessageRecord messageRecord, Resources resources) {

        Viewable viewable = null;
        if (messageRecord instanceof AS2RequestRecord) {
            AS2RequestRecord record = (AS2RequestRecord) messageRecord;
            Map<String, Object> model = new HashMap<>(2);
            String[] as2MessageStrings = messageStrings;
            model.put(as2MessageStrings[7], new AS2RequestRecordModel(record));
            model.put(as2MessageStrings[0], resources);
            viewable = new Viewable(as2MessageStrings[9], model);
        } else if (messageRecord instanceof AS2ReceiptRecord) {
            AS2ReceiptRecord record = (AS2ReceiptRecord) messageRecord;
            Map<String, Object> model = new HashMap<>(2);
            String[] as2MessageStrings = messageStrings;
            model.put(as2MessageStrings[6], record);
            model.put(as2MessageStrings[8], resources);

            viewable = new Viewable(as2MessageStrings[3], model);
        }
        return viewable;
    }

    private Response.ResponseBuilder responseBuilderFor(
            AS2MessageRecord messageRecord, String outputFormat, Resources resources
    ) throws Exception {
        try {
            return messageStrings[4].equalsIgnoreCase(outputFormat)
                    ? Response.ok().type(MediaType.TEXT_PLAIN_TYPE)
                    .entity(formatRecordRawView(messageRecord))
                    : Response.ok().type(MediaType.APPLICATION_JSON_TYPE)
                    .entity(formatRecordView(messageRecord, resources));
        } catch (Exception e) {
            throw identityException(e);
        }
    }

    private static Exception identityException(Exception e) {
        return e;
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(String s) {
            try {
                return ModificationTimeParser.valueOf(s).databaseField;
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
            String signatureAlgorithm = record.getSignatureAlgorithm();
            return TextUtil.isNotBlank(signatureAlgorithm) ? signatureAlgorithm : "";
        }

        public String getEncryption() {
            String encryptionAlgorithm = record.getEncryptionAlgorithm();
            if (!TextUtil.isNotBlank(encryptionAlgorithm)) {
                return "";
            } else {
                if (encryptionAlgorithm.contains("")) {
                    EncryptionRecipient forOID = EncryptionRecipient.forOid(encryptionAlgorithm);
                    return forOID.name();
                } else {
                    EncryptionRecipient forName = EncryptionRecipient.forName(encryptionAlgorithm);
                    return forName != null ? forName.name() : encryptionAlgorithm;
                }
            }
        }
    }
}
