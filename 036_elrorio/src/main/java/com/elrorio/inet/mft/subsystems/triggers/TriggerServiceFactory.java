package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.PauseTriggerTaskRequest;
import com.elrorio.inet.mft.PauseTriggerTaskRequestHandler;
import com.elrorio.inet.mft.SetTriggersRequest;
import com.elrorio.inet.mft.SetTriggersRequestHandler;
import com.elrorio.inet.mft.GetTriggerStatesRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.GetTriggerStatesRequestHandler;
import com.elrorio.inet.mft.ResumeTriggerTaskRequest;
import com.elrorio.inet.mft.ResumeTriggerTaskRequestHandler;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.AbstractDomainConfigurationSubsystem;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.subsystems.ServiceEntry2;
import com.elrorio.inet.mft.CancelTriggerTaskRequest;
import com.elrorio.inet.mft.CancelTriggerTaskRequestHandler;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;
import com.elrorio.util.EventException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.NamedThreadFactory;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TriggerServiceFactory extends AbstractDomainConfigurationSubsystem implements SetTriggersRequestHandler,
        GetTriggerStatesRequestHandler, PauseTriggerTaskRequestHandler, ResumeTriggerTaskRequestHandler,
        CancelTriggerTaskRequestHandler {
    private static final PropertyContextFactory PROPERTY_FACTORY;
    private static final DynamicAttributeContextFactory ATTRIBUTE_FACTORY;
    private static final int MAX_STATISTICS_SIZE = 1000;
    private static final int MAX_OPERATION_INTERRUPTION = 1;
    private static final String[] STRINGS;

    private final Collection<Class> functionClasses;

    public TriggerServiceFactory(String miscLocation,
                                 DataFileProvider serviceDescriptorPath,
                                 Collection<Class> functionClasses,
                                 TriggerServiceConfiguration configuration) {

        super(STRINGS[0], miscLocation, serviceDescriptorPath, configuration);
        Preconditions.checkNotNull(functionClasses);
        this.functionClasses = functionClasses;
    }

    @Override
    public void handle(SetTriggersRequest request, EventBus busEvent) throws EventException {
        String domain;
        try {
            domain = request.domain;
            ServiceEntry2 serviceEntry = services.get(domain);
            if (serviceEntry == null) {
                throw new SubsystemException();
            }
            EventServiceDescriptor descriptor = (EventServiceDescriptor) serviceEntry.descriptor;
            descriptor.setTriggers(request.triggers.toArray(new Trigger[request.triggers.size()]));
            saveDescriptor(domain, descriptor);
            ((TriggerService) serviceEntry.service).setTriggers(request.triggers);
        } catch (Exception ex) {
            throw new EventException(request, ex);
        }
    }

    @Override
    public synchronized void handle(ConfigurationEvent event, EventBus bus) throws EventException {
        Configuration cfg = event.configuration();
        if (TriggerServiceConfiguration.class != cfg.getClass()) {
            return;
        }
        String serviceId = event.source().name();
        final TriggerServiceConfiguration triggerConfig = (TriggerServiceConfiguration) cfg;
        try {
            writeConfiguration(serviceId, triggerConfig);
            configurations.put(serviceId, triggerConfig);
            final TriggerService service = (TriggerService) getService(serviceId);
            service.setExecutionService(taskExecutorFor(bus, triggerConfig));
            service.setGlobalVariables(triggerConfig.getGlobalVariables());
        } catch (SubsystemException e) {
            // subsystem errors are ignored here
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public synchronized void handle(GetTriggerStatesRequest request, EventBus bus) throws EventException {
        try {
            String servicePath = request.domain();
            TriggerService service = (TriggerService) getService(servicePath);
            request.setStates(service.getTriggerStates());
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handle(PauseTriggerTaskRequest request, EventBus bus) throws EventException {
        try {
            ((TriggerService) getService(request.domain())).pauseTriggerTask(request.taskId());
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handle(ResumeTriggerTaskRequest request, EventBus bus) throws EventException {
        try {
            ((TriggerService) getService(request.domain())).resumeTriggerTask(request.taskId());
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public synchronized void handle(CancelTriggerTaskRequest request, EventBus bus) throws EventException {
        try {
            ((TriggerService) getService(request.domain())).cancelTriggerTask(request.taskId());
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return EventServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new EventServiceDescriptor();
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus bus) throws Exception {
        final String domainName = bus.name();
        final TriggerServiceConfiguration serviceConfiguration = (TriggerServiceConfiguration) getConfiguration(domainName);
        return createService(descriptor, serviceConfiguration, bus);
    }

    private Service<EventBus> createService(ServiceDescriptor descriptor,
                                             TriggerServiceConfiguration configuration,
                                             EventBus bus) throws Exception {
        final EventServiceDescriptor serviceDescriptor = (EventServiceDescriptor) descriptor;
        final ExpressionContextFactory factory = createFactory(bus);
        final TriggerTaskRepository triggerRepository = new TriggerTaskRepository(MAX_STATISTICS_SIZE);

        EventTaskFactory eventTaskFactory = new EventTaskFactory(bus, factory, triggerRepository);
        EventTaskExecutionService executionService = taskExecutorFor(bus, configuration);
        return new TriggerService(eventTaskFactory, executionService,
                serviceDescriptor.getTriggers(), triggerRepository,
                configuration.getGlobalVariables());

    }

    @Override
    protected void attach() {
        super.attach();
        ((EventBus) eventBus).subscribe(this, SetTriggersRequest.class);
        ((EventBus) eventBus).subscribe(this, GetTriggerStatesRequest.class);
        ((EventBus) eventBus).subscribe(this, PauseTriggerTaskRequest.class);
        ((EventBus) eventBus).subscribe(this, ResumeTriggerTaskRequest.class);
        ((EventBus) eventBus).subscribe(this, CancelTriggerTaskRequest.class);
    }

    @Override
    protected void detach() {
        ((EventBus) eventBus).unsubscribe(this, SetTriggersRequest.class);
        ((EventBus) eventBus).unsubscribe(this, GetTriggerStatesRequest.class);
        ((EventBus) eventBus).unsubscribe(this, PauseTriggerTaskRequest.class);
        ((EventBus) eventBus).unsubscribe(this, ResumeTriggerTaskRequest.class);
        ((EventBus) eventBus).unsubscribe(this, CancelTriggerTaskRequest.class);
        super.detach();
    }

    private EventTaskExecutionService taskExecutorFor(EventBus bus, TriggerServiceConfiguration configuration) {
        final TriggerServiceConfiguration.TriggersExecutionParameters executionParameters =
                configuration.getExecutionParameters();
        final Integer maxTransferCount = configuration.getMaxTransferCount();
        final ExecutorService executorService = Executors.newCachedThreadPool(
                NamedThreadFactory.daemonsFactory(String.format(STRINGS[1], bus.name())));
        return new PreemptiveTaskExecutor(
                executionParameters != null ? executionParameters.getMaxThreadCount() : Integer.MAX_VALUE,
                executionParameters != null ? executionParameters.getMaxEventQueueSize() : Integer.MAX_VALUE,
                maxTransferCount != null ? maxTransferCount : Integer.MAX_VALUE,
                MAX_OPERATION_INTERRUPTION,
                executorService);
    }

    private ExpressionContextFactory createFactory(EventBus bus) throws Exception {
        return new ExpressionContextFactory.ComponentFactory(
                PROPERTY_FACTORY,
                ATTRIBUTE_FACTORY,
                new FunctionsFactory(bus, functionClasses));
    }

    static {
        STRINGS = new String[]{decode(""), decode(""), decode(""), decode("")};
        PROPERTY_FACTORY = new PropertyContextFactory(
                String.class, long.class, int.class, short.class, byte.class, boolean.class);
        ATTRIBUTE_FACTORY = new DynamicAttributeContextFactory(STRINGS[3], STRINGS[2]);
    }

    // reverses the XOR masking applied to the string literals of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
