package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.RuntimeJsonMappingException;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.jaxrs.annotation.JacksonFeatures;
import com.elrorio.inet.filetransfer.As2FileUploadAttribute;
import com.elrorio.inet.filetransfer.Function;
import com.elrorio.inet.filetransfer.OftpFileUploadAttribute;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.TriggerState;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.FreemarkerRenderingService;
import com.elrorio.inet.mft.subsystems.management.web.rest.PageRenderingService;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.TriggerAction;
import com.elrorio.inet.mft.subsystems.management.web.rest.TriggerEvent;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.triggers.FunctionsFactory;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.subsystems.triggers.expression.ConditionExpressionFactory;
import com.elrorio.inet.mft.subsystems.triggers.expression.ParseException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mft.subsystems.web.ui.core.FieldTemplateResolver;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.TriggerStateField;
import com.elrorio.inet.mftserver.operation.AlreadyExistsFailure;
import com.elrorio.inet.mftserver.operation.AuthenticationFailure;
import com.elrorio.inet.mftserver.operation.Integrity;
import com.elrorio.inet.mftserver.operation.OperationFailure;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.inet.mftserver.operation.TriggerPromoteData;
import com.elrorio.util.EventBus;
import com.elrorio.util.Time;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.FunctionExpression;
import com.elrorio.util.workflow.VariableExpression;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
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
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Providers;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces(MediaType.APPLICATION_JSON)
@Api(
  tags = { "domain", "triggers" }, description = "Domain trigger-service configuration"
)
public class TriggerServiceResource extends AbstractDomainResource {

    private static final String[] AS2_FILE_UPLOAD_ATTRIBUTES;
    private static final String[] OFTP_FILE_UPLOAD_ATTRIBUTES;

    private static final String HTTP_UPLOAD_FORM_FORMAT;
    private static final String GET_HELP_METHOD;

    private static final String[] resourceKeys;

