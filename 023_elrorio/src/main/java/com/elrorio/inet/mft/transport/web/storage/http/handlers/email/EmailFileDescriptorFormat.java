package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.PathResolver;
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

    private static final String[] strings = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

    public EmailFileDescriptorFormat(String serverName, int serverPort, String contextPath) {
        Assert.isValidString(serverName);
        this.serverName = serverName;
        this.serverPort = serverPort;
        Assert.notNull(contextPath);
        this.contextPath = contextPath;
    }

    public String format(EmailFileDescriptor descriptor, Domain domain) {
        int ab = EmailFileDescriptor.breakLoops;
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[4]);
        buffer.append(PathResolver.getFileName(descriptor.getPath()));
        buffer.append("\n");
        buffer.append(strings[1]);
        buffer.append(ByteFormat.format(descriptor.getSize()));
        buffer.append("\n");
        buffer.append(strings[3]);
        buffer.append(formatDate(descriptor));
        buffer.append("\n");
        buffer.append(strings[2]);
        buffer.append(formatUrl(descriptor, domain));
        buffer.append("\n");

        String result = buffer.toString();

        if (ab != 0) {
            AbstractEvent.breakLoops = AbstractEvent.breakLoops + 1;
        }

        return result;
    }

    private String formatDate(EmailFileDescriptor descriptor) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(strings[5]);
        return dateFormat.format(descriptor.getExpirationDate());
    }

    private String formatUrl(EmailFileDescriptor descriptor, Domain domain) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(descriptor.getScheme()).append(strings[8]);
        buffer.append(serverName).append(':').append(serverPort);
        buffer.append(contextPath).append(strings[6]);
        buffer.append(strings[9]).append(encode(domain.getName()));
        buffer.append(strings[7]).append(descriptor.getId());
        return buffer.toString();
    }

    private String encode(String s) {
        try {
            return URLEncoder.encode(s, strings[0]);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = ((char)(chars[0] ^ 0xF));
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;

        for (int n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = ((char)(chars[i] ^ 0x6));
                    break;
                case 1:
                    chars[i] = ((char)(chars[i] ^ 0x36));
                    break;
                case 2:
                    chars[i] = ((char)(chars[i] ^ 0x72));
                    break;
                case 3:
                    chars[i] = ((char)(chars[i] ^ 0x2B));
                    break;
                default:
                    chars[i] = ((char)(chars[i] ^ 0xF));
            }
        }

        return new String(chars).intern();
    }
}
