package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.as2.protocol.mime.EncryptionAlgorithm;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.MimeMessageBuilder;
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

@Tags(value = {@Tag(name = "Domain"), @Tag(name = "Domain | AS2")})
public class AS2MessageResource extends AbstractDomainResource {
    private static final String RAW_FORMAT;
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\b';
        int offset = -1;
        outer: while (true) {
            int key = 70;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int nextState = -1;
            while (true) {
                int state = nextState;
                int stateCopy = nextState;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seed = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int currentLimit = limit;
                        char[] bufferRef = buffer;
                        int seedRef = seed;
                        limit = currentLimit;
                        if (currentLimit <= pos) {
                            String value = new String(buffer).intern();
                            int limitRef = limit;
                            switch (state) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    RAW_FORMAT = AS2MessageResource.strings[6];
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            key = 92;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            nextState = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int mixSeed = seed;
                    char[] target = buffer;
                    int targetPos = pos;
                    while (true) {
                        char[] out = target;
                        int outPos = targetPos;
                        int mix = mixSeed;
                        char ch = target[targetPos];
                        int salt;
                        switch (pos % 7) {
                            case 0:
                                salt = 19;
                                break;
                            case 1:
                                salt = 43;
                                break;
                            case 2:
                                salt = 78;
                                break;
                            case 3:
                                salt = 18;
                                break;
                            case 4:
                                salt = 106;
                                break;
                            case 5:
                                salt = 96;
                                break;
                            default:
                                salt = 69;
                                break;
                        }
                        out[outPos] = (char) (ch ^ (mix ^ salt));
                        pos++;
                        if (seed != 0) {
                            checkEnd = 1;
                            break;
                        }
                        mixSeed = seed;
                        target = buffer;
                        targetPos = seed;
                    }
                }
            }
        }
    }

    public AS2MessageResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request, domainName);
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Operation(summary = "List AS2 message summaries",
            description = "Obtains domain AS2 messages information.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Domain AS2 messages information"),
                    @ApiResponse(responseCode = "500",
                            description = "Internal server error"),
            })
    public Page list(@BeanParam PageRequestData pageRequestData) throws RestOperationException {
        assertAuthenticated();
        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestData, new PageFieldConverter());
            return session().getAS2MessagePage(domainName, pageRequest);
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @Operation(summary = "Get AS2 message",
            description = "Obtains domain AS2 message record.",
            responses = {
                @ApiResponse(responseCode = "200",
                        description = "AS2 Message record"),
                @ApiResponse(responseCode = "500",
                        description = "Internal server error"),
            })
    public Response get(@PathParam("id") @Parameter(description = "Message ID", required = true) String messageId,
                        @QueryParam("out") @Parameter(description = "Output format", schema = @Schema(allowableValues = "raw")) String out,
                        @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageId);
        try {
            AS2MessageRecord record = session().getAS2Message(domainName, messageId);
            return responseBuilderFor(record, out, resources).build();
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @DELETE
    @Path("/{id}")
    @Operation(summary = "Delete AS2 message",
            description = "Deletes domain AS2 message record.",
            responses = {
                    @ApiResponse(responseCode = "204",
                            description = "Deleted successfully"),
                    @ApiResponse(responseCode = "400",
                            description = "Bad parameters"),
                    @ApiResponse(responseCode = "500",
                            description = "Internal server error"),
            })
    public void delete(@PathParam("id") @Parameter(description = "Message ID", required = true) String messageId) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageId);
        try {
            session().deleteAS2Message(domainName, messageId);
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @POST
    @Path("/{id}/resend")
    @Operation(summary = "Resend AS2 message",
            description = "Resends domain AS2 message.",
            responses = {
                    @ApiResponse(responseCode = "500",
                            description = "Internal server error"),
            })
    public void resend(@PathParam("id") @Parameter(description = "Message ID", required = true) String messageId) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageId);
        try {
            session().resendAS2Message(domainName, messageId);
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Path("/{id}/message-request")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @Operation(summary = "Get AS2 message request",
            description = "Obtains domain AS2 message request.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "AS2 Message request"),
                    @ApiResponse(responseCode = "500",
                            description = "Internal server error"),
            })
    public Response requestFor(@PathParam("id") @Parameter(description = "Message ID", required = true) String messageId,
                        @QueryParam("out") @Parameter(description = "Output format", schema = @Schema(allowableValues = "raw")) String out,
                        @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageId);
        try {
            AS2MessageRecord record = session().getAS2MessageRequest(domainName, messageId);
            return responseBuilderFor(record, out, resources).build();
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Path("/{id}/message-receipt")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @Operation(summary = "Get AS2 message receipt",
            description = "Obtains domain AS2 message receipt.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "AS2 Message receipt"),
                    @ApiResponse(responseCode = "500",
                            description = "Internal server error"),
            })
    public Response receiptFor(@PathParam("id") @Parameter(description = "Message ID", required = true) String messageId,
                        @QueryParam("out") @Parameter(description = "Output format", schema = @Schema(allowableValues = "raw")) String out,
                        @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(messageId);
        try {
            AS2MessageRecord record = session().getAS2MessageReceipt(domainName, messageId);
            return responseBuilderFor(record, out, resources).build();
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @POST
    @Path("/{id}/file")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Operation(summary = "Get AS2 message file",
            description = "Obtains domain AS2 message file.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "AS2 Message file",
                            content = @Content(mediaType = MediaType.APPLICATION_OCTET_STREAM,
                                    schema = @Schema(type = "string", format = "binary"))),
                    @ApiResponse(responseCode = "404",
                            description = "File not found"),
                    @ApiResponse(responseCode = "500",
                            description = "Internal server error"),
            })
    public Response downloadFile(@PathParam("id") @Parameter(description = "Message ID", required = true) String messageId,
                                 @QueryParam("x-js-dload") @Parameter(hidden = true) String xJsDload,
                                 @Context Resources resources)
            throws RestOperationException {
        assertAuthenticated();
        try {
            java.nio.file.Path file = Paths.get(session().getAS2MessageFilePath(domainName, messageId));

            return fileDownloadResponse(Files.newInputStream(file), INPUT_STREAM_WRITER, file.getFileName().toString(), xJsDload);
        } catch (NoSuchFileException ex) {
            throw new RestOperationException(ErrorCode.NOT_FOUND, resources.getString(strings[2]), "");
        } catch (IOException ex) {
            throw new RestOperationException(ErrorCode.INTERNAL_ERROR, resources.getString(strings[9]), "");
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    private String formatRecordRawView(AS2MessageRecord record) throws Exception {
        try {
            if (record instanceof AS2RequestRecord) {
                return MimeMessageBuilder.buildRequestMessage((AS2RequestRecord) record);
            }

            if (record instanceof AS2ReceiptRecord) {
                return MimeMessageBuilder.buildReceiptMessage((AS2ReceiptRecord) record);
            }
            return null;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private Object formatRecordView(AS2MessageRecord record, Resources resources) {
        Viewable viewable = null;
        if (record instanceof AS2RequestRecord) {
            AS2RequestRecord requestRecord = ((AS2RequestRecord) record);
            Map<String, Object> model = new HashMap<>(2);
            model.put(strings[4], new AS2RequestRecordModel(requestRecord));
            model.put(strings[5], resources);
            viewable = new Viewable(strings[1], model);
        } else if (record instanceof AS2ReceiptRecord) {
            AS2ReceiptRecord receiptRecord = ((AS2ReceiptRecord) record);
            Map<String, Object> model = new HashMap<>(2);
            model.put(strings[8], receiptRecord);
            model.put(strings[0], resources);
            viewable = new Viewable(strings[7], model);
        }
        return viewable;
    }

    private Response.ResponseBuilder responseBuilderFor(AS2MessageRecord record, String out, Resources resources) throws Exception {
        try {
            if (strings[3].equalsIgnoreCase(out)) {
                return Response.ok().type(MediaType.TEXT_PLAIN_TYPE).entity(formatRecordRawView(record));
            }
            return Response.ok().type(MediaType.APPLICATION_JSON_TYPE).entity(formatRecordView(record, resources));
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String field) {
            try {
                return AS2MessageField.valueOf(field).databaseField;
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
            String oid = record.getSignatureAlgorithm();
            return StringUtils.isNotBlank(oid) ? oid : "";
        }

        public String getEncryption() {
            String oidOrName = record.getEncryptionAlgorithm();
            if (!StringUtils.isNotBlank(oidOrName)) {
                return "";
            }
            if (oidOrName.contains("")) {
                return EncryptionAlgorithm.forOid(oidOrName).name();
            }

            EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithm.forName(oidOrName);
            return encryptionAlgorithm != null ? encryptionAlgorithm.name() : oidOrName;
        }
    }
}
