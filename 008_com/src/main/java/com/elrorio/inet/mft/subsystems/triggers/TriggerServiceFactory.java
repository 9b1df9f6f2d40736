package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.managedtransfer.ConfigurationRequest;
import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.DomainRequest2;
import com.elrorio.inet.managedtransfer.TimedRequest;
import com.elrorio.inet.managedtransfer.TimedRequestHandler;
import com.elrorio.inet.managedtransfer.TriggerServiceConfiguration;
import com.elrorio.inet.managedtransfer.TriggerStatesRequest;
import com.elrorio.inet.managedtransfer.TriggerStatesRequestHandler;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractEventService;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.ServiceSkipException;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.transport.TransportFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.service.Service;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class TriggerServiceFactory extends AbstractEventService implements TriggerStatesRequestHandler, TimedRequestHandler {

    private static final PropertyContextFactory PROPERTY_FACTORY = new PropertyContextFactory(String.class, long.class, int.class, short.class, byte.class, boolean.class);
    private static final DynamicAttributeContextFactory ATTRIBUTE_FACTORY = new DynamicAttributeContextFactory(fromCharBuffer(toCharBuffer("")), fromCharBuffer(toCharBuffer("")));
    private static final ValueFactory VALUE_FACTORY = new CreatorsValueFactory(
            CollectionTools.map(new Class[]{boolean.class, byte.class, short.class, int.class, long.class, String.class}, CollectionTools.array(new UnaryFunction[]{
                    new CreatorsValueFactory.BooleanCreator(),
                    new CreatorsValueFactory.ByteCreator(),
                    new CreatorsValueFactory.ShortCreator(),
                    new CreatorsValueFactory.IntegerCreator(),
                    new CreatorsValueFactory.LongCreator(),
                    new CreatorsValueFactory.StringCreator()
            }))
    );
    private static final int MAX_STATISTICS_SIZE = 1000;
    private final Collection<Class> functionClasses;
    private final DlpService dlpService;
    private final SearchingService searchingService;
    private static final String[] strings = {
            fromCharBuffer(toCharBuffer("")),
            fromCharBuffer(toCharBuffer("")),
            fromCharBuffer(toCharBuffer(""))
    };

    public TriggerServiceFactory(String name, SubsystemContext subsystemContext, Collection<Class> functionClasses, TriggerServiceConfiguration configuration, DlpService dlpService, SearchingService searchingService) {
        super(strings[1], name, subsystemContext, configuration);
        Assert.notNull(functionClasses);
        this.functionClasses = functionClasses;
        Assert.notNull(dlpService);
        this.dlpService = dlpService;
        Assert.notNull(searchingService);
        this.searchingService = searchingService;
    }

    @Override
    public synchronized void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException {
        Configuration configuration = request.getConfiguration();
        if (TriggerServiceConfiguration.class != configuration.getClass()) {
            return;
        }
        String name = request.getContext().getName();
        TriggerServiceConfiguration triggerServiceConfiguration = (TriggerServiceConfiguration) configuration;
        try {
            validateConfiguration(name, triggerServiceConfiguration);
            configurations.put(name, triggerServiceConfiguration);
            TriggerService service = (TriggerService) getService(name);
            service.setExecutorService(createExecutorService(context, triggerServiceConfiguration));
            service.setGlobalVariables(triggerServiceConfiguration.getGlobalVariables());
        } catch (ServiceSkipException ignored) {
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public synchronized void handle(TriggerStatesRequest request, EventContext context) throws Request.RequestException {
        try {
            request.setTriggerStates(((TriggerService) getService(request.getName())).getTriggerStates());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public synchronized void handle(TimedRequest request, EventContext context) throws Request.RequestException {
        try {
            ((TriggerService) getService(request.getName())).cancelTrigger(request.getTimeout());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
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
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) throws Exception {
        return createService(descriptor, (TriggerServiceConfiguration) getConfiguration(context.getName()), context);
    }

    private Service<EventContext> createService(ServiceDescriptor descriptor, TriggerServiceConfiguration configuration, EventContext context) throws Exception {
        EventServiceDescriptor eventServiceDescriptor = (EventServiceDescriptor) descriptor;
        TransportFileSystem fileSystem = new TransportFileSystem(context, strings[2], dlpService, searchingService);
        return new TriggerService(
                createFactory(context.getName()),
                VALUE_FACTORY,
                createExecutorService(context, configuration),
                eventServiceDescriptor.getTriggers(),
                fileSystem,
                MAX_STATISTICS_SIZE,
                configuration.getGlobalVariables()
        );
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, TriggerStatesRequest.class);
        context.attach(this, TimedRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, TriggerStatesRequest.class);
        context.detach(this, TimedRequest.class);
        super.detach();
    }

    private ExecutorService createExecutorService(EventContext context, TriggerServiceConfiguration configuration) {
        String threadName = String.format(strings[0], context.getName());
        return configuration.getExecutionParameters() != null ? new ThreadPoolExecutor(
                1,
                configuration.getExecutionParameters().getMaxThreadCount(),
                60L, TimeUnit.SECONDS,
                new TriggerTaskQueue(configuration.getExecutionParameters().getMaxEventQueueSize()),
                NamedThreadFactory.daemonsFactory(threadName),
                new DiscardLoggingPolicy()
        ) : Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(threadName));
    }

    private ExpressionContextFactory createFactory(String name) throws Exception {
        Domain domain = ((EventContext) context).post(new DomainRequest2(name)).getDomain();
        return new ExpressionContextFactory.ComponentFactory(
                PROPERTY_FACTORY,
                ATTRIBUTE_FACTORY,
                new FunctionsFactory(domain, functionClasses)
        );
    }

    // Decodes an obfuscated string constant.
    private static char[] toCharBuffer(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String fromCharBuffer(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private static class DiscardLoggingPolicy implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            throw new RejectedExecutionException();
        }
    }

    private static class TriggerTaskQueue extends LinkedBlockingQueue<Runnable> {

        private final Logger logger = Logger.getLogger(strings);

        private TriggerTaskQueue(int capacity) {
            super(capacity);
        }

        @Override
        public void put(Runnable runnable) throws InterruptedException {
            super.put(runnable);
        }

        @Override
        public boolean offer(Runnable runnable, long timeout, TimeUnit unit) throws InterruptedException {
            return super.offer(runnable, timeout, unit);
        }

        @Override
        public boolean offer(Runnable runnable) {
            return super.offer(runnable);
        }

        private static final String strings = fromCharBuffer(toCharBuffer(""));

        // Decodes an obfuscated string constant.
        private static char[] toCharBuffer(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x61;
            }
            return chars;
        }

        private static String fromCharBuffer(char[] chars) {
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 85;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 64;
                        break;
                    case 3:
                        key = 32;
                        break;
                    default:
                        key = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
