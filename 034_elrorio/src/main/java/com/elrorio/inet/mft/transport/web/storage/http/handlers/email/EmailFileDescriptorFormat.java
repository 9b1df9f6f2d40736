/*
 * Renders one descriptor as a block of plain-text lines for an email body: the file's base name,
 * its human-readable size, its expiry date and a download URL. Each line begins with a label from
 * the static table and ends with a newline. The URL is built from the scheme stored in the
 * descriptor, the server name, port and context path given to the constructor, the URL-encoded
 * domain name and the descriptor id.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.event.AbstractEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

public class EmailFileDescriptorFormat {
    private String serverName;
    private int serverPort;
    private String contextPath;

    private static final String strings[] = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    /**
     * The server name must be a valid string, and the context path must not be null, though it may
     * be empty; it is appended directly after the port.
     */
    public EmailFileDescriptorFormat(String serverName, int serverPort, String contextPath) {
        Assert.isValidString(serverName);
        this.serverName = serverName;
        this.serverPort = serverPort;
        Assert.notNull(contextPath);
        this.contextPath = contextPath;
    }

    /**
     * The order of the appends sets the line order in the message: name, size, expiry date, URL,
     * each ended by "\n". EmailFormat depends on that final newline when it separates one block
     * from the next.
     */
    public String format(EmailFileDescriptor descriptor, Domain domainContext) {
        boolean flag = EmailFileDescriptor.flag;
        StringBuffer message = new StringBuffer();
        message.append(strings[4]);
        message.append(VirtualPaths.getBaseName(descriptor.getPath()));
        message.append("\n");
        message.append(strings[3]);
        // The raw byte count from the descriptor is turned into a readable size by ByteFormat.
        message.append(ByteFormat.format(descriptor.getSize()));
        message.append("\n");
        message.append(strings[2]);
        message.append(formatDate(descriptor));
        message.append("\n");
        message.append(strings[1]);
        message.append(formatUrl(descriptor, domainContext));
        message.append("\n");
        String s = message.toString();
        if(flag)
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        return s;
    }

    private String formatDate(EmailFileDescriptor descriptor) {
        // A new SimpleDateFormat is created on each call, because instances of that class are not
        // safe to share between threads.
        SimpleDateFormat format = new SimpleDateFormat(strings[0]);
        return format.format(descriptor.getExpirationDate());
    }

    private String formatUrl(EmailFileDescriptor descriptor, Domain domainContext) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(descriptor.getScheme()).append(strings[6]);
        // The port is always written explicitly, so 8443 yields ":8443" even when it is the
        // scheme's default port.
        buffer.append(serverName).append(':').append(serverPort);
        buffer.append(contextPath).append(strings[7]);
        // The domain name is the only part passed through URL encoding; the id is appended exactly
        // as stored.
        buffer.append(strings[9]).append(encode(domainContext.getName()));
        buffer.append(strings[8]).append(descriptor.getId());
        return buffer.toString();
    }

    private String encode(String value) {
        try {
            return URLEncoder.encode(value, strings[5]);
        } catch(UnsupportedEncodingException e) {
            // If the charset is rejected, the unencoded name is used, so building the URL never
            // fails on encoding.
            return value;
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
