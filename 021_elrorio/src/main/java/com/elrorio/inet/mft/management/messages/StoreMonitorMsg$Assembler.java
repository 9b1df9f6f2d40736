/*
 * Converts StoreMonitorMsg objects to and from a byte stream under type code 140. store writes the
 * domain name through BytesIo with a key string, then writes the DirectoryMonitor as XML through
 * XmlObjectAssembler. restore reads the name and then the monitor, and wraps them with the
 * supplied session and id. The key string is decoded once, at class load, by XOR-ing its
 * characters with five repeating values.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreMonitorMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 140;
    }

    public Class getMessageClass() {
        return StoreMonitorMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        StoreMonitorMsg monitorMsg = (StoreMonitorMsg)msg;
        // The name is written before the monitor XML, matching restore's read order; changing one
        // side alone breaks the other.
        BytesIo.writeString(monitorMsg.getDomainName(), domainKey, out);
        XmlObjectAssembler.store(monitorMsg.getMonitor(), out);
    }

    public ManagerMsg restore(Session session, long msgId, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, domainKey);
        // The restored object must be a DirectoryMonitor, otherwise this cast throws
        // ClassCastException.
        DirectoryMonitor monitor = (DirectoryMonitor)XmlObjectAssembler.restore(in);

        return new StoreMonitorMsg(session, msgId, domainName, monitor);
    }

    /**
     * One key serves both writeString and readString, so the domain name is encoded and decoded
     * alike.
     */
    private static final String domainKey = decodeString(toXorChars(""));

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String xoredString) {
        char[] chars = xoredString.toCharArray();
        // Inputs shorter than two characters have their first character XOR-ed with 121, the same
        // value as decodeString's default key; index 0 there uses 99.
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 121);
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decodeString(char[] chars) {
        // The key comes from index modulo 5: index 2 uses 74, and index 12 (12 % 5 = 2) also uses
        // 74.
        for (int i=0, n=chars.length; i<n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] ^= key;
        }
        // Interning returns the canonical pooled String for the decoded text.
        return new String(chars).intern();
    }

}
