package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.UploadLimitEvent;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.ServiceRequestHandler;
import com.elrorio.inet.mft.ServiceUpdateRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.AccessDeniedResponse;
import com.elrorio.inet.mft.management.server.ErrorResult;
import com.elrorio.inet.mft.management.server.ServiceCreateRequest;
import com.elrorio.inet.mft.management.server.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.server.PermissionCheckEvent;
import com.elrorio.inet.mft.management.server.ServiceUpdater;
import com.elrorio.inet.mft.management.server.AbstractServiceFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.regex.CreationException;
import com.elrorio.util.regex.JDKRegexFactory;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class UploadLimitServiceFactory extends AbstractServiceFactory implements ServiceRequestHandler {

    // shared control flag; loops stop after the first element while it is set
    public static boolean flowFlag;

    public UploadLimitServiceFactory(EventContext context, String subsystemName, DataFileFactory dataFileFactory) {
        super(context, subsystemName, dataFileFactory);

        setName(messages[0]);
        bindEvents();
    }

    public void handle(ServiceCreateRequest request) {
        if (!supports(request.getDescriptor())) {
            return;
        }

        try {
            checkPermission(request, UploadLimitService.class);

            UploadLimitServiceDescriptor descriptor = (UploadLimitServiceDescriptor) request.getDescriptor();

            List<Regex> bannedList = toExpressions(descriptor.getPatterns(), new JDKRegexFactory());

            UploadLimitService service = new UploadLimitService(request.getContext());
            service.setEnabled(descriptor.isEnabled());
            service.setExpressions(bannedList);

            request.setResult(service);
        } catch (PermissionException e) {
            request.setResult(new AccessDeniedResponse());
        } catch (Throwable e) {
            logError(messages[1], e);
            request.setResult(new ErrorResult(e));
        }
    }

    public void handle(ServiceDescriptorRequest request) {
        if (!supports(request.getService())) {
            return;
        }

        UploadLimitService service = (UploadLimitService) request.getService();
        List<String> patterns = toPatterns(service.getExpressions());

        UploadLimitServiceDescriptor descriptor = new UploadLimitServiceDescriptor();
        descriptor.setEnabled(service.isEnabled());
        descriptor.setPatterns(patterns);

        request.setResult(descriptor);
    }

    public void handle(ServiceUpdateRequest request, EventContext context) throws RequestException {
        boolean flag = UploadLimitServiceFactory.flowFlag;
        try {
            Domain domain = getDomain(request.getDomainName());
            UploadLimitServiceDescriptor descriptor = request.getDescriptor();

            ServiceUpdater updater = new ServiceUpdater(this.context, domain, UploadLimitService.class);
            updater.update(descriptor);

            fireServiceChanged(domain, descriptor);
        } catch (Throwable e) {
            throw new RequestException(request, e.getMessage());
        }
        if (flag) {
            AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        }
    }

    public synchronized void handle(PermissionCheckEvent event) {
        checkPermission(event, UploadLimitServiceDescriptor.class, UploadLimitService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();

        context.attach(this, ServiceUpdateRequest.class);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return UploadLimitServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return UploadLimitService.class.equals(service.getClass());
    }

    private void fireServiceChanged(Domain domain, UploadLimitServiceDescriptor descriptor) {
        new UploadLimitEvent(domain, descriptor).fire();
    }

    private List<Regex> toExpressions(List<String> patterns, RegexFactory factory) throws CreationException {
        boolean flag = UploadLimitServiceFactory.flowFlag;
        List<Regex> result = new ArrayList<Regex>(patterns.size());
        for (String pattern : patterns) {
            result.add(factory.create(pattern));
            if (flag) {
                break;
            }
        }
        return result;
    }

    private List<String> toPatterns(List<Regex> expressions) {
        boolean flag = UploadLimitServiceFactory.flowFlag;
        List<String> result = new ArrayList<String>(expressions.size());
        for (Regex expression : expressions) {
            result.add(expression.pattern());
            if (flag) {
                break;
            }
        }
        return result;
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static final String[] messages = new String[]{
            decodeString(decodeToChars("")),
            decodeString(decodeToChars(""))
    };

    private static char[] decodeToChars(String arg) {
        char[] result = arg.toCharArray();
        if (result.length < 2) {
            result[0] ^= 33;
        }
        return result;
    }

    // XOR-decodes an entry of the string table with a five-position key
    private static String decodeString(char[] source) {
        for (int x = 0, length = source.length; x < length; x++) {
            switch (x % 5) {
                case 0:
                    source[x] ^= 112;
                    break;
                case 1:
                    source[x] ^= 33;
                    break;
                case 2:
                    source[x] ^= 116;
                    break;
                case 3:
                    source[x] ^= 90;
                    break;
                default:
                    source[x] ^= 33;
                    break;
            }
        }
        return new String(source).intern();
    }
}
