package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.jaxrs.annotation.JacksonFeatures;
import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.FreemarkerRenderingService;
import com.elrorio.inet.mft.subsystems.management.web.rest.PageRenderingService;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.TriggerAction;
import com.elrorio.inet.mft.subsystems.management.web.rest.TriggerEvent;
import com.elrorio.inet.mft.subsystems.management.web.rest.TriggerOperator;
import com.elrorio.inet.mft.subsystems.management.web.rest.TriggerProperty;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Encrypted;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.SwaggerTools;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.subsystems.triggers.TriggerPropertyVariable;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mft.subsystems.web.ui.core.FieldTemplateResolver;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.EventClassAliases;
import com.elrorio.inet.mftserver.adapter.TriggerFieldColumn;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.ConditionExpressionFactory;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.ParseException;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.TokenMgrError;
import com.elrorio.inet.mftserver.operation.ParameterValueException;
import com.elrorio.inet.mftserver.operation.NamedClassReference;
import com.elrorio.inet.mftserver.operation.RangeException;
import com.elrorio.inet.mftserver.operation.FaultException;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.inet.mftserver.operation.trigger.TriggerPromoteData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerStateSummary;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.FunctionExpression;
import com.elrorio.util.workflow.VariableExpression;
import com.elrorio.util.workflow.operators.ContainsOperator;
import com.elrorio.util.workflow.operators.EqualsOperator;
import com.elrorio.util.workflow.operators.MatchesOperator;
import com.elrorio.util.workflow.operators.NotContainOperator;
import com.elrorio.util.workflow.operators.NotEqualOperator;
import com.elrorio.util.workflow.operators.NotMatchOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOrEqualOperator;
import com.elrorio.util.workflow.operators.NumberLessOperator;
import com.elrorio.util.workflow.operators.NumberLessOrEqualOperator;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.Explode;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Providers;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces(MediaType.APPLICATION_JSON)
@Tags({
	@Tag(name = "Domain"),
	@Tag(name = "Domain | Triggers")
})
public class TriggerServiceResource extends AbstractDomainResource {

    public TriggerServiceResource(ServletContext context, HttpServletRequest request,
                                  String domainName) {
        super(context, request, domainName);
    }


