package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.transfer.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneRequests;
import com.elrorio.util.event.AbstractEvent;

/**
 * Value object.
 */
public class ManageDropZonesHandler$ManagedItem {

    private static final String urlFormat = decodeString(decodeChars(""));
    public final String name;
    public final String account;
    public final String path;
    public final boolean createPath;
    public final String owner;
    public final String url;
    public final String urlBranding;
    final ManageDropZonesHandler outer;

    public ManageDropZonesHandler$ManagedItem(ManageDropZonesHandler handler, DropZoneDescriptor zone, String domainName) {
        boolean bool = ManageDropZonesHandler.skipFlag;
        this.outer = handler;
        this.name = zone.getZoneName();
        this.account = zone.getAccountName();
        this.path = zone.getVirtualZoneDirectory();
        this.createPath = zone.isCreateDirectoryIfNotExists();
        this.owner = zone.getOwner();
        this.url = String.format(urlFormat, DropZoneRequests.buildToken(domainName, zone.getZoneName()));
        this.urlBranding = zone.getUrlBrandingName();
        if (AbstractEvent.state != 0) {
            ManageDropZonesHandler.skipFlag = !bool;
        }
    }

    public String getName() {
        return (name);
    }

    public String getAccount() {
        return (account);
    }

    public String getPath() {
        return (path);
    }

    public boolean isCreatePath() {
        return (createPath);
    }

    public String getOwner() {
        return (owner);
    }

    public String getUrl() {
        return (url);
    }

    public String getUrlBranding() {
        return (urlBranding);
    }

    private static char[] decodeChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        char[] rslt = chars;
        int i = 0;
        for (int nn = chars.length; nn > i; i++) {
            char[] arrn = rslt;
            int n = i;
            char c = arrn[n];
            int n2;
            switch (i % 5) {
                case 0:
                    n2 = 76;
                    break;
                case 1:
                    n2 = 25;
                    break;
                case 2:
                    n2 = 30;
                    break;
                case 3:
                    n2 = 27;
                    break;
                default:
                    n2 = 33;
            }
            arrn[n] = (char) (c ^ n2);
        }
        return new String(rslt).intern();
    }

}
