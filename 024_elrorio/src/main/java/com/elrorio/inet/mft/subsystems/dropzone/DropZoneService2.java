package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.filetransfer.DropZoneServiceDescriptor;
import com.elrorio.inet.filetransfer.DropZoneRequest;
import com.elrorio.inet.filetransfer.DropZoneRequestHandler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.filetransfer.NameValueRequest2;
import com.elrorio.inet.filetransfer.FolderRequestHandler;
import com.elrorio.inet.mft.NameValueRequest3;
import com.elrorio.inet.mft.NameValueRequestHandler3;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.filetransfer.DropZoneRequest2;
import com.elrorio.inet.filetransfer.DropZoneRequestHandler2;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.Map;

public class DropZoneService2 extends AbstractServiceFactory
    implements DropZoneRequestHandler2, FolderRequestHandler, NameValueRequestHandler3, DropZoneRequestHandler {

    private static final String[] stringTable;

    public DropZoneService2(String guid, SubsystemContext context) {
        super(stringTable[0], guid, context);
    }

    public void handle(DropZoneRequest2 request, EventContext context) throws Request.RequestException {
        try {
            String serviceName = request.getName();
            DropZoneService factory = (DropZoneService)getService(serviceName);
            factory.addZone(request.getDescriptor());
            DropZoneServiceDescriptor descriptor = new DropZoneServiceDescriptor(factory.getZones());
            replaceDescriptor(serviceName, descriptor);
            saveDescriptor(serviceName, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void handle(NameValueRequest2 request, EventContext context) throws Request.RequestException {
        try {
            String serviceName = request.getKey();
            DropZoneService factory = (DropZoneService)getService(serviceName);
            factory.removeZone(request.getValue());
            DropZoneServiceDescriptor descriptor = new DropZoneServiceDescriptor(factory.getZones());
            replaceDescriptor(serviceName, descriptor);
            saveDescriptor(serviceName, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void handle(NameValueRequest3 request, EventContext context) throws Request.RequestException {
        try {
            DropZoneService factory = (DropZoneService)getService(request.getName());
            factory.purgeZone(request.getValue());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void handleDropZone(DropZoneRequest request, EventContext context) throws Request.RequestException {
        try {
            Pair<String, FileDropZone> lookup = lookupZone(request.getName());
            request.configure(lookup.first, lookup.second.getZoneName(), lookup.second, lookup.second.getAlias());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return descriptor.getClass() == DropZoneServiceDescriptor.class;
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new DropZoneServiceDescriptor();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String guid) throws Exception {
        DropZoneServiceDescriptor zoneServiceDescriptor = (DropZoneServiceDescriptor)descriptor;
        return new DropZoneService(guid, zoneServiceDescriptor.getDescriptors());
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventContext) context).attach(this, DropZoneRequest2.class);
        ((EventContext) context).attach(this, NameValueRequest2.class);
        ((EventContext) context).attach(this, NameValueRequest3.class);
        ((EventContext) context).attach(this, DropZoneRequest.class);
    }

    @Override
    protected void detach() {
        ((EventContext) context).detach(this, DropZoneRequest2.class);
        ((EventContext) context).detach(this, NameValueRequest2.class);
        ((EventContext) context).detach(this, NameValueRequest3.class);
        ((EventContext) context).detach(this, DropZoneRequest.class);
        super.detach();
    }

    private Pair<String, FileDropZone> lookupZone(String zoneName) throws Exception {
        int flag = DropZoneFlags.flag;
        for(Map.Entry entry : services.entrySet()) {
            FileDropZone zone = ((DropZoneService) ((Pair) entry.getValue()).second).getZone(zoneName);
            if (zone != null) {
                return Pair.pair((String) entry.getKey(), zone);
            }
            if (flag != 0) {
                break;
            }
        }
        throw new java.lang.Exception(String.format(stringTable[1], zoneName));
    }

    private static String decode(char[] chars) {
        for(int keyIdx = 0, len = chars.length; keyIdx < len; keyIdx++) {
            chars[keyIdx] = (char)(chars[keyIdx] ^ (char)switch(keyIdx % 5) { case 0 -> 6; case 1 -> 45; case 2 -> 16; case 3 -> 44; default -> 9; });
        }
        return new String(chars).intern();
    }

    private static char[] toKeyChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ (char)9);
        }
        return chars;
    }

    static {
         stringTable = new String[] { decode(toKeyChars("")), decode(toKeyChars("")) };
    }
}
