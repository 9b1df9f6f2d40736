package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdPacket extends Packet {
    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    private final int id;
    private final Map parameters;

    public IdPacket(Session conn, int id, Map params) {
        super(conn, 0L);
        this.id = id;
        this.parameters = new HashMap(params);
    }

    public int getId() {
        return id;
    }

    public Map getParameters() {
        return parameters;
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        StringBuffer buf = new StringBuffer(strings[0]).append(channel);
        buf.append(strings[1]).append(id);
        buf.append(strings[2]);
        int k = 0;
        for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
            if (k++ > 0) {
                buf.append(strings[3]);
            }
            Map.Entry e = (Map.Entry) it.next();
            buf.append(e.getKey()).append("").append(e.getValue());
        }
        buf.append("");
        return buf.toString();
    }

    protected List getAttachments() {
        return null;
    }

    @Override
    protected void accept(EventHandler h) {
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // Restores a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
