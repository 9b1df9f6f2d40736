package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.GetDropZoneHandler;
import com.elrorio.inet.mft.GetDropZoneRequest;
import com.elrorio.inet.mft.ListDropZonesHandler;
import com.elrorio.inet.mft.ListDropZonesRequest;
import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.inet.mft.subsystems.DropZoneUris;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.Collections2;
import com.elrorio.util.EventBus;
import com.elrorio.util.Maps;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DropZoneManager extends AbstractService<EventBus> implements ListDropZonesHandler, GetDropZoneHandler {

    private final Map<String, DropZoneDescriptor> zoneDescriptors;
    private final Logger logger;
    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    public DropZoneManager(String accountName, DropZoneDescriptor... dropZoneDescriptors) {
        zoneDescriptors = buildDescriptorMap(accountName, dropZoneDescriptors);
        logger = Logger.getLogger(STRINGS[6]);
        logCreated();
    }

    public VfsDropZone findDropZone(String zoneKey) {
        DropZoneDescriptor zoneDescriptor = zoneDescriptors.get(zoneKey);
        return (zoneDescriptor != null)?
                new VfsDropZone(
                        config,
                        zoneDescriptor.getAccountName(),
                        zoneDescriptor.getVirtualZoneDirectory(),
                        zoneDescriptor.isCreateDirectoryIfNotExists(),
                        zoneDescriptor.isOverwriteFileIfExists(),
                        zoneDescriptor.getUrlBrandingName()) :
                null;
    }

    public void updateDescriptor(final DropZoneDescriptor zoneDescriptor) {
        String zoneKey = toZoneKey(zoneDescriptor.getZoneName());
        boolean isNew = !zoneDescriptors.containsKey(zoneKey);
        zoneDescriptors.put(zoneKey, zoneDescriptor);
        config.publish(new DropZoneUpdatedEvent(config.getName(), zoneDescriptor, isNew));
    }

    public void removeDescriptor(final String zoneName) {
        String zoneKey = toZoneKey(zoneName);
        zoneDescriptors.remove(zoneKey);
        config.publish(new DropZoneDeletedEvent(config.getName(), zoneName));
    }

    public void purgeZone(String zoneName) throws Exception {
        DropZone dropZone = findDropZone(toZoneKey(zoneName));
        if (dropZone != null) {
            dropZone.purge();
        }
    }

    public DropZoneDescriptor[] getDescriptors() {
        synchronized (zoneDescriptors) {
            return Collections2.toArray(zoneDescriptors.values(), DropZoneDescriptor.class);
        }
    }

    @Override
    public void handleListRequest(final ListDropZonesRequest request, final EventBus eventBus) throws EventException {
        request.setDescriptors(Collections.unmodifiableCollection(zoneDescriptors.values()));
    }

    @Override
    public void handleGetRequest(final GetDropZoneRequest request, final EventBus eventBus) throws EventException {
        String zoneName = request.getZoneName();
        DropZoneDescriptor zoneDescriptor = zoneDescriptors.get(toZoneKey(zoneName));
        if (zoneDescriptor == null) {
            throw new EventException(request, String.format(STRINGS[3], zoneName));
        }
        request.setDescriptor(zoneDescriptor);
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    @Override
    public String toString() {
        return STRINGS[1] + zoneDescriptors + '}';
    }

    private String toZoneKey(String zoneName) {
        return DropZoneUris.pathOf(config.getName(), zoneName).toString();
    }

    private Map<String, DropZoneDescriptor> buildDescriptorMap(String accountName, DropZoneDescriptor[] dropZoneDescriptors) {
        Map<String, DropZoneDescriptor> map = Maps.newMap();
        for (DropZoneDescriptor zoneDescriptor : dropZoneDescriptors) {
            map.put(toDescriptorKey(zoneDescriptor, accountName), zoneDescriptor);
        }
        return Collections.synchronizedMap(map);
    }

    private String toDescriptorKey(DropZoneDescriptor descriptor, String accountName) {
        return DropZoneUris.pathFor(descriptor, accountName).toString();
    }

    private void registerListeners() {
        config.subscribe(this, GetDropZoneRequest.class);
        config.subscribe(this, ListDropZonesRequest.class);
    }

    private void unregisterListeners() {
        config.unsubscribe(this, GetDropZoneRequest.class);
        config.unsubscribe(this, ListDropZonesRequest.class);
    }

    private void logCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, STRINGS[2]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[5], config.getName()));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[0], config.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[4]);
        }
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
                return 91;
            case 1:
                return 43;
            case 2:
                return 95;
            case 3:
                return 84;
            default:
                return 50;
        }
    }

}
