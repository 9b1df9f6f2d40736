package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.ServiceErrorEvent;
import com.elrorio.inet.mft.management.server.EventBus;
import com.elrorio.inet.mft.management.server.ServiceClassesEvent;
import com.elrorio.inet.mft.management.server.BaseSftpServer;
import com.elrorio.inet.mft.management.server.ServiceDescriptorEvent;
import com.elrorio.inet.mft.management.server.ServiceClassesEventHandler;
import com.elrorio.inet.mft.management.server.ServiceCreateEvent;
import com.elrorio.inet.mft.management.server.SecurityCheckEvent;
import com.elrorio.inet.mft.subsystems.triggers.CreatorsValueFactory.BooleanCreator;
import com.elrorio.inet.mft.subsystems.triggers.CreatorsValueFactory.ByteCreator;
import com.elrorio.inet.mft.subsystems.triggers.CreatorsValueFactory.Creator;
import com.elrorio.inet.mft.subsystems.triggers.CreatorsValueFactory.IntegerCreator;
import com.elrorio.inet.mft.subsystems.triggers.CreatorsValueFactory.LongCreator;
import com.elrorio.inet.mft.subsystems.triggers.CreatorsValueFactory.ShortCreator;
import com.elrorio.inet.mft.subsystems.triggers.CreatorsValueFactory.StringCreator;
import com.elrorio.inet.mft.subsystems.triggers.ExpressionContextFactory.CompoundFactory;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

public class TriggerServiceFactory extends BaseSftpServer implements ServiceClassesEventHandler {
    private static final ExpressionContextFactory EXPRESSION_CONTEXT_FACTORY = new CompoundFactory(
            new PropertyContextFactory(String.class, long.class, int.class, short.class, byte.class, boolean.class),
            new DynamicAttributeContextFactory(decodeToString(stringToChars("")), decodeToString(stringToChars(""))));
    private final ValueFactory VALUE_FACTORY = new CreatorsValueFactory(CollectionTools.map(
            new Class[]{boolean.class, byte.class, short.class, int.class, long.class, String.class},
            CollectionTools.array(new Creator[]{
                    new BooleanCreator(),
                    new ByteCreator(),
                    new ShortCreator(),
                    new IntegerCreator(),
                    new LongCreator(),
                    new StringCreator()
            })
    ));
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private static final String logMessage = decodeToString(stringToChars(""));

    public TriggerServiceFactory(EventContext eventContext, String server, DataFileFactory serviceFactory) {
        super(eventContext, server, serviceFactory);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }

        try {
            checkPermission(event, TriggerService.class);

            EventServiceDescriptor descriptor = (EventServiceDescriptor) event.getDescriptor();

            TriggerService service = new TriggerService(
                    event.getContext(),
                    EXPRESSION_CONTEXT_FACTORY,
                    VALUE_FACTORY,
                    executorService,
                    descriptor.getTriggers()
            );
            service.start(event.getContext());

            event.setResult(service);
        } catch (PermissionException e) {
            event.setResult(new EventBus());
        } catch (Throwable e) {
            logger.log(Level.WARNING, logMessage, e);
            event.setResult(new ServiceErrorEvent(e));

        }
    }

    public synchronized void handle(ServiceDescriptorEvent event) {
        if (!supports(event.getService())) {
            return;
        }

        TriggerService service = (TriggerService) event.getService();
        event.setDescriptor(new EventServiceDescriptor(service.getTriggers()));

    }

    public synchronized void handle(SecurityCheckEvent event) {
        handleSecurityCheck(event, EventServiceDescriptor.class, TriggerService.class);
    }

    public synchronized void handle(ServiceClassesEvent event) {
        event.addServiceClass(TriggerService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        EventBus.bind(ServiceClassesEvent.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return EventServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return TriggerService.class.equals(service.getClass());
    }

    private static char[] stringToChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '`';
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    @SuppressWarnings({"UnusedAssignment"})
    private static String decodeToString(char[] data) {
        int i = 0;
        char[] cArr = data;
        int length = cArr.length;
        while (length > i) {
            cArr[i] = (char) (cArr[i] ^ ("Q@p\b`".charAt(i % "Q@p\b`".length())));
            i++;
            length = cArr.length;
        }
        return new String(cArr).intern();
    }
}
