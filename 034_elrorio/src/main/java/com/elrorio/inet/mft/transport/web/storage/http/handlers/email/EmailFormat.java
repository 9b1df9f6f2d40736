/*
 * Builds a complete email body announcing shared files. It starts with a fixed preamble, adds the
 * sender's custom message if one is present, then appends one block per descriptor, each rendered
 * by EmailFileDescriptorFormat. The server name, port and context path given here are passed to
 * that formatter so that every link points at the same server.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

public class EmailFormat {
    private final String serverName;
    private final int serverPort;
    private final String contextPath;

    private static final String strings[] = {decode(prepare("")), decode(prepare(""))};
    private final String preBody;

    /**
     * The preamble must not be null, though it may be empty; it is the first text of every body.
     */
    public EmailFormat(String serverName, int serverPort, String contextPath, String prebody) {
        Assert.isValidString(serverName);
        this.serverName = serverName;
        this.serverPort = serverPort;
        Assert.notNull(contextPath);
        this.contextPath = contextPath;
        Assert.notNull(prebody);
        this.preBody = prebody;
    }

    public String format(String customMessage, EmailFileDescriptor descriptors[], Domain domainContext) {
        boolean flag = EmailFileDescriptor.flag;
        StringBuffer body = new StringBuffer(preBody);
        body.append(strings[1]);
        // The custom message is included only when StringTools accepts it as a valid string. When
        // included, it is wrapped in the separator strings from the table.
        if(StringTools.isValidString(customMessage))
            body.append(strings[0]).append(strings[1]).append(customMessage).append(strings[1]);
        // One formatter is built per call and shared by all descriptors in the array.
        EmailFileDescriptorFormat descriptorFormat = new EmailFileDescriptorFormat(serverName, serverPort, contextPath);
        int i = 0;
        for(; i < descriptors.length; i++) {
            body.append(descriptorFormat.format(descriptors[i], domainContext));
            // Each descriptor block already ends with "\n", so this extra newline leaves a blank
            // line between blocks. With an empty array, the body holds only the preamble and the
            // optional message.
            body.append("\n");
            if(flag)
                break;
        }

        String s = body.toString();
        if(AbstractEvent.swapPending)
            EmailFileDescriptor.flag = !flag;
        return s;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
