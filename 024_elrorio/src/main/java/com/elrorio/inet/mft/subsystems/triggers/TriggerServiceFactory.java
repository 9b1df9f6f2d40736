package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.filetransfer.CancelTriggerRequest;
import com.elrorio.inet.filetransfer.ConfigurationRequest;
import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.filetransfer.FileRequestHandler;
import com.elrorio.inet.filetransfer.NamedDomainRequest;
import com.elrorio.inet.filetransfer.SubsystemEventHandler2;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.TriggerStateRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.DomainConfigService;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.SubsystemException3;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Three;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.service.Service;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TriggerServiceFactory extends DomainConfigService implements FileRequestHandler, SubsystemEventHandler2 {
    private static final PropertyContextFactory PROPERTY_FACTORY = new PropertyContextFactory(String.class, Long.TYPE, Integer.TYPE, Short.TYPE, Byte.TYPE, Boolean.TYPE);
    private static final DynamicAttributeContextFactory ATTRIBUTE_FACTORY = new DynamicAttributeContextFactory(decodeString(xorChars("")), decodeString(xorChars("")));
    private static final ValueFactory VALUE_FACTORY = new CreatorsValueFactory(
            CollectionTools.map(new Class[] { Boolean.TYPE, Byte.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, String.class }, CollectionTools.array(new UnaryFunction[] { new CreatorsValueFactory.BooleanCreator(), new CreatorsValueFactory.ByteCreator(), new CreatorsValueFactory.ShortCreator(), new CreatorsValueFactory.IntegerCreator(), new CreatorsValueFactory.LongCreator(), new CreatorsValueFactory.StringCreator() })));
    private static final int MAX_STATISTICS_SIZE = 1000;
    private static final String[] strings = { decodeString(xorChars("")), decodeString(xorChars("")) };
    private final Collection<Class> functionClasses;

    public TriggerServiceFactory(String subsystem, SubsystemContext context, Collection<Class> functionClasses, TriggerServiceConfiguration configuration) {
        super(strings[1], subsystem, context, configuration);
        com.elrorio.util.Assert.notNull(functionClasses);
        this.functionClasses = functionClasses;
    }

    public synchronized void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException {
        Configuration configuration = request.getConfiguration();
        if (TriggerServiceConfiguration.class != configuration.getClass())
            return;

        String name = request.getContext().getName();
        TriggerServiceConfiguration triggerServiceConfiguration = (TriggerServiceConfiguration) configuration;
        try {
            saveConfiguration(name, triggerServiceConfiguration);
            this.configurations.put(name, triggerServiceConfiguration);
            TriggerService service = (TriggerService) getService(name);
            service.setExecutorService(createExecutorService(triggerServiceConfiguration));
            service.setGlobalVariables(triggerServiceConfiguration.getGlobalVariables());
        } catch (SubsystemException3 e) {
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handle(TriggerStateRequest request, EventContext context) throws Request.RequestException {
        try {
            TriggerService service = (TriggerService) getService(request.getName());
            request.setStates(service.getTriggerStates());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handle(CancelTriggerRequest request, EventContext context) throws Request.RequestException {
        try {
            TriggerService service = (TriggerService) getService(request.getName());
            service.cancelTrigger(request.getTriggerId());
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
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String name) throws Exception {
        return createService(descriptor, (TriggerServiceConfiguration) getConfiguration(name), name);
    }

    private Service<EventContext> createService(ServiceDescriptor descriptor, TriggerServiceConfiguration configuration, String name) throws Exception {
        EventServiceDescriptor eventDescriptor = (EventServiceDescriptor) descriptor;
        return new TriggerService(createFactory(name), VALUE_FACTORY, createExecutorService(configuration), eventDescriptor.getTriggers(), 1000, configuration.getGlobalVariables());
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventContext) this.context).attach(this, TriggerStateRequest.class);
        ((EventContext) this.context).attach(this, CancelTriggerRequest.class);
    }

    @Override
    protected void detach() {
        ((EventContext) this.context).detach(this, TriggerStateRequest.class);
        ((EventContext) this.context).detach(this, CancelTriggerRequest.class);
        super.detach();
    }

    private ExecutorService createExecutorService(TriggerServiceConfiguration configuration) {
        return configuration.getExecutionParameters() != null
                ? new ThreadPoolExecutor(0, configuration.getExecutionParameters().getMaxThreadCount(), 60, TimeUnit.SECONDS, new TriggerTaskQueue(configuration.getExecutionParameters().getMaxEventQueueSize()), new DiscardLoggingPolicy())
                : Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(strings[0]));
    }

    private ExpressionContextFactory createFactory(String name) throws Exception {
        NamedDomainRequest request = ((EventContext) this.context).post(new NamedDomainRequest(name));
        Domain domain = request.getDomain();
        return new ExpressionContextFactory.ComponentFactory(PROPERTY_FACTORY, ATTRIBUTE_FACTORY, new FunctionsFactory(domain, this.functionClasses));
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 97;
        }

        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR.
    private static String decodeString(char[] chars) {
        char[] result = chars;
        int length = chars.length;

        for(int i = 0; i < length; ++i) {
            char c = result[i];
            byte key;
            switch(i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 97;
            }


            result[i] = (char)(c ^ key);
            length = length;
        }

        return (new String(result)).intern();
    }

    private static class DiscardLoggingPolicy implements RejectedExecutionHandler {
        private final Logger logger;
        private static final String[] strings = { xorDecode(stringToChars("")), xorDecode(stringToChars("")) };

        private DiscardLoggingPolicy() {
            this.logger = Logger.getLogger(strings[0]);
        }

        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (shouldLog(r)) {
                TriggerTask triggerTask = (TriggerTask) r;
                String message = createMessage(triggerTask);
                this.logger.log(Level.INFO, message);
            }
        }

        private boolean shouldLog(Runnable r) {
            return (this.logger.isLoggable(Level.INFO) && r instanceof TriggerTask);
        }

        private String createMessage(TriggerTask r) {
            int loopFlag = CreatorsValueFactory.loopFlag;
            StringBuilder builder = new StringBuilder();
            Iterator iterator = r.getEntries().iterator();
            if(iterator.hasNext()) {
                do {
                    Three entry = (Three)iterator.next();
                    if(builder.length() > 0) {
                        builder.append("\n");
                    }

                    builder.append(String.format(strings[1], new Object[]{((Trigger)entry.first).getName()}));
                } while(loopFlag == 0 && iterator.hasNext());
            }

            return builder.toString();
        }

        private static char[] stringToChars(String value) {
            char[] chars = value.toCharArray();
            if(chars.length < 2) {
                chars[0] ^= 23;
            }

            return chars;
        }

        // Decodes an obfuscated string constant with a repeating five-key XOR.
        private static String xorDecode(char[] chars) {
            char[] result = chars;
            int length = chars.length;

            for(int i = 0; i < length; ++i) {
                char c = result[i];
                byte key;
                switch(i % 5) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 21;
                        break;
                    case 3:
                        key = 36;
                        break;
                    default:
                        key = 23;
                }

                result[i] = (char)(c ^ key);
                length = length;
            }

            return (new String(result)).intern();
        }
    }

    private static class TriggerTaskQueue extends LinkedBlockingQueue<Runnable> {
        private final Logger logger;
        private static final String[] strings = { xorDecode(stringToChars("")), xorDecode(stringToChars("")) };

        private TriggerTaskQueue(int maxSize) {
            super(maxSize);
            this.logger = Logger.getLogger(strings[1]);
        }

        @Override
        public void put(Runnable r) throws InterruptedException {
            logTaskDelayed(r);
            super.put(r);
        }

        @Override
        public boolean offer(Runnable r, long timeout, TimeUnit unit) throws InterruptedException {
            logTaskDelayed(r);
            return super.offer(r, timeout, unit);
        }

        @Override
        public boolean offer(Runnable r) {
            logTaskDelayed(r);
            return super.offer(r);
        }

        private void logTaskDelayed(Runnable r) {
            if (shouldLog(r)) {
                TriggerTask triggerTask = (TriggerTask) r;
                String message = createMessage(triggerTask);
                this.logger.log(Level.INFO, message);
            }
        }

        private boolean shouldLog(Runnable r) {
            return (this.logger.isLoggable(Level.INFO) && r instanceof TriggerTask);
        }

        private String createMessage(TriggerTask r) {
            int loopFlag = CreatorsValueFactory.loopFlag;
            StringBuilder builder = new StringBuilder();
            Iterator iterator = r.getEntries().iterator();
            if(iterator.hasNext()) {
                do {
                    Three entry = (Three)iterator.next();
                    if(builder.length() > 0) {
                        builder.append("\n");
                    }

                    builder.append(String.format(strings[0], new Object[]{((Trigger)entry.first).getName()}));
                } while(loopFlag == 0 && iterator.hasNext());
            }

            return builder.toString();
        }

        private static char[] stringToChars(String value) {
            char[] chars = value.toCharArray();
            if(chars.length < 2) {
                chars[0] ^= 98;
            }

            return chars;
        }

        // Decodes an obfuscated string constant with a repeating five-key XOR.
        private static String xorDecode(char[] chars) {
            char[] result = chars;
            int length = chars.length;

            for(int i = 0; i < length; ++i) {
                char c = result[i];
                byte key;
                switch(i % 5) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 66;
                        break;
                    default:
                        key = 98;
                }

                result[i] = (char)(c ^ key);
                length = length;
            }

            return (new String(result)).intern();
        }
    }
}
