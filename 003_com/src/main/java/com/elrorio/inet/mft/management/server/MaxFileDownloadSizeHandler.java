package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.MaxFileDownloadSizeSecurityService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class MaxFileDownloadSizeHandler 
	extends AbstractServiceFactory 
	implements AuthorizationClassListHandler {
    private static final String[] strings = new String[2];
    
    public MaxFileDownloadSizeHandler(
        EventContext context, String blobPath, DataFileFactory dataFileFactory) {
        super(context, blobPath, dataFileFactory);
        setName(strings[1]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest createRequest) {
        if (!supports(createRequest.getDescriptor())) return;
        
        try {
            checkPermission(createRequest, MaxFileDownloadSizeSecurityService.class);

            MaxFileDownloadSizeServiceDescriptor desc = 
                (MaxFileDownloadSizeServiceDescriptor)createRequest.getDescriptor();
            MaxFileDownloadSizeSecurityService security = 
                new MaxFileDownloadSizeSecurityService(createRequest.getServer(), desc.getValue());
            createRequest.setResult(security);
        }
        catch (PermissionException e) {
            createRequest.setResult(new AccessDeniedResponse());
        }
        catch (Throwable e) {
            logger.log(Level.WARNING, strings[0], e);
            createRequest.setResult(new ErrorResult(e));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest descRequest) {
        if (!isDownloadSizeService(descRequest.getService())) return;
        MaxFileDownloadSizeSecurityService service = 
            (MaxFileDownloadSizeSecurityService)descRequest.getService();
        descRequest.setDescriptor(new MaxFileDownloadSizeServiceDescriptor(service.getValue()));
    }

    public synchronized void handle(PermissionCheckEvent event) {
        handlePermissionCheck(
            event, MaxFileDownloadSizeServiceDescriptor.class, 
            MaxFileDownloadSizeSecurityService.class);
    }

    public synchronized 
        void onDescriptorRequest(AuthorizationClassListEvent event) {
        event.addClass(MaxFileDownloadSizeSecurityService.class);
    }

    protected void bindEvents() {
        super.bindEvents();
        context.bind(AuthorizationClassListEvent.class, this);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxFileDownloadSizeServiceDescriptor.class.equals(
            descriptor.getClass());
    }

    private boolean isDownloadSizeService(Service service) {
        return MaxFileDownloadSizeSecurityService.class.equals(
            service.getClass());
    }

    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) chars[0] ^= 'O';
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int mod = i % 5;
            int xor = 'O';
            switch (mod) {
                case 0:
                    xor = 'h';
                    break;
                case 1:
                    xor = '>';
                    break;
                case 2:
                    xor = '<';
                    break;
                case 3:
                    xor = '\"';
                    break;
                case 4:
                    xor = 'O';
                    break;
            }
            c = (char)(c ^ xor);
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    static {
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
    }
}
