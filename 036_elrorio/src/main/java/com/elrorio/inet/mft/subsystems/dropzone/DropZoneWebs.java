package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneWebModel;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mft.LocalizedResources;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.EventBus;

import javax.servlet.http.HttpServletRequest;

public class DropZoneWebs {

    private static final String ATTRIBUTE_NAME = decode("");
    private static final String SESSION_KEY_FORMAT = decode("");

    // Strings are kept XOR-masked in the class file and unmasked on class load.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 127;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static DropZoneWebModel findDropZoneWeb(HttpServletRequest request) {
        return fetchDropZoneWeb(request);
    }

    public static void attachDropZoneWeb(DropZoneWebModel dropZone, HttpServletRequest request) {
        storeDropZoneWeb(dropZone, request);
    }

    public static DropZone getDropZone(HttpServletRequest request) {
        DropZoneWebModel dropZone = fetchDropZoneWeb(request);
        return dropZone != null ? dropZone.getDropZone() : null;
    }

    public static String getDropZoneId(HttpServletRequest request) {
        DropZoneWebModel dropZone = findDropZoneWeb(request);
        return dropZone != null ? dropZone.getId() : null;
    }

    public static String getZoneName(HttpServletRequest request) {
        DropZoneWebModel dropZone = findDropZoneWeb(request);
        return dropZone != null ? dropZone.getZoneName() : null;
    }

    public static TaggedProperties loadLocalizedProperties(HttpServletRequest request) {
        String zoneName = getZoneName(request);
        EventBus ctx = WebTools.getWebAppContext(request).getApplicationContext();
        return new LocalizedResources(ctx, zoneName, request.getLocale(),
                false).getBundle().getProperties();
    }

    public static String getDropZoneOwner(HttpServletRequest request) {
        DropZoneWebModel dropZone = findDropZoneWeb(request);
        return dropZone != null ? dropZone.getOwner() : null;
    }

    public static void clearFormData(HttpServletRequest request) {
        String zoneId = getDropZoneId(request);
        request.getSession().removeAttribute(String.format(SESSION_KEY_FORMAT, zoneId));
    }

    public static FormData getFormData(HttpServletRequest request) {
        String zoneId = getDropZoneId(request);
        Assert.notNull(zoneId);
        return (FormData) request.getSession().getAttribute(String.format(
                SESSION_KEY_FORMAT, zoneId));
    }

    public static void storeFormData(FormData formData, HttpServletRequest request) {
        String zoneId = getDropZoneId(request);
        Assert.notNull(zoneId);
        request.getSession().setAttribute(String.format(
                SESSION_KEY_FORMAT, zoneId), formData);
    }

    private static void storeDropZoneWeb(DropZoneWebModel dropZone, HttpServletRequest request) {
        request.setAttribute(ATTRIBUTE_NAME, dropZone);
    }

    private static DropZoneWebModel fetchDropZoneWeb(HttpServletRequest request) {
        return (DropZoneWebModel) request.getAttribute(ATTRIBUTE_NAME);
    }

    private DropZoneWebs() {
    }

}