    // Decodes the encoded string table into resourceKeys.
    static {
        String[] strings = new String[27];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001a';
        int position = -1;
        int key = 4;
        boolean lastSection = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastSection) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0018';
            position = -1;
            key = 20;
            lastSection = true;
        }
        resourceKeys = strings;
        HTTP_UPLOAD_FORM_FORMAT = resourceKeys[24];
        GET_HELP_METHOD = resourceKeys[9];
        AS2_FILE_UPLOAD_ATTRIBUTES = As2FileUploadAttribute.names();
        OFTP_FILE_UPLOAD_ATTRIBUTES = OftpFileUploadAttribute.names();
    }

    public TriggerServiceResource(ServletContext context, HttpServletRequest request, String remoteAddress) {
        super(context, request, remoteAddress);
    }
    
    @GET
    @Path("/states")
    @ApiOperation(
      value = "Get trigger states", notes = "Obtains domain trigger states.", response = TriggerState.class
    )
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public Page<TriggerState> states(
      @BeanParam PageRequestData pageRequestData
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestData, new PageFieldConverter());

            return currentAdministrator().getTriggerStatePage(pageRequest, domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/states/clear")
    @ApiOperation(
            value = "Clear trigger states", notes = "Clear domain trigger states."
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void clearStates(Long time) throws RestOperationException {
        assertAuthenticated();

        try {
            currentAdministrator().purgeTriggerStates(time != null ? Time.millis(time) : Time.millis(0L), domainName,
              localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/order/{event-type}")
    @Versioned
    @ApiOperation(
      value = "Get triggers order", notes = "Obtains domain triggers order.", response = TriggerOrder.class
    )
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public TriggerOrder orderFor(
      @PathParam("event-type") String eventType
    ) {
        assertAuthenticated();
        assertRequestValid(eventType);
        try {
            return currentAdministrator().getTriggerOrder(Class.forName(eventType), domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation(value = "Import triggers", notes = "Import domain triggers.")
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response importTriggers(
        @ApiParam(value = "Trigger data file", required = true)
        @FormDataParam("file") InputStream importFile,
        @ApiParam(value = "Overwrtire", required = false)
        @FormDataParam("overwrite") boolean overwrite,
        @Context Resources resources,
        @Context Providers providers
    ) throws RestOperationException {
        assertAuthenticated();
        assertIsTrue(importFile != null);

        int total = 0;
        int imported = 0;

        try {
            ContextResolver<ObjectMapper> resolver = providers.getContextResolver(ObjectMapper.class, MediaType.APPLICATION_JSON_TYPE);
            ObjectMapper mapper = resolver.getContext(Trigger.class);

            ObjectReader reader = mapper.readerFor(Trigger.class);

            List<Trigger> triggers = new ArrayList<>();

            MappingIterator<Trigger> it = reader.readValues(importFile);
            while (it.hasNext()) {
                triggers.add(it.next());
                total++;
            }

            ServerAdministrator administrator = currentAdministrator();
            for (final Trigger trigger : triggers) {
                try {
                    trigger.setVersion(0);
                    administrator.addTrigger(trigger, domainName, localAddress, remoteAddress, operationConfiguration);
                    imported++;
                } catch (AlreadyExistsFailure e) {
                    if (overwrite) {
                        Trigger triggerToDelete = administrator.getTrigger(trigger.getName(), domainName, operationConfiguration);
                        trigger.setVersion(triggerToDelete.getVersion());

                        administrator.updateTrigger(trigger, domainName, localAddress, remoteAddress, operationConfiguration);
                        imported++;
                    } else {
                        throw new OperationException.EntityAlreadyExistsException(resources.getString(resourceKeys[8], trigger.getName()));
                    }
                } catch (AuthenticationFailure e) {
                    if (overwrite) {
                        try {
                            Trigger triggerToDelete = administrator.getTrigger(trigger.getName(), domainName, operationConfiguration);
                            trigger.setVersion(triggerToDelete.getVersion());

                            administrator.updateTrigger(trigger, domainName, localAddress, remoteAddress, operationConfiguration);
                            imported++;
                        } catch (OperationFailure of) {
                            throw new OperationException.OperationNotAllowedException(resources.getString(resourceKeys[25]));
                        }
                    } else {
                        throw new OperationException.OperationNotAllowedException(resources.getString(resourceKeys[1]));
                    }
                }
            }

            return Response.ok().build();
        } catch (OperationException | Integrity | RuntimeJsonMappingException | JsonProcessingException e) {
            throw new RestOperationException(
              ErrorCode.INVALID_PARAMETERS,
              resources.getString(resourceKeys[3], e.getMessage(), total, imported),
              e
            );
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/export")
    @Produces(MediaType.APPLICATION_JSON)
    @JacksonFeatures(serializationEnable = SerializationFeature.INDENT_OUTPUT)
    @ApiOperation(
      value = "Export triggers", notes = "Exports domain triggers.",
      response = Trigger.class, responseContainer = "List"
    )
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response exportTriggers(
      @QueryParam("x-js-dload") @DefaultValue("") String token,
      @ApiParam(value = "Trigger names", required = true)
      @FormParam("names") Set<String> names,
      @ApiParam(value = "Output filename", required = false)
      @FormParam("filename") @DefaultValue("triggers.txt") String filename
    ) {
        assertAuthenticated();
        assertIsTrue(names != null);

        assertRequestValid(names);

        try {
            ServerAdministrator administrator = currentAdministrator();

            List<Trigger> triggers = new ArrayList<>(names.size());

            for (final String name : names) {
                triggers.add(administrator.getTrigger(name, domainName, operationConfiguration));
            }

            return fileDownloadCompleteResponse(filename, token).entity(triggers).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/promote")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Promote triggers", notes = "Promote domain triggers.")
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response promoteTriggers(
      TriggerPromoteData promoteData,
      @Context Resources resources
    ) {
        assertAuthenticated();
        assertIsTrue(promoteData != null);

        assertRequestValid(promoteData.triggerNames);

        try {
            currentAdministrator().promoteTrigger(promoteData, domainName,
              localAddress, remoteAddress, operationConfiguration);

            return Response.ok().build();
        } catch (AlreadyExistsFailure cf) {
            throw new RestOperationException(ErrorCode.ALREADY_EXISTS, resources.getString(resourceKeys[6]), cf.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/order/{event-type}")
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Set triggers order", notes = "Sets domain triggers order.", response = TriggerOrder.class
    )
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public TriggerOrder setOrder(
      @PathParam("event-type") String eventType,
      @ApiParam(value = "Trigger order", required = true)@Versioned TriggerOrder triggerOrder
    ) {
        assertAuthenticated();
        assertRequestValid(triggerOrder);
        assertRequestValid(triggerOrder.getEventClass());
        assertIsTrue(triggerOrder.getEventClass().getName().equals(eventType));

        try {
            return currentAdministrator().updateTriggerOrder(triggerOrder, domainName,
              localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/events")
    @ApiOperation(
            value = "Get trigger events", notes = "Obtains domain events.", response = TriggerEvent.class
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public TriggerEvent[] events() {
        assertAuthenticated();

        Class[] eventClasses = operationConfiguration.eventClasses;

        List<TriggerEvent> events = new ArrayList<>(eventClasses.length);
        for (final Class eventClass : eventClasses) {
            events.add(new TriggerEvent(eventClass));
        }

        return events.toArray(new TriggerEvent[events.size()]);
    }

    @GET
    @Path("/events/{event-type}")
    @ApiOperation(
            value = "Get trigger actions", notes = "Obtains domain actions.", response = TriggerEvent.Property.class
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public TriggerEvent.Property[] eventProperties(
            @PathParam("event-type") String eventType
    ) {
        assertAuthenticated();

        assertRequestValid(eventType);

        Map eventPropertiesMap = operationConfiguration.eventProperties;

        for (final Class eventClass : operationConfiguration.eventClasses) {
            if (eventClass.getName().equals(eventType)) {
                List<ObjectProperty> objectProperties = (List<ObjectProperty>) eventPropertiesMap.get(eventClass);

                return adjustEventProperties(eventClass, objectProperties);
            }
        }

        throw new WebApplicationException(Response.Status.NOT_FOUND);
    }

    @GET
    @Path("/actions")
    @ApiOperation(
            value = "Get trigger actions", notes = "Obtains domain actions.", response = TriggerAction.class
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public TriggerAction[] actions() {
        assertAuthenticated();

        List<TriggerAction> actions = new ArrayList<>();

        Action[] operationActions = operationConfiguration.actions;
        for (final Action action : operationActions) {
            actions.add(new TriggerAction(action));
        }

        return actions.toArray(new TriggerAction[actions.size()]);
    }

    @GET
    @Path("/actions/{action-name}")
    @ApiOperation(
            value = "Get trigger actions", notes = "Obtains domain actions.", response = TriggerAction.Property.class
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public TriggerAction.Property[] actionProperties(
            @PathParam("action-name") String actionName
    ) {
        assertAuthenticated();
        assertRequestValid(actionName);

        try {
            FreemarkerRenderingService pageRenderingService =
                    FreemarkerRenderingService.serviceFor(FieldTemplateResolver.templateRoot(context));

            Action[] operationActions = operationConfiguration.actions;
            for (final Action action : operationActions) {
                if (action.getClass().getName().equals(actionName)) {
                    List<TriggerAction.Property> properties = toActionProperties(action, pageRenderingService);

                    return properties.toArray(new TriggerAction.Property[properties.size()]);
                }
            }
        } catch (Throwable e) {
            throw wrap(e);
        }

        throw new WebApplicationException(Response.Status.NOT_FOUND);
    }

    @GET
    @Path("/functions")
    @ApiOperation(
            value = "Get trigger functions", notes = "Obtains domain functions.", response = Function.class
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Function[] functions() {
        assertAuthenticated();

        return operationConfiguration.functions;
    }

    @GET
    @Path("/operators")
    @ApiOperation(hidden = true,
            value = "Get expression operators", notes = "Obtains domain trigger expression operators"
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Map<String, String> operators(@Context Resources resources) {
        assertAuthenticated();

        Map<String, String> result = new LinkedHashMap<>();

        result.put("", resources.getString(resourceKeys[10]));
        result.put(resourceKeys[13], resources.getString(resourceKeys[20]));
        result.put("", resources.getString(resourceKeys[12]));
        result.put("", resources.getString(resourceKeys[17]));
        result.put(resourceKeys[19], resources.getString(resourceKeys[18]));
        result.put(resourceKeys[5], resources.getString(resourceKeys[22]));
        result.put("", resources.getString(resourceKeys[26]));
        result.put(resourceKeys[2], resources.getString(resourceKeys[4]));
        result.put("", resources.getString(resourceKeys[7]));
        result.put(resourceKeys[14], resources.getString(resourceKeys[16]));

        return result;
    }

    @POST
    @Path("/validate-expression")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation(value = "Test expression", notes = "Tests trigger expression.", response = boolean.class)
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public boolean validateExpression(
      @ApiParam(value = "Expression", required = true) @FormParam("expression") String expression,
      @ApiParam(value = "Event type", required = true) @FormParam("event") String eventType
    ) {
        assertAuthenticated();

        try {
            if (expression != null && !expression.isEmpty()) {
                assertRequestValid(eventType);

                BinaryExpression binaryExpression = ConditionExpressionFactory.expressionForData(expression);

                validateExpression(binaryExpression, eventType);
            }
        } catch (ParseException pe) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resourceKeys[0], pe.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        }

        return true;
    }

    @POST
    @Path("/test-expression")
    @Produces(MediaType.TEXT_PLAIN)
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Test expression", notes = "Tests trigger expression.", response = boolean.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public boolean testExpression(
      @ApiParam(value = "Expression", required = true) @QueryParam("query") String expression,
      @ApiParam(value = "Parameters values", required = false) Map<String, Object> parameters
    ) {
        assertAuthenticated();
        assertRequestValid(expression);

        try {
            if (expression == null || expression.isEmpty()) {
                return true;
            }

            BinaryExpression binaryExpression = ConditionExpressionFactory.expressionForData(expression);
            if (parameters == null || parameters.isEmpty()) {
                return true;
            }

            ExpressionContext context = createExpressionContext(parameters);

            Boolean expressionResult = (Boolean) binaryExpression.evaluate(context);

            return expressionResult.booleanValue();
        } catch (Throwable e) {
            return false;
        }
    }

    @POST
    @Path("/test-action")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation(value = "Test trigger action", notes = "Tests trigger action context.", response = boolean.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public boolean testActionContext(
      @ApiParam(value = "Action context", required = true) ActionContext actionContext
    ) {
        assertAuthenticated();
        assertRequestValid(actionContext);

        try {
            currentAdministrator().executeAction(actionContext, domainName, operationConfiguration);

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @GET
    @Path("/config")
    @Versioned
    @ApiOperation(value = "Get service configuration", notes = "Obtains trigger service configuration.",
            nickname = "get-triggers-config"
    )
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public TriggerServiceConfiguration configuration() {
        assertAuthenticated();

        try {
            return currentAdministrator().getTriggerConfig(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/config")
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set service configuration", notes = "Sets trigger service configuration.",
            nickname = "set-triggers-config"
    )
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public TriggerServiceConfiguration configure(
      @ApiParam(value = "Configuration", required = true) @Versioned TriggerServiceConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            return currentAdministrator().updateTriggerConfig(configuration, domainName,
              localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/config-remote")
    @Versioned
    @ApiOperation(value = "Get JMS service configuration", notes = "Obtains trigger service JMS configuration.",
      response = RemoteTriggerServiceConfiguration.class
    )
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public RemoteTriggerServiceConfiguration remoteConfiguration() throws RestOperationException {
        assertAuthenticated();

        try {
            return currentAdministrator().getRemoteTriggerConfig(domainName, operationConfiguration);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/config-remote")
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
          value = "Set JMS service configuration", notes = "Sets trigger service JMS configuration."
    )
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public RemoteTriggerServiceConfiguration configureRemote(
      @ApiParam(value = "Configuration", required = true) @Versioned RemoteTriggerServiceConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            return currentAdministrator().updateRemoteTriggerConfig(configuration, domainName,
              localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/test-remote")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
          value = "Test JMS service configuration", notes = "Test trigger service JMS configuration."
    )
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public void testRemote(
      @ApiParam(value = "Configuration", required = true) RemoteTriggerServiceConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            currentAdministrator().setRemoteTriggerCredentials(configuration, domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private ExpressionContext createExpressionContext(Map<String, Object> parameters) throws Exception {
        EventBus rootEventBus = operationConfiguration.eventBuses.busFor(domainName).getParent();

        Function[] operationFunctions = operationConfiguration.functions;

        Class[] functionsClassesArray;
        {
            Collection<Class> functionsClasses = new ArrayList<>(operationFunctions.length);
            for (final Function function : operationFunctions) {
                functionsClasses.add(function.getClass());
            }

            functionsClassesArray = functionsClasses.toArray(new Class[functionsClasses.size()]);
        }

        ExpressionContext context = new FunctionsFactory(rootEventBus, functionsClassesArray).contextFor(null);

        for (final Map.Entry<String, Object> param : parameters.entrySet()) {
            context.setVariable(param.getKey(), param.getValue());
        }

        return context;
    }

    private void validateExpression(final UnaryFunction<ExpressionContext, Object> base, final String eventType) throws Exception {
        if (base instanceof FunctionExpression) {
            validateExpression((FunctionExpression) base, eventType);
        } else if (base instanceof VariableExpression) {
            validateExpression((VariableExpression) base, eventType);
        } else if (base instanceof BinaryExpression) {
            BinaryExpression binaryExpression = (BinaryExpression) base;

            validateExpression(binaryExpression.getLeftExpression(), eventType);
            validateExpression(binaryExpression.getRightExpression(), eventType);
        }
    }

    private void validateExpression(final FunctionExpression expression, final String eventType) throws Exception {
        assertFunctionSupported(expression.getFunctionName());

        for (final Object base : expression.getParameters()) {
            validateExpression((UnaryFunction<ExpressionContext, Object>) base, eventType);
        }
    }

    private void validateExpression(final VariableExpression expression, final String eventType) throws Exception {
        TriggerEvent.Property[] properties = eventProperties(eventType);

        assertEventPropertySupported(expression.getVariableName(), properties);
    }

    private void assertFunctionSupported(String functionName) {
        Function[] functions = operationConfiguration.functions;

        for (final Function function : functions) {
            if (function.getName().equals(functionName)) {
                return;
            }
        }

        throw new RestOperationException(ErrorCode.TEST_ERROR, String.format(resourceKeys[23], functionName), "");
    }

    private void assertEventPropertySupported(String propertyName, TriggerEvent.Property[] properties) {
        for (final TriggerEvent.Property property : properties) {
            if (property.name.equals(propertyName)) {
                return;
            }
        }

        throw new RestOperationException(ErrorCode.TEST_ERROR, String.format(resourceKeys[11], propertyName), "");
    }

    private TriggerEvent.Property[] adjustEventProperties(Class eventClass, List<ObjectProperty> properties) {
        List<ObjectProperty> adjustedProperties = new ArrayList<>(properties);
        if (FileUploadEvent.class == eventClass) {
            addFormProperties(adjustedProperties);
            addAs2Properties(adjustedProperties);
            addOftpProperties(adjustedProperties);
        } else if (ExternalFileUploadEvent.class == eventClass) {
            addAs2Properties(adjustedProperties);
            addOftpProperties(adjustedProperties);
        }

        return toEventProperties(eventClass, adjustedProperties);
    }

    private void addFormProperties(List<ObjectProperty> adjustedProperties) {
        try {
            Form[] uploadForms =
                    currentAdministrator().getHttpConfig(domainName, operationConfiguration).getUploadForms();

            for (Form form : uploadForms) {
                FormElement[] elements = form.getElements();
                for (FormElement element : elements) {
                    String property = String.format(resourceKeys[15], form.getName(), element.getName());

                    adjustedProperties.add(new ObjectProperty(property, String.class));
                }
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    private void addAs2Properties(List<ObjectProperty> adjustedProperties) {
        for (final String property : AS2_FILE_UPLOAD_ATTRIBUTES) {
            adjustedProperties.add(new ObjectProperty(property, String.class));
        }
    }

    private void addOftpProperties(List<ObjectProperty> adjustedProperties) {
        for (final String property : OFTP_FILE_UPLOAD_ATTRIBUTES) {
            adjustedProperties.add(new ObjectProperty(property, String.class));
        }
    }

    private TriggerEvent.Property[] toEventProperties(Class eventClass, List<ObjectProperty> properties) {
        com.elrorio.util.Resources helpResources = eventPropertiesHelpOf(eventClass);

        List<TriggerEvent.Property> eventProperties = new ArrayList<>();

        for (final ObjectProperty objectProperty : properties) {
            String name = objectProperty.getName();
            Class type = objectProperty.getPropertyType();
            String description = helpResources != null ? helpResources.getString(objectProperty.getName()) : "";

            eventProperties.add(new TriggerEvent.Property(name, type, description));
        }

        Collections.sort(eventProperties);

        return eventProperties.toArray(new TriggerEvent.Property[eventProperties.size()]);
    }

    private List<TriggerAction.Property> toActionProperties(final Action action, final PageRenderingService pageRenderingService) throws Exception {
        List<TriggerAction.Property> actionProperties = new ArrayList<>();

        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            PropertyDescriptor[] propertyDescriptors = action.getPropertyDescriptors();
            for (final PropertyDescriptor d : propertyDescriptors) {
                pageRenderingService.render(
                  FieldTemplateResolver.templateNameOf(d.fieldType),
                  FieldTemplateResolver.templateModelOf(d, action.getPropertyDescription(d.propertyName), action.getPropertyExample(d.getPropertyName())),
                  os
                );

                String html = os.toString(StandardCharsets.UTF_8.name());

                os.reset();

                actionProperties.add(new TriggerAction.Property(d, html));
            }
        }

        return actionProperties;
    }

    private com.elrorio.util.Resources eventPropertiesHelpOf(Class eventClass) {
        try {
            return (com.elrorio.util.Resources) MethodInvoker.invoke(eventClass, resourceKeys[21]);
        } catch (Exception ignore) {
            return null;
        }
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String field) {
            try {
                return TriggerStateField.valueOf(field).databaseField;
            } catch(IllegalArgumentException e) {
                return null;
            }
        }
    }

}
