package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A class that represents the <code>SSH_FXP_VERSION</code> message.  The value
 * of the identifier for this message is always 0.
 *
 * @see SshFxp
 */
public class SshFxpVersion extends SshFxp {

    /**
     * The version identifier.
     */
    private final int version;

    /**
     * The extensions supported by the server.
     */
    private final Map extensions;

    /**
     * Creates an <code>SSH_FXP_VERSION</code> message with the specified protocol version and
     * the specified protocol extensions.
     *
     * @param version    the supported protocol version.
     * @param extensions the supported protocol extensions represented as String keys to byte array values.
     * @param session the associated session.
     * @throws NullPointerException if <code>extensions</code> is <code>null</code>.
     */
    public SshFxpVersion(Session session, int version, Map extensions) {
        // VERSION is a reply without a request id, so 0 is used.
        super(session, 0);
        this.version = version;
        // The map is copied, so later changes to the service's extensions do not alter a message
        // already built. A null map throws NullPointerException here.
        this.extensions = new HashMap(extensions);
    }

    /**
     * Returns the version identifier.
     *
     * @return the version identifier.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Returns the supported extensions.
     *
     * @return a <code>Map</code> of the string keys of the supported extensions
     *         and their associated values.
     */
    public Map getExtensions() {
        // Returns the internal copy itself, not a new one.
        return extensions;
    }

    public String getName() {
        return "SSH_FXP_VERSION";
    }

    public String getParametersString() {
        StringBuffer parameters = new StringBuffer(" id=");
        parameters.append(id);
        parameters.append("; version=").append(version);
        parameters.append("; extensions=(");
        int index = 0;
        for (Iterator iterator = extensions.entrySet().iterator(); iterator.hasNext(); ) {
            // Puts a separator before every entry but the first: two entries give "(a:x, b:y)".
            if (index++ > 0) {
                parameters.append(", ");
            }
            Map.Entry entry = (Map.Entry)iterator.next();
            // Values print through toString. byte[] values therefore show as type and hash code,
            // not as their contents.
            parameters.append(entry.getKey()).append(":").append(entry.getValue());
        }
        parameters.append(")");
        return parameters.toString();
    }

    protected void accept(EventHandler handler) {
        // do nothing
    }

    /**
     * Together with the empty accept, this means the message is dispatched to no handler.
     */
    protected List getHandlers() {
        return null;
    }
}
