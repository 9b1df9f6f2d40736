package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SshFxpVersion extends SshFxp {
    private final int version;
    private final Map extensions;
    private static final String[] strings = {fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

    public SshFxpVersion(ConnectionContext session, int version, Map extensions) {
        super(session, 0);
        this.version = version;
        this.extensions = new HashMap(extensions);
    }

    public int getVersion() {
        return version;
    }

    public Map getExtensions() {
        return extensions;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        StringBuffer builder = new StringBuffer(strings[1]).append(id);
        builder.append(strings[3]).append(version);
        builder.append(strings[4]);
        int i = 0;
        for (Iterator iterator = extensions.entrySet().iterator(); iterator.hasNext(); ) {
            if (i++ > 0) {
                builder.append(strings[2]);
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            builder.append(entry.getKey()).append("").append(entry.getValue());
        }
        builder.append("");
        return builder.toString();
    }

    protected List getHandlers() {
        return null;
    }

    protected void accept(EventHandler handler) {
    }

    private static char[] toXorChars(String obfuscated) {
        char[] result = obfuscated.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 'Y');
        }
        return result;
    }

    private static String fromXorChars(char[] result) {
        for (int i = 0, c = result.length; i < c; i++) {
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? '4' : i % 5 == 1 ? '\u0012' : i % 5 == 2 ? 'J' : i % 5 == 3 ? '/' : 'Y'));
        }
        return new String(result).intern();
    }
}
