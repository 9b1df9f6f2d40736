package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.AccessDeniedResponse;
import com.elrorio.inet.mft.management.server.AbstractServiceFactory;
import com.elrorio.inet.mft.management.server.ErrorResult;
import com.elrorio.inet.mft.management.server.PermissionCheckEvent;
import com.elrorio.inet.mft.management.server.ServiceCreateRequest;
import com.elrorio.inet.mft.management.server.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.server.ServiceEventHandler2;
import com.elrorio.inet.mft.management.server.ServiceRegistrationEvent;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

public class TriggerServiceFactory extends AbstractServiceFactory implements ServiceEventHandler2 {

    private static final PropertyContextFactory PROPERTY_FACTORY = new PropertyContextFactory(
        String.class,
        long.class,
        int.class,
        short.class,
        byte.class,
        boolean.class
    );

    private static final DynamicAttributeContextFactory ATTRIBUTE_FACTORY = new DynamicAttributeContextFactory(
        decode(toChars("")),
        decode(toChars(""))
    );
    private final ValueFactory VALUE_FACTORY = new CreatorsValueFactory(
        CollectionTools.map(
            new Class[] {
                boolean.class,
                byte.class,
                short.class,
                int.class,
                long.class,
                String.class,
            },
            CollectionTools.array(
                new UnaryFunction[] {
                    new CreatorsValueFactory.BooleanCreator(),
                    new CreatorsValueFactory.ByteCreator(),
                    new CreatorsValueFactory.ShortCreator(),
                    new CreatorsValueFactory.IntegerCreator(),
                    new CreatorsValueFactory.LongCreator(),
                    new CreatorsValueFactory.StringCreator()
                }
            )
        )
    );
    private final ExpressionContextFactory contextFactory;
    private final ExecutorService executorService;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public TriggerServiceFactory(EventContext context, String serviceType, DataFileFactory fileFactory, Collection<Function> functions) {
        super(context, serviceType, fileFactory);
        this.contextFactory = new ExpressionContextFactory.ComponentFactory(PROPERTY_FACTORY, ATTRIBUTE_FACTORY, new FunctionsFactory(functions));
        this.executorService = Executors.newCachedThreadPool();

        setName(STRINGS[0]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest request) {
        if (supports(request.getDescriptor())) {
            try {
                checkCreatePermission(request, TriggerService.class);
                EventServiceDescriptor descriptor = (EventServiceDescriptor) request.getDescriptor();
                TriggerService service = new TriggerService(
                    request.getContext(),
                    contextFactory,
                    VALUE_FACTORY,
                    executorService, descriptor.getTriggers());
                service.start(request.getContext());
                request.setResult(service);

            } catch (PermissionException e) {
                request.setResult(new AccessDeniedResponse());

            } catch (Throwable e) {
                logger.log(Level.WARNING, STRINGS[1], e);
                request.setResult(new ErrorResult(e));
            }
        }
    }

    public synchronized void handle(ServiceDescriptorRequest request) {
        if (supports(request.getService())) {
            TriggerService service = (TriggerService) request.getService();
            request.setResult(new EventServiceDescriptor(service.getTriggers()));
        }
    }

    public synchronized void handle(PermissionCheckEvent event) {
        handlePermissionCheck(event, EventServiceDescriptor.class, TriggerService.class);
    }

    public synchronized void handle(ServiceRegistrationEvent event) {
        event.register(TriggerService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceRegistrationEvent.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return EventServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return TriggerService.class.equals(service.getClass());
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // Reverses the per-position XOR masking of embedded strings
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
