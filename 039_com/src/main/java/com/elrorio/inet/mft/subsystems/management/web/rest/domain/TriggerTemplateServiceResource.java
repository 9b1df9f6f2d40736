package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.jaxrs.annotation.JacksonFeatures;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.TriggerAction;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.SwaggerTools;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mftserver.operation.AccountImportParseException;
import com.elrorio.inet.mftserver.operation.ActionValidationException;
import com.elrorio.inet.mftserver.operation.AdminSession;
import com.elrorio.inet.mftserver.operation.DuplicateAccountException;
import com.elrorio.inet.mftserver.operation.InvalidAccountDataException;
import com.elrorio.inet.mftserver.operation.SessionOperationException;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplatePromoteData;
import com.elrorio.util.StreamUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.Explode;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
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
        @Tag(name = "domain"),
        @Tag(name = "trigger templates")
})
public class TriggerTemplateServiceResource extends AbstractDomainResource {

    private static final int[] TEXT_MASK = {1, 88, 38, 98, 15, 58, 127};
    private static final String[] TEXTS;

    static {
        String[] texts = new String[7];
        int count = decodeTexts(texts, 0, "", 38, 97);
        decodeTexts(texts, count, "", 14, 74);
        TEXTS = texts;
    }

    // Entries are length-prefixed (the first length is given) and XOR-masked with the key and TEXT_MASK.
    private static int decodeTexts(String[] target, int index, String data, int firstLength, int key) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ TEXT_MASK[k % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position++);
        }
    }

    public TriggerTemplateServiceResource(ServletContext context, HttpServletRequest request, String sessionId) {
        super(context, request, sessionId);
    }

    @GET
    @Path("/names")
    @Operation(
            summary = "Get trigger template names",
            description = "Obtains domain trigger templates names.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain trigger templates names"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Set<String> names() {
        assertAuthenticated();

        try {

            PageRequest allRecords = PageRequest.allRecords();
            return session().getTriggerTemplateSummaries(domainName, allRecords).getRecords()
                    .stream()
                    .map(p -> p.name)
                    .collect(Collectors.toCollection(TreeSet::new));

        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import trigger templates",
            description = "Import domain trigger templates.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Trigger templates imported successfully"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad trigger templates data"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    @SneakyThrows
    public Response importTemplates(
            @Parameter(description = "Trigger template data file", required = true, schema = @Schema(type = "string", format = "binary"))
            @FormDataParam("file") InputStream stream,
            @Parameter(description = "Overwrite", schema = @Schema(type = "boolean"))
            @FormDataParam("overwrite") boolean overwrite,
            @Context Resources resources,
            @Context Providers providers) throws RestOperationException {

        assertAuthenticated();
        assertIsTrue(stream != null);

        try {
            session().importTriggerTemplates(domainName, stream, overwrite);
            return Response.ok().build();

        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(TEXTS[1]), "");

        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(TEXTS[2]), e.getMessage());

        } catch (AccountImportParseException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(TEXTS[6], e.line, e.column), e.getMessage());

        } catch (Throwable e) {
            throw wrap(e);
        } finally {

            StreamUtils.closeQuietly(stream);
        }
    }

    @POST
    @Path("/export")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    @JacksonFeatures(serializationEnable = {SerializationFeature.INDENT_OUTPUT})
    @Operation(
            summary = "Export trigger templates",
            description = "Exports domain trigger templates.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain trigger templates",
                            content = @Content(
                                    array = @ArraySchema(
                                            schema = @Schema(implementation = TriggerTemplateData.class)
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
    @SneakyThrows
    public Response exportTemplates(
            @FormParam("names")
            @Parameter(
                    required = true,
                    explode = Explode.TRUE,
                    schema = @Schema(description = "Template name")
            )
            Set<String> names,
            @FormParam("filename")
            @DefaultValue("trigger-templates.txt")
            @Parameter(required = true, schema = @Schema(description = "Output filename"))
            String filename,
            @QueryParam("x-js-dload")
            @DefaultValue("")
            @Parameter(hidden = true)
            String downloadToken) {

        assertAuthenticated();
        assertIsTrue(names != null);
        assertRequestValid(names);

        try {
            Set processedNames = SwaggerTools.explodeParameter(names);

            InputStream stream = session().exportTriggerTemplates(domainName, processedNames);
            return fileDownloadCompleteResponse(filename, downloadToken)
                    .entity(stream)
                    .build();

        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/promote")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Promote trigger templates",
            description = "Promote domain trigger templates.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Trigger templates promoted successfully"
                    ),
                    @ApiResponse(
                            responseCode = "409",
                            description = "Template name conflict"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    @SneakyThrows
    public Response promoteTemplates(TriggerTemplatePromoteData data,
                                     @Context Resources resources) {

        assertAuthenticated();
        assertIsTrue(data != null);
        assertRequestValid(data.templateNames);

        try {
            session().promoteTriggerTemplates(domainName, data);
            return Response.ok().build();

        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ErrorCode.ALREADY_EXISTS, resources.getString(TEXTS[3]), e.getMessage());

        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/actions/{action-name}")
    @Operation(
            summary = "Create trigger template action",
            description = "Creates domain trigger template action.",
            responses = {
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public TriggerTemplateData.ActionEntry createTriggerActionContext(@PathParam("action-name") String action) {
        assertAuthenticated();
        assertRequestValid(new String[]{action});
        try {
            assertDomainValid();

            AdminSession session = session();
            assertActionSupported(action, session.getTriggerActions(domainName));

            return new TriggerTemplateData.ActionEntry(
                    session.createActionEntryId(domainName),
                    action,
                    Collections.emptyMap(),
                    "",
                    null,
                    null
            );

        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/validate-action")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Test Action context",
            description = "Test trigger template action context.",
            responses = {
                    @ApiResponse(
                            responseCode = "400",
                            description = "Test failed."
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    @SneakyThrows
    public void validateActionContext(@Parameter(required = true, description = "Action JSON")
                                      @FormDataParam("action") TriggerTemplateData.ActionEntry actionEntry,
                                      @Parameter(required = true, description = "Event type", schema = @Schema(type = "string"))
                                      @FormDataParam("event") String eventType,
                                      @Context Providers providers,
                                      @Context Resources resources) {

        assertAuthenticated();
        assertRequestValid(new Object[]{actionEntry, eventType});

        try {
            session().validateTriggerActions(domainName, eventType, new TriggerTemplateData.ActionEntry[]{actionEntry});
            Response.ok().build();

        } catch (ActionValidationException e) {

            ErrorCode errorCode = ErrorCode.INVALID_PARAMETERS;

            String message = e.error.isEmpty() ?
                    resources.getString(TEXTS[0], e.detail,
                            TriggerAction.getActionName(e.action)) :
                    resources.getString(TEXTS[4], e.error,
                            TriggerAction.getActionName(e.action));
            throw new RestOperationException(errorCode, message, "");

        } catch (Throwable e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, e.getMessage(), "");
        }
    }

    @SneakyThrows
    private void assertActionSupported(String action, List<Action> actions) throws SessionOperationException {
        if (actions.stream().anyMatch(a -> a.getClass().getName().equals(action))) {
            return;
        }
        throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, TEXTS[5], action);
    }

}
