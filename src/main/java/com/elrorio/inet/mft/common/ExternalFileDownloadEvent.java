/*
 * Describes a file fetched into the domain from an outside server: server address and port, file
 * name, local path, size in bytes and an attachment flag, all fixed at construction. The
 * constructor reads AbstractDomainEvent.dispatching before storing anything. Only while
 * AbstractEvent.enabled is set does it write back the inverse, so each such construction toggles
 * that shared flag, which ExternalFileUploadEvent then reads. getHelp and accept follow the same
 * pattern as the other domain events.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Event that's fired when a file is downloaded to the domain from an external location.
 */
public final class ExternalFileDownloadEvent extends AbstractDomainEvent {
    public interface Handler extends EventHandler {
        void handle(ExternalFileDownloadEvent event);
    }

    public static Resources getHelp() {
        return new Resources(helpResource);
    }

    private static final String helpResource;

    static {
        String encoded = "";
        String decoded = decodeString(toKeyChars(encoded));

        helpResource = decoded;
    }

    private final String serverIP;
    private final int serverPort;
    private final String name;
    private final String localPath;
    private final long bytes;
    private final boolean attachment;

    public ExternalFileDownloadEvent(EventContext context, String serverIP, int serverPort, String name, String localPath, long bytes, boolean attachment) {
        super(context);

        // Read before the fields are stored, so the write at the end uses the value seen on entry.
        boolean wasDispatching = AbstractDomainEvent.dispatching;

        // The string fields go through Assert.notNull, but serverPort and bytes aren't
        // range-checked, so zero or negative values are stored as given.
        Assert.notNull(serverIP);
        this.serverIP = serverIP;

        this.serverPort = serverPort;

        Assert.notNull(name);
        this.name = name;

        Assert.notNull(localPath);
        this.localPath = localPath;

        this.bytes = bytes;
        this.attachment = attachment;

        // With enabled set, dispatching false becomes true, and a second construction sets it back
        // to false; with enabled clear, dispatching keeps its value.
        if (AbstractEvent.enabled) {
            AbstractDomainEvent.dispatching = !wasDispatching;
        }
    }

    public String getServerIP() {
        return serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getBytes() {
        return bytes;
    }

    public boolean isAttachment() {
        return attachment;
    }

    /**
     * The cast throws ClassCastException for a handler that doesn't implement this Handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * For input shorter than two characters, the first character is also XORed with 66, the fifth
     * key slot's value.
     */
    private static char[] toKeyChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 66;
        return chars;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        for (; length > index; index++)
            chars[index] ^= index % 5 == 0 ? (char) 64 : index % 5 == 1 ? (char) 91 : index % 5 == 2 ? (char) 19 :
                index % 5 == 3 ? (char) 15 : (char) 66;

        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
