package com.elrorio.inet.lb.subsystems.audit;

import com.elrorio.inet.loadbalancer.LogServiceDescriptor;
import com.elrorio.inet.loadbalancer.LogServiceRequest;
import com.elrorio.inet.loadbalancer.LogServiceRequestHandler;
import com.elrorio.inet.loadbalancer.LogStore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Logger;

public abstract class AbstractLogService extends AbstractService<EventContext>
        implements LogServiceRequestHandler
{

    protected final Logger logger = Logger.getLogger(strings);

    public boolean handle(LogServiceRequest request, EventContext context)
            throws Exception
    {
        if (!accepts(request.getDescriptor()))
            return false;

        request.setCallback(createService(request.getDescriptor()));
        return true;
    }

    protected void attachHandlers() {
        context.attach(this, LogServiceRequest.class);
    }

    protected void detachHandlers() {
        context.detach(this, LogServiceRequest.class);
    }

    protected abstract boolean accepts(LogServiceDescriptor descriptor);

    protected abstract LogStore createService(LogServiceDescriptor descriptor) throws Exception;

    public static int counter;
    private static final String strings = decode(toChars(""));

    // First step of restoring an encoded string constant.
    private static char[] toChars(String value) {
        char[] book = value.toCharArray();
        if (book.length < 2) {
            book[0] ^= 0x14;
        }
        return book;
    }

    // Second step: XORs every character with a repeating five-value key.
    private static String decode(char[] book) {
        for (int i = 0; i < book.length; i++) {
            int key1 = 0;
            switch (i % 5) {
                case 0:
                    key1 = 95;
                    break;
                case 1:
                    key1 = 102;
                    break;
                case 2:
                    key1 = 106;
                    break;
                case 3:
                    key1 = 113;
                    break;
                default:
                    key1 = 20;
            }
            book[i] ^= key1;
        }
        return new String(book).intern();
    }

}
