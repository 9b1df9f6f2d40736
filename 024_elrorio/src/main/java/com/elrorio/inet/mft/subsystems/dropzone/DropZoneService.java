package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.filetransfer.DropZone;
import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.filetransfer.DropZoneDescriptorRequest;
import com.elrorio.inet.filetransfer.DropZoneDescriptorRequestHandler;
import com.elrorio.inet.filetransfer.DropZoneListRequest;
import com.elrorio.inet.filetransfer.DropZoneListRequestHandler;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DropZoneService extends AbstractService<EventContext>
        implements DropZoneDescriptorRequestHandler, DropZoneListRequestHandler {

    private final Map<String, DropZoneDescriptor> zones;
    private final Logger logger;
    private static final String[] strings;

    public DropZoneService(final String account,
                           final DropZoneDescriptor... descs) {
        zones = buildZoneMap(account, descs);
        logger = Logger.getLogger(strings[0]);
        logCreated();
    }

    public FileDropZone getZone(final String name) {
        final DropZoneDescriptor desc = zones.get(name);
        return desc == null ? null :
                new FileDropZone(context, desc.getAccountName(),
                        desc.getVirtualZoneDirectory(),
                        desc.isCreateDirectoryIfNotExists(),
                        desc.isOverwriteFileIfExists(),
                        desc.getUrlBrandingName());
    }

    public void addZone(DropZoneDescriptor desc) {
        zones.put(qualifyZoneName(desc.getZoneName()), desc);
    }

    public void removeZone(final String name) {
        zones.remove(qualifyZoneName(name));
    }

    public void purgeZone(String name) throws Exception {
        final DropZone zone = getZone(qualifyZoneName(name));
        if (zone != null)
            zone.purge();
    }

    public DropZoneDescriptor[] getZones() {
        synchronized (zones) {
            return Algorithms.toArray(zones.values(),
                    DropZoneDescriptor.class);
        }
    }

    public void handleListRequest(final DropZoneListRequest request,
                                  final EventContext listener)
            throws Request.RequestException {
        request.setDescriptors(Collections.unmodifiableCollection(zones.values()));
    }

    public void handle(final DropZoneDescriptorRequest request,
                       final EventContext listener)
            throws Request.RequestException {
        final String name = request.getName();
        final DropZoneDescriptor desc = zones.get(qualifyZoneName(name));
        if (desc == null)
            throw new Request.RequestException(request,
                    String.format(strings[2], name));
        request.setDescriptor(desc);
    }

    @Override
    public String toString() {
        return strings[5] + zones + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private Map<String, DropZoneDescriptor> buildZoneMap
            (final String account, final DropZoneDescriptor[] descs) {
        int flags = DropZoneRequests.flags;
        Map<String, DropZoneDescriptor> map = CollectionTools.newMap();
        DropZoneDescriptor[] descArray = descs;
        int count = descArray.length;
        for (int i = 0; i < count; i++) {
            DropZoneDescriptor desc = descArray[i];
            map.put(qualifyName(account, desc.getZoneName()), desc);
            if (flags != 0)
                break;
        }
        return Collections.synchronizedMap(map);
    }

    private String qualifyZoneName(final String key) {
        return qualifyName(context.getName(), key);
    }

    private String qualifyName(String account, String key) {
        return DropZoneRequests.computeShortHash(account, key);
    }

    private void attachListeners() {
        context.attach(this, DropZoneDescriptorRequest.class);
        context.attach(this, DropZoneListRequest.class);
    }

    private void detachListeners() {
        context.detach(this, DropZoneDescriptorRequest.class);
        context.detach(this, DropZoneListRequest.class);
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[4]);
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[6],
                    context.getName()));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[3],
                    context.getName()));
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[1]);
    }

    static {
        String[] s = new String[]{decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")),

                decodeString(encodeChars(""))
        };
        strings = s;
    }

    private static char[] encodeChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x26;
        return ac;
    }

    private static String decodeString(char[] ac) {
        char[] c1 = ac;
        int k = c1.length;
        char[] c = ac;
        for (char c2 = 0; k > c2; c2++)
            c[c2] ^= c2 % 5 == 0 ? '*' : c2 % 5 != 1 ? c2 % 5 != 2 ? c2 % 5 != 3 ? '&' : '`' : ']' : 'M';
        return new String(ac).intern();
    }
}