    @GET
    @Path(value = "/states")
    @Operation(
        summary = "Get trigger states",
        description = "Obtains domain trigger states.",
        responses = {
                @ApiResponse(
                    responseCode = "200",
                    description = "Domain trigger states",
                    content = @Content(
                        array = @ArraySchema(
                            schema = @Schema(implementation = TriggerState.class)
                        )
                    )
                ),
                @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
                )
        }
    )
    public Page<TriggerStateSummary> states(@BeanParam PageRequestData pageRequestData) throws RestOperationException {
        assertAuthenticated();
        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestData, new PageFieldConverter());
            return session().getTriggerStates(domainName, pageRequest);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Path(value = "/states/{id}")
    @Operation(
        summary = "Get trigger state",
        description = "Obtains domain trigger state",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Trigger state"
            ),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error"
            )
        }
    )
    public TriggerState stateFor(
        @PathParam(value = "id") String triggerStateId
    ) {
        assertAuthenticated();
        try {
            return session().getTriggerState(domainName, triggerStateId);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @POST
    @Path("/states/clear")
    @Operation(
        summary = "Clear trigger states",
        description = "Clear domain trigger states.",
        requestBody = @RequestBody(
            description = "Max age millis",
            content = @Content(
                schema = @Schema(
                    required = true,
                    defaultValue = "0",
                    example = "1000",
                    type = "integer"
                )
            )
        ),
        responses = {
                @ApiResponse(
                    responseCode = "204",
                    description = "Cleared successfully"
                ),
                @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
                )
        }
    )
    public void clearStates(Long timeToKeepMillis) throws RestOperationException {
        assertAuthenticated();
        try {
            session().clearTriggerStates(domainName, Time.millis(timeToKeepMillis != null ? timeToKeepMillis : 0));
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @DELETE
    @Path("/states/{id}")
    @Operation(
        summary = "Clear trigger state",
        description = "Clear domain trigger state.",
        responses = {
                @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
                )
        }
    )
    public void deleteState(
        @Parameter(
            description = "Trigger state ID",
            required = true
        ) @PathParam("id") String stateId
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            session().deleteTriggerState(domainName, stateId);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Path(value = "/order/{event-type}")
    @Versioned
    @Operation(
        summary = "Get triggers order",
        description = "Obtains domain triggers order.",
        responses = {
                @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
                )
        }
    )
    public TriggerOrder orderFor(@PathParam("event-type") String eventType) {
        assertAuthenticated();
        assertRequestValid(eventType);
        try {
            return session().getTriggerOrder(domainName, eventType);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }


    @POST
    @Path("/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
        summary = "Import triggers",
        description = "Import domain triggers.",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Trigger data imported successfully"
            ),
            @ApiResponse(
                responseCode = "400",
                description = "Bad trigger data"
            ),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error"
            )
        }
    )
    public Response importTriggers(
        @Parameter(
            description = "Trigger data file",
            required = true,
            schema = @Schema(type = "string", format = "binary")
        ) @FormDataParam("file") InputStream dataStream,
        @Parameter(
            description = "Overwrite",
            required = false,
            schema = @Schema(type = "boolean")
        ) @FormDataParam("overwrite") boolean overwrite,
        @Context Resources resources,
        @Context Providers providers
    ) throws RestOperationException {
        assertAuthenticated();
        assertIsTrue(dataStream != null);
        try {
            session().importTriggers(domainName, dataStream, overwrite);
            return Response.ok().build();
        } catch (FaultException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messages3[5]), "");
        } catch (ParameterValueException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messages3[27]), e.getMessage());
        } catch (RangeException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messages3[16], e.errorCode, e.subCode), e.getMessage());
        } catch (Throwable ex) {
            throw wrap(ex);
        } finally {
            StreamUtils.closeQuietly(dataStream);
        }
    }


    @POST
    @Path("/export")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    @JacksonFeatures(
        serializationEnable = {
            SerializationFeature.INDENT_OUTPUT
        }
    )
    @Operation(
        summary = "Export triggers",
        description = "Exports domain triggers.",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Domain triggers",
                content = @Content(
                    array = @ArraySchema(
                        schema = @Schema(
                            implementation = Trigger.class
                        )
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
    public Response exportTriggers(
        @FormParam("names") @Parameter(
            required = true,
            schema = @Schema(
                description = "Trigger name",
                type = "array"
            ),
            explode = Explode.TRUE
        ) @Schema(
            description = "Trigger name",
            type = "array"
        ) Set<String> names,
        @FormParam("filename") @Parameter(
            required = true,
            schema = @Schema(
                name = "filename",
                description = "Output filename"
            )
        ) @DefaultValue("triggers.txt") String filename,
        @QueryParam("x-js-dload") @DefaultValue("") @Parameter(hidden = true) String downloadFlag
    ) {
        assertAuthenticated();
        assertIsTrue(names != null);
        assertRequestValid(names);
        try {
            InputStream triggerDataStream = session().exportTriggers(domainName, SwaggerTools.explodeParameter(names));
            return fileDownloadCompleteResponse(filename, downloadFlag)
                    .entity(triggerDataStream)
                    .build();
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @POST
    @Path("/promote")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
        summary = "Promote triggers",
        description = "Promote domain triggers.",
        responses = {
                @ApiResponse(
                    responseCode = "200",
                    description = "Triggers promoted successfully"
                ),
                @ApiResponse(
                    responseCode = "409",
                    description = "Trigger name conflict"
                ),
                @ApiResponse(
                        responseCode = "500",
                        description = "Internal server error"
                )
        }
    )
    public Response promoteTriggers(
            TriggerPromoteData promoteData,
            @Context Resources resources
    ) {
        assertAuthenticated();
        assertIsTrue(promoteData != null);
        assertRequestValid(promoteData.triggerNames);
        try {
            session().promoteTriggers(domainName, promoteData);
            return Response.ok().build();
        } catch (ParameterValueException e) {
            throw new RestOperationException(ErrorCode.ALREADY_EXISTS, resources.getString(messages3[21]), e.getMessage());
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @PUT
    @Path("/order/{event-type}")
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
        summary = "Set triggers order",
        description = "Sets domain triggers order.",
        responses = {
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error"
            )
        }
    )
    public TriggerOrder setOrder(
        @PathParam(value = "event-type") String eventType,
        @Versioned @Parameter(description = "Trigger order", required = true) TriggerOrder order
    ) {
        assertAuthenticated();
        assertRequestValid(order);
        assertRequestValid(order.getEventClass());
        assertIsTrue(order.getEventClass().equals(eventType));
        try {
            return session().setTriggerOrder(domainName, order);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Path("/properties")
    @Operation(
        summary = "Get trigger properties",
        description = "Obtains domain trigger properties.",
        responses = {
                @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
                )
        }
    )
    public Collection<TriggerProperty> triggerProperties(@Context Resources resources) throws Exception {
        assertAuthenticated();
        try {
            assertDomainValid();
            Set<TriggerProperty> properties = new TreeSet<>();
            properties.add(new TriggerProperty(TriggerPropertyVariable.NAME.name, resources.getString(messages3[2])));
            properties.add(new TriggerProperty(TriggerPropertyVariable.DESCRIPTION.name, resources.getString(messages3[8])));
            properties.add(new TriggerProperty(TriggerPropertyVariable.EVENT_CLASS.name, resources.getString(messages3[24])));
            properties.add(new TriggerProperty(TriggerPropertyVariable.EXPRESSION.name, resources.getString(messages3[3])));
            properties.add(new TriggerProperty(TriggerPropertyVariable.ERROR_EVENT_ALLOWED.name, resources.getString(messages3[7])));
            properties.add(new TriggerProperty(TriggerPropertyVariable.ASYNCHRONOUS.name, resources.getString(messages3[18])));
            properties.add(new TriggerProperty(TriggerPropertyVariable.ASYNCHRONOUS_ACTIONS.name, resources.getString(messages3[26])));
            properties.add(new TriggerProperty(TriggerPropertyVariable.SINGLE_INSTANCE_REQUIRED.name, resources.getString(messages3[11])));
            return properties;
        } catch (Exception e) {
            logError(e);
            throw wrap(e);
        }
    }

    @GET
    @Path("/events")
    @Operation(
        summary = "Get trigger events",
        description = "Obtains domain events.",
        responses = {
                @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
                )
        }
    )
    public List<TriggerEvent> events() {
        assertAuthenticated();
        try {
            assertDomainValid();
            return session().getTriggerEvents(domainName).stream()
                    .map(TriggerEvent::new)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            logError(e);
            throw wrap(e);
        }
    }

    @GET
    @Path("/events/{event-type}")
    @Operation(
        summary = "Get trigger event",
        description = "Obtains domain event.",
        responses = {
                @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
                )
        }
    )
    public Collection<TriggerEvent.Property> eventProperties(@PathParam("event-type") String eventType) {
        assertAuthenticated();
        assertRequestValid(eventType);
        try {
            assertDomainValid();
            FileSystemSession session = session();
            final com.elrorio.util.Resources eventHelp = eventPropertiesHelpOf(eventType);
            return session.getEventProperties(domainName, eventType).stream()
                    .sorted((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()))
                    .map((objectProperty) -> toEventProperty(objectProperty, eventHelp))
                    .collect(Collectors.toList());
        } catch (Throwable ex) {
            logError(ex);
            throw wrap(ex);
        }
    }

    @GET
    @Path("/actions")
    @Operation(
        summary = "Get trigger actions",
        description = "Obtains domain actions.",
        responses = {
                @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
                )
        }
    )
    public List<TriggerAction> actions() {
        assertAuthenticated();
        try {
            assertDomainValid();
            return session().getTriggerActions(domainName).stream()
                    .map(TriggerAction::new)
                    .collect(Collectors.toList());
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Path("/actions/{action-name}")
    @Operation(
        summary = "Get trigger actions",
        description = "Obtains domain actions.",
        responses = {
                @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
                )
        }
    )
    public TriggerAction.Property[] actionProperties(@PathParam("action-name") String actionClassName) {
        assertAuthenticated();
        assertRequestValid(actionClassName);
        try {
            assertDomainValid();
            FileSystemSession session = session();
            FreemarkerRenderingService pageRenderer = FreemarkerRenderingService.serviceFor(FieldTemplateResolver.templateRoot(context), request.getLocale());
            for (Action action : session.getTriggerActions(domainName)) {
                if (action.getClass().getName().equals(actionClassName)) {
                    List<TriggerAction.Property> properties = toActionProperties(action, pageRenderer);
                    return properties.toArray(new TriggerAction.Property[properties.size()]);
                }
            }
        } catch (Throwable ex) {
            throw wrap(ex);
        }
        throw new WebApplicationException(Response.Status.NOT_FOUND);
    }

    @POST
    @Path("/actions/{action-name}")
    @Operation(
        summary = "Create trigger action",
        description = "Creates domain trigger action.",
        responses = {
                @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
                )
        }
    )
    @Encrypted
    public ActionContext createTriggerActionContext(@PathParam("action-name") String actionClassName) {
        assertAuthenticated();
        assertRequestValid(actionClassName);
        try {
            assertDomainValid();
            FileSystemSession session = session();
            List<Action> actions = session.getTriggerActions(domainName);
            assertActionSupported(actionClassName, actions);
            String contextId = session.newActionContextId(domainName);
            Action action = actions.stream()
                    .filter((candidate) -> candidate.getClass().getName().equals(actionClassName))
                    .findFirst()
                    .get();
            ActionContext actionContext = new ActionContext();
            actionContext.setId(contextId);
            actionContext.setName(newActionName(action.getClass(), contextId));
            actionContext.setActionClass(action.getClass());
            return actionContext;
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Path("/functions")
    @Operation(
        summary = "Get trigger functions",
        description = "Obtains domain functions.",
        responses = {
                @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
                )
        }
    )
    public List<Function> functions() throws Exception {
        assertAuthenticated();
        try {
            assertDomainValid();
            return session().getTriggerFunctions(domainName);
        } catch (Exception e) {
            logError(e);
            throw wrap(e);
        }
    }

    @GET
    @Path("/operators")
    @Operation(
        hidden = true,
        summary = "Get expression operators",
        description = "Obtains domain trigger expression operators",
        responses = {
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error"
            )
        }
    )
    public List operators(@Context Resources resources) {
        assertAuthenticated();
        try {
            assertDomainValid();
            List<TriggerOperator> operators = new ArrayList<>();
            operators.add(TriggerOperator.create(EqualsOperator.class));
            operators.add(TriggerOperator.create(NotEqualOperator.class));
            operators.add(TriggerOperator.create(NumberLessOperator.class));
            operators.add(TriggerOperator.create(NumberGreaterOperator.class));
            operators.add(TriggerOperator.create(NumberLessOrEqualOperator.class));
            operators.add(TriggerOperator.create(NumberGreaterOrEqualOperator.class));
            operators.add(TriggerOperator.create(ContainsOperator.class));
            operators.add(TriggerOperator.create(NotContainOperator.class));
            operators.add(TriggerOperator.create(MatchesOperator.class));
            operators.add(TriggerOperator.create(NotMatchOperator.class));
            return operators;
        } catch (Exception e) {
            logError(e);
            throw wrap(e);
        }
    }


    @POST
    @Path("/parse-expression")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
        hidden = true,
        summary = "Parse trigger expression",
        description = "Parses domain trigger expression",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Trigger expression"
            ),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error"
            )
        }
    )
    public UnaryFunction<ExpressionContext, Object> parseExpression(@Parameter(description = "Expression", required = true) String expression) {
        assertAuthenticated();
        try {
            assertDomainValid();
            if (expression == null || expression.isEmpty()) {
                return null;
            }
            return ConditionExpressionFactory.parse(expression);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @POST
    @Path("/validate-expression")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.TEXT_PLAIN)
    @Operation(
        summary = "Test expression",
        description = "Tests trigger expression.",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Returns true if expression is valid"
            ),
            @ApiResponse(
                responseCode = "400",
                description = "Bad trigger expression"
            ),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error"
            )
        }
    )
    public boolean validateExpressionString(
        @BeanParam ExpressionStringData expressionData,
        @Context Resources resources
    ) {
        assertAuthenticated();
        try {
            validateExpressionStringJson(expressionData, resources);
            return true;
        } catch (RestOperationException ex) {
            throw new RestOperationException(
                    ErrorCode.INVALID_PARAMETERS,
                    ex.getMessage(),
                    ""
            );
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @POST
    @Path("/validate-expression")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
        hidden = true,
        summary = "Validate expression",
        description = "Validates trigger expression.",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Returns if expression is valid"
            ),
            @ApiResponse(
                responseCode = "400",
                description = "Bad trigger expression"
            ),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error"
            )
        }
    )
    public Response validateExpressionStringJson(
        ExpressionStringData expressionData,
        @Context Resources resources
    ) {
        assertAuthenticated();
        try {
            assertDomainValid();
            if (expressionData != null && !expressionData.isEmpty()) {
                assertRequestValid(expressionData.eventType);
                FileSystemSession session = session();
                validateExpression(
                        ConditionExpressionFactory.parse(expressionData.expression),
                        expressionData.eventType,
                        triggerProperties(resources),
                        session.getTriggerEvents(domainName),
                        session.getTriggerFunctions(domainName),
                        resources
                );
            }
            return Response.ok().build();
        } catch (RestOperationException | ParseException | TokenMgrError ex) {
            throw new RestOperationException(
                    ErrorCode.INVALID_PARAMETERS,
                    resources.getString(messages3[19]),
                    ex.getMessage()
            );
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }


    public static class ExpressionStringData {
        public String eventType;
        public String expression;

        @JsonCreator
        public static ExpressionStringData create(
                @JsonProperty(value = "event", required = true) String eventType,
                @JsonProperty(value = "expression", required = true) String expression
        ) {
            ExpressionStringData expressionStringData = new ExpressionStringData();
            expressionStringData.eventType = eventType;
            expressionStringData.expression = expression;
            return expressionStringData;
        }

        @FormParam("event")
        @Schema(name = "event", description = "Event type", required = true)
        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        @FormParam("expression")
        @Schema(name = "expression", description = "Expression string", required = true)
        public void setExpression(String expression) {
            this.expression = expression;
        }

        public boolean isEmpty() {
            return eventType == null || eventType.isEmpty() || expression == null || expression.isEmpty();
        }
    }

    @POST
    @Path("/test-expression")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
        summary = "Test expression",
        description = "Tests trigger expression.",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Returns true if expression is valid, false otherwise"
            )
        }
    )
    public Response testExpression(
        @QueryParam("query")
        @Parameter(description = "Expression", required = true) String expression,
        @Parameter(required = true, description = "Event type", schema = @Schema(type = "string"))
        @FormDataParam("event") String eventType,
        @Parameter(required = false, description = "Parameters values")
        @FormDataParam("parameters") Map<String, Object> parameters
    ) {
        assertAuthenticated();
        assertRequestValid(expression);
        assertRequestValid(eventType);
        try {
            assertDomainValid();
            boolean result = session().testTriggerExpression(domainName, expression, parameters, eventType);
            return Response.ok()
                    .entity(Collections.singletonMap(messages3[13], result))
                    .build();
        } catch (Throwable ex) {
            return Response.ok()
                    .entity(Collections.singletonMap(messages3[22], false))
                    .build();
        }
    }

    @POST
    @Path("/validate-action")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
        summary = "Test Action context",
        description = "Test trigger action context.",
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
    public void validateActionContext(
            @Parameter(required = true, description = "Action context JSON")
            @FormDataParam("context") ActionContext actionContext,
            @Parameter(required = true, description = "Event type", schema = @Schema(type = "string"))
            @FormDataParam("event") String eventType,
            @Context Providers providers,
            @Context Resources resources
    ) {
        assertAuthenticated();
        assertRequestValid(actionContext, eventType);
        try {
            session().validateActionContexts(domainName, eventType, new ActionContext[]{actionContext});
            Response.ok().build();
        } catch (NamedClassReference ref) {
            throw new RestOperationException(
                    ErrorCode.INVALID_PARAMETERS,
                    ref.name.isEmpty() ? resources.getString(
                            messages3[4],
                            ref.description,
                            TriggerAction.getActionName(ref.className)
                    ) : resources.getString(
                            messages3[12],
                            ref.name,
                            TriggerAction.getActionName(ref.className)
                    ),
                    ""
            );
        } catch (Throwable e) {
            throw new RestOperationException(
                    ErrorCode.INVALID_PARAMETERS,
                    e.getMessage(),
                    ""
            );
        }
    }

    @GET
    @Path("/variables")
    @Operation(
        summary = "Get global variables",
        description = "Obtains trigger service global variables.",
        responses = {
                @ApiResponse(
                    responseCode = "200",
                    description = "Trigger service global variables",
                    content = @Content(
                        array = @ArraySchema(
                            schema = @Schema(implementation = String.class)
                        )
                    )
                ),
                @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
                )
        }
    )
    @Encrypted
    public Map<String, String> globalVariables() {
        assertAuthenticated();
        try {
            return session().getTriggerServiceConfiguration(domainName).getGlobalVariables();
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @PUT
    @Path("/variables/{variable-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
        summary = "Set global variable",
        description = "Sets trigger service global variable value.",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Updated successfully"
            ),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error"
            )
        }
    )
    public void updateGlobalVariable(
        @PathParam("variable-name") String variableName,
        @Parameter(description = "Variable value", required = true) String variableValue
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            session().setTriggerGlobalVariable(domainName, variableName, variableValue);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Path("/config")
    @Versioned
    @Encrypted
    @Operation(
        summary = "Get service configuration",
        description = "Obtains trigger service configuration.",
        operationId = "get-triggers-config",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Trigger service configuration",
                content = @Content(
                        schema = @Schema(implementation = TriggerServiceConfiguration.class)
                )
            ),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error"
            )
        }
    )
    public TriggerServiceConfiguration configuration() {
        assertAuthenticated();
        try {
            return session().getTriggerServiceConfiguration(domainName);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @PUT
    @Path("/config")
    @Versioned
    @Encrypted
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Set service configuration",
            description = "Sets trigger service configuration.",
            operationId = "set-triggers-config",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Trigger service configuration",
                            content = @Content(
                                    schema = @Schema(implementation = TriggerServiceConfiguration.class)
                            )
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public TriggerServiceConfiguration configure(
        @Versioned @Parameter(description = "Configuration", required = true) TriggerServiceConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setTriggerServiceConfiguration(domainName,configuration);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Path("/config-remote")
    @Versioned
    @Encrypted
    @Operation(
        summary = "Get JMS service configuration",
        description = "Obtains trigger service JMS configuration.",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Trigger service JMS configuration",
                content = @Content(
                    schema = @Schema(implementation = RemoteTriggerServiceConfiguration.class)
                )
            ),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error"
            )
        }
    )
    public RemoteTriggerServiceConfiguration remoteConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getRemoteTriggerServiceConfiguration(domainName);
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @PUT
    @Path("/config-remote")
    @Versioned
    @Encrypted
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
        summary = "Set JMS service configuration",
        description = "Sets trigger service JMS configuration.",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Trigger service JMS configuration",
                content = @Content(
                    schema = @Schema(implementation = RemoteTriggerServiceConfiguration.class)
                )
            ),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error"
            )
        }
    )
    public RemoteTriggerServiceConfiguration configureRemote(
        @Versioned @Parameter(description = "Configuration", required = true) RemoteTriggerServiceConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setRemoteTriggerServiceConfiguration(domainName, configuration);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @POST
    @Path("/test-remote")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Test JMS service configuration",
            description = "Test trigger service JMS configuration.",
            responses = {
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public void testRemote(
            @Parameter(description = "Configuration", required = true) RemoteTriggerServiceConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            session().testRemoteTriggerServiceConfiguration(domainName, configuration);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }


    ///////////  Utility functions  //////////////

    @SuppressWarnings("rawtypes")
    private void validateExpression(
            UnaryFunction<ExpressionContext, Object> expression,
            String eventType,
            Collection<TriggerProperty> properties,
            List<Class<?>> eventTypes,
            List<Function> functions,
            Resources resources
    ) throws Exception {
        if (expression instanceof FunctionExpression) {
            validateExpression((FunctionExpression) expression, eventType, properties, eventTypes, functions, resources);
            return;
        }
        if (expression instanceof VariableExpression) {
            validateExpression((VariableExpression) expression, eventType, properties, eventTypes, resources);
            return;
        }
        if (expression instanceof BinaryExpression) {
            BinaryExpression binaryExpression = (BinaryExpression) expression;
            validateExpression(binaryExpression.getLeftExpression(), eventType, properties, eventTypes, functions, resources);
            validateExpression(binaryExpression.getRightExpression(), eventType, properties, eventTypes, functions, resources);
        }
    }

    private void validateExpression(
            FunctionExpression expression,
            String eventType,
            Collection<TriggerProperty> properties,
            List<Class<?>> eventTypes,
            List<Function> functions,
            Resources resources
    ) throws Exception {
        assertFunctionSupported(expression.getFunctionName(), functions);
        for (final Object parameter : expression.getParameters()) {
            validateExpression((UnaryFunction<ExpressionContext, Object>) parameter, eventType, properties, eventTypes, functions, resources);
        }
    }

    private void validateExpression(
            VariableExpression expression,
            String eventType,
            Collection<TriggerProperty> properties,
            List<Class<?>> eventTypes,
            Resources resources
    ) throws Exception {
        assertEventSupported(eventType, eventTypes);
        List<TriggerProperty> vars = new ArrayList<>();
        vars.addAll(properties);
        vars.addAll(eventProperties(eventType));
        assertVariableSupported(expression.getVariableName(), vars, resources);
    }

    private void assertFunctionSupported(String functionName, List<Function> functions) {
        if (!functions.stream().anyMatch((function) -> function.getName().equals(functionName))) {
            throw new RestOperationException(ErrorCode.NOT_FOUND, String.format(messages3[1], functionName), "");
        }
    }

    private void assertVariableSupported(String variableName, List<TriggerProperty> properties, Resources resources) {
        if (properties.stream().noneMatch((property) -> property.name.equals(variableName))) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messages3[14], variableName), "");
        }
    }

    private void assertEventSupported(String eventName, List<Class<?>> eventTypes) {
        if (eventTypes.stream().noneMatch((type) -> type.getName().equals(eventName))) {
            throw new RestOperationException(ErrorCode.NOT_FOUND, String.format(messages3[23], eventName), "");
        }
    }

    private void assertActionSupported(String actionName, List<Action> actions) {
        if (actions.stream().noneMatch((action) -> action.getClass().getName().equals(actionName))) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, messages3[6], actionName);
        }
    }

    private String newActionName(Class<? extends Action> actionClass, String contextId) {
        return String.format(
                messages3[17],
                actionClass.getSimpleName()
                        .replaceAll(messages3[10], messages3[0])
                        .replaceAll(messages3[9], messages3[25])
                        .toLowerCase(),
                contextId
        );
    }

    private com.elrorio.util.Resources eventPropertiesHelpOf(String eventType) {
        try {
            String eventAlias = EventClassAliases.aliasFor(eventType);
            if (eventAlias == null) {
                return null;
            }
            eventType = new EventClassAliases.EventAliasClassConverter().convert(eventAlias);
            return (com.elrorio.util.Resources) MethodInvoker.invoke(Class.forName(eventType), messages3[15]);
        } catch (Exception ex) {
            return null;
        }
    }

    private TriggerEvent.Property toEventProperty(ObjectProperty property, com.elrorio.util.Resources eventHelp) {
        return new TriggerEvent.Property(
                property.getName(),
                property.getPropertyType(),
                eventHelp != null ? eventHelp.getString(property.getName()) : ""
        );
    }

    private List<TriggerAction.Property> toActionProperties(Action contextAction, PageRenderingService renderingService) throws Exception {
        List<TriggerAction.Property> properties = new ArrayList<>();
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            for (PropertyDescriptor descriptor : contextAction.getPropertyDescriptors()) {
                renderingService.render(
                        FieldTemplateResolver.templateNameOf(descriptor.fieldType),
                        FieldTemplateResolver.templateModelOf(
                                descriptor,
                                contextAction.getPropertyDescription(descriptor.propertyName),
                                contextAction.getPropertyExample(descriptor.getPropertyName())
                        ),
                        output
                );
                String htmlBody = output.toString(StandardCharsets.UTF_8.name());
                output.reset();
                properties.add(new TriggerAction.Property(descriptor, htmlBody));
            }
        }
        return properties;
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String name) {
            try {
                return TriggerFieldColumn.valueOf(name).databaseField;
            } catch (IllegalArgumentException ex) {
                return null;
            }
        }
    }

    private static final String GET_HELP_METHOD;
    private static final String[] messages3 = new String[28];

    // Decodes the length-prefixed encoded string table, first block with one key, second block with another
    static {
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = '\u0002';
        int offset = -1;
        int key = 99;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 113;
                    break;

                case 1:
                    mask = 53;
                    break;

                case 2:
                    mask = 79;
                    break;

                case 3:
                    mask = 60;
                    break;

                case 4:
                    mask = 118;
                    break;

                case 5:
                    mask = 101;
                    break;

                default:
                    mask = 127;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            messages3[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '2';
            offset = -1;
            key = 19;
            lastPart = true;
        }
        GET_HELP_METHOD = messages3[20];
    }
}
