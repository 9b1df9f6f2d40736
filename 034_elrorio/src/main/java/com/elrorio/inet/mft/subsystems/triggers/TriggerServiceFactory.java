package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.AbstractServiceManager;
import com.elrorio.inet.mft.management.server.ClassListEvent;
import com.elrorio.inet.mft.management.server.ErrorResponse;
import com.elrorio.inet.mft.management.server.PermissionDeniedResponse;
import com.elrorio.inet.mft.management.server.ServerEventHandler;
import com.elrorio.inet.mft.management.server.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.server.ServiceListRequest;
import com.elrorio.inet.mft.management.server.ServiceStartRequest;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

public class TriggerServiceFactory extends AbstractServiceManager implements ServerEventHandler {

    private static final ExpressionContextFactory EXPRESSION_CONTEXT_FACTORY =
            new ExpressionContextFactory$CompoundFactory(
                    new PropertyContextFactory(
                            String.class,
                            long.class, int.class, short.class, byte.class,
                            boolean.class),
                    new DynamicAttributeContextFactory(
                            decode(xorChars("")), decode(xorChars(""))));

    private final ValueFactory VALUE_FACTORY =
            new CreatorsValueFactory(
                    CollectionTools.map(
                            new Class[]{
                                    boolean.class,
                                    byte.class,
                                    short.class,
                                    int.class,
                                    long.class,
                                    String.class
                            },
                            CollectionTools.array(new CreatorsValueFactory$Creator[]{
                                    new CreatorsValueFactory$BooleanCreator(),
                                    new CreatorsValueFactory$ByteCreator(),
                                    new CreatorsValueFactory$ShortCreator(),
                                    new CreatorsValueFactory$IntegerCreator(),
                                    new CreatorsValueFactory$LongCreator(),
                                    new CreatorsValueFactory$StringCreator()
                            })
                    )
            );

    private final ExecutorService executorService;

    public TriggerServiceFactory(EventContext context, String appDir, DataFileFactory dataFileFactory) {
        super(context, appDir, dataFileFactory);
        this.executorService = Executors.newCachedThreadPool();
        bindEvents();
    }

    public synchronized void handle(ServiceStartRequest request) {
        if (!supports(request.getDescriptor())) {
            return;
        }
        try {
            checkPermission(request, TriggerService.class);
            EventServiceDescriptor descriptor = (EventServiceDescriptor) request.getDescriptor();
            TriggerService service = new TriggerService(
                    request.getContext(), EXPRESSION_CONTEXT_FACTORY, VALUE_FACTORY, executorService, descriptor.getTriggers());
            service.start(request.getContext());
            request.setService(service);
        } catch (PermissionException e) {
            request.setResponse(new PermissionDeniedResponse());
        } catch (Throwable e) {
            logger.log(Level.WARNING, logMessage, e);
            request.setResponse(new ErrorResponse(e));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest request) {
        if (!supports(request.getService())) {
            return;
        }
        TriggerService service = (TriggerService) request.getService();
        EventServiceDescriptor descriptor = new EventServiceDescriptor(service.getTriggers());
        request.setDescriptor(descriptor);
    }

    public synchronized void handle(ServiceListRequest request) {
        denyPermission(request, EventServiceDescriptor.class, TriggerService.class);
    }

    public synchronized void handle(ClassListEvent event) {
        event.addClass(TriggerService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventContext.bind(ClassListEvent.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor d) {
        return EventServiceDescriptor.class.equals(d.getClass());
    }

    private boolean supports(Service service) {
        return TriggerService.class.equals(service.getClass());
    }

    private static char[] xorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x30;
        }
        return cs;
    }

    // Decodes an embedded string with a five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            cs[i] = (char) ((cs[i]) ^ (i % 5 == 0 ? 0x44 : i % 5 == 1 ? 0x5d : i % 5 == 2 ? 0x72 : i % 5 == 3 ? 0x47 : 0x30));
        }
        return new String(cs).intern();
    }

    private static final String logMessage = decode(xorChars(""));

}
