package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.DeleteDropZoneHandler;
import com.elrorio.inet.mft.DeleteDropZoneRequest;
import com.elrorio.inet.mft.DropZoneServiceDescriptor;
import com.elrorio.inet.mft.FindDropZoneHandler;
import com.elrorio.inet.mft.FindDropZoneRequest;
import com.elrorio.inet.mft.PurgeDropZoneHandler;
import com.elrorio.inet.mft.PurgeDropZoneRequest;
import com.elrorio.inet.mft.SaveDropZoneHandler;
import com.elrorio.inet.mft.SaveDropZoneRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.subsystems.ServiceEntry2;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.Pair;
import com.elrorio.util.Service;

import java.util.Map;

public class DropZoneSubsystem extends AbstractServiceManager implements SaveDropZoneHandler, DeleteDropZoneHandler, PurgeDropZoneHandler, FindDropZoneHandler {

    private static final String[] STRINGS;

    static {
        String[] encoded = {"", ""};
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    public DropZoneSubsystem(String name, DataFileProvider dataFileProvider) {
        super(STRINGS[0], name, dataFileProvider);
    }

    @Override
    public void handleCreate(final SaveDropZoneRequest request, final EventBus eventBus) throws EventException {
        try {
            String accountName = request.accountName;
            DropZoneManager zoneManager = (DropZoneManager) getService(accountName);
            zoneManager.updateDescriptor(request.descriptor);
            DropZoneServiceDescriptor d = new DropZoneServiceDescriptor(zoneManager.getDescriptors());
            updateDescriptor(accountName, d);
            saveDescriptor(accountName, d);
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handleDelete(final DeleteDropZoneRequest request, final EventBus eventBus) throws EventException {
        try {
            String accountName = request.getAccountName();
            DropZoneManager zoneManager = (DropZoneManager) getService(accountName);
            zoneManager.removeDescriptor(request.getZoneName());
            DropZoneServiceDescriptor d = new DropZoneServiceDescriptor(zoneManager.getDescriptors());
            updateDescriptor(accountName, d);
            saveDescriptor(accountName, d);
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handlePurge(final PurgeDropZoneRequest request, final EventBus eventBus) throws EventException {
        try {
            DropZoneManager zoneManager = (DropZoneManager) getService(request.getAccountName());
            zoneManager.purgeZone(request.getZoneName());
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handleQuery(final FindDropZoneRequest request, final EventBus eventBus) throws EventException {
        try {
            Pair<String, VfsDropZone> accountDropZone = findZone(request.getZoneKey());
            request.setResult(
                    accountDropZone.first,
                    accountDropZone.second.getAccountName(),
                    accountDropZone.second,
                    accountDropZone.second.getUrlBrandingName());
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    protected boolean supports(final ServiceDescriptor descriptor) {
        return descriptor.getClass() == DropZoneServiceDescriptor.class;
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new DropZoneServiceDescriptor();
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus eventBus) throws Exception {
        DropZoneServiceDescriptor d = (DropZoneServiceDescriptor) descriptor;
        return new DropZoneManager(eventBus.getName(), d.getDescriptors());
    }

    @Override
    protected void attach() {
        super.attach();
        context.subscribe(this, SaveDropZoneRequest.class);
        context.subscribe(this, DeleteDropZoneRequest.class);
        context.subscribe(this, PurgeDropZoneRequest.class);
        context.subscribe(this, FindDropZoneRequest.class);
    }

    @Override
    protected void detach() {
        context.unsubscribe(this, SaveDropZoneRequest.class);
        context.unsubscribe(this, DeleteDropZoneRequest.class);
        context.unsubscribe(this, PurgeDropZoneRequest.class);
        context.unsubscribe(this, FindDropZoneRequest.class);
        super.detach();
    }

    private Pair<String, VfsDropZone> findZone(String zoneKey) throws Exception {
        for (Map.Entry<String, ServiceEntry2<EventBus>> entry: services.entrySet()) {
            DropZoneManager mgr = (DropZoneManager) entry.getValue().service;
            VfsDropZone dropZone = mgr.findDropZone(zoneKey);
            if (dropZone != null) {
                return Pair.of(entry.getKey(), dropZone);
            }
        }
        throw new Exception(String.format(STRINGS[1], zoneKey));
    }

    // Reverses the XOR mask applied to this class's string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ maskFor(index));
        }
        return new String(chars).intern();
    }

    private static int maskFor(int index) {
        switch (index % 5) {
            case 0:
                return 70;
            case 1:
                return 3;
            case 2:
                return 80;
            case 3:
                return 122;
            default:
                return 112;
        }
    }
}
