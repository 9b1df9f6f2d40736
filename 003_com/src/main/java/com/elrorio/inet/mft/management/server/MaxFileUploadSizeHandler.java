package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.MaxFileUploadSizeSecurityService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class MaxFileUploadSizeHandler 
	extends AbstractServiceFactory 
	implements AuthorizationClassListHandler {    
	
	private static final String[] strings = new String[2];

    public MaxFileUploadSizeHandler(
        EventContext context, String blobPath, DataFileFactory dataFileFactory) {
        super(context, blobPath, dataFileFactory);
        setName(strings[0]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest createRequest) {
        if (!supports(createRequest.getDescriptor())) return;
        
        try {
            checkPermission(createRequest, MaxFileUploadSizeSecurityService.class);

            MaxFileUploadSizeServiceDescriptor desc = 
                (MaxFileUploadSizeServiceDescriptor)createRequest.getDescriptor();
            MaxFileUploadSizeSecurityService security = 
                new MaxFileUploadSizeSecurityService(createRequest.getServer(), desc.getValue());
            createRequest.setResult(security);
        }
        catch (PermissionException e) {
            createRequest.setResult(new AccessDeniedResponse());
        }
        catch (Throwable e) {
            logger.log(Level.WARNING, strings[1], e);
            createRequest.setResult(new ErrorResult(e));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest descRequest) {
        if (!isUploadSizeService(descRequest.getService())) return;
        MaxFileUploadSizeSecurityService service = 
            (MaxFileUploadSizeSecurityService)descRequest.getService();
        descRequest.setDescriptor(new MaxFileUploadSizeServiceDescriptor(service.getValue()));
    }

    public synchronized void handle(PermissionCheckEvent event) {
        handlePermissionCheck(
            event, MaxFileUploadSizeServiceDescriptor.class, 
            MaxFileUploadSizeSecurityService.class);
    }

    public synchronized 
        void onDescriptorRequest(AuthorizationClassListEvent event) {
        event.addClass(MaxFileUploadSizeSecurityService.class);
    }

    protected void bindEvents() {
        super.bindEvents();
        context.bind(AuthorizationClassListEvent.class, this);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxFileUploadSizeServiceDescriptor.class.equals(
            descriptor.getClass());
    }

    private boolean isUploadSizeService(Service service) {
        return MaxFileUploadSizeSecurityService.class.equals(
            service.getClass());
    }

    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) chars[0] ^= '#';
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int mod = i % 5;
            int xor = '#';
            switch (mod) {
                case 0:
                    xor = '}';
                    break;
                case 1:
                    xor = '\002';
                    break;
                case 2:
                    xor = 'K';
                    break;
                case 3:
                    xor = 'r';
                    break;
                case 4:
                    xor = '#';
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
