package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

public class EmailFormat {
    private final String serverName;
    private final int serverPort;
    private final String contextPath;
    private final String preBody;

    private static final String[] strings = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};

    public EmailFormat(String serverName, int serverPort, String contextPath, String preBody) {
        Assert.isValidString(serverName);
        this.serverName = serverName;
        this.serverPort = serverPort;
        Assert.notNull(contextPath);
        this.contextPath = contextPath;
        Assert.notNull(preBody);
        this.preBody = preBody;
    }

    public String format(String subject, EmailFileDescriptor[] descriptors, Domain domain) {
        int ab = EmailFileDescriptor.breakLoops;
        StringBuffer buffer = new StringBuffer(preBody);
        buffer.append(strings[1]);

        if (StringTools.isValidString(subject)) {
            buffer.append(strings[0]).append(strings[1]);
            buffer.append(subject).append(strings[1]);
        }

        EmailFileDescriptorFormat fileDescriptorFormat = new EmailFileDescriptorFormat(serverName, serverPort,
                contextPath);

        for (int i = 0; i < descriptors.length; i++) {
            buffer.append(fileDescriptorFormat.format(descriptors[i], domain));
            buffer.append("\n");

            if (ab != 0) {
                break;
            }
        }

        String result = buffer.toString();

        if (AbstractEvent.breakLoops != 0) {
            EmailFileDescriptor.breakLoops = ab + 1;
        }

        return result;
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = ((char)(chars[0] ^ 0x3));
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;

        for (int n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = ((char)(chars[i] ^ 0x21));
                    break;
                case 1:
                    chars[i] = ((char)(chars[i] ^ 0x76));
                    break;
                case 2:
                    chars[i] = ((char)(chars[i] ^ 0x5A));
                    break;
                case 3:
                    chars[i] = ((char)(chars[i] ^ 0x29));
                    break;
                default:
                    chars[i] = ((char)(chars[i] ^ 0x3));
            }
        }

        return new String(chars).intern();
    }
}
