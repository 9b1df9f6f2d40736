package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.inet.mft.EmailFileRequest;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class EmailFormat {

    private final DateFormat dateFormat = new SimpleDateFormat(EmailFormat.labels[4]);

    private String preBody;
    private String passwordInfo;
    private String message;
    private String serverName;
    private Integer serverPort;

    private static final String[] labels = {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))
    };

    public void setPreBody(String preBody) {
        this.preBody = preBody;
    }

    public void setPasswordInfo(String passwordInfo) {
        this.passwordInfo = passwordInfo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerPort(Integer port) {
        this.serverPort = port;
    }

    public String format(List<EmailFileDescriptor> files, EventContext context) throws Exception {
        int counter = EmailFileDescriptor.counter;
        String separator = System.getProperty(labels[5]);
        StringBuilder builder = new StringBuilder();
        append(builder, preBody, separator);
        append(builder, passwordInfo, separator);
        if (StringTools.isValidString(message)) {
            append(builder, labels[6], separator);
            append(builder, message, separator);
        }
        for (EmailFileDescriptor descriptor : files) {
            append(builder, descriptor, context, separator);
            if (counter != 0) {
                AbstractEvent.flag = !AbstractEvent.flag;
                break;
            }
        }
        return builder.toString();
    }

    private void append(StringBuilder builder, String data, String separator) {
        if (StringTools.isValidString(data)) {
            builder.append(data);
            builder.append(separator).append(separator);
        }
    }

    private void append(StringBuilder builder, EmailFileDescriptor descriptor, EventContext context, String separator) throws Exception {
        builder.append(labels[1]).append(VfsPaths.getFileName(descriptor.getPath())).append(separator);
        builder.append(labels[0]).append(ByteFormat.format(descriptor.getSize())).append(separator);
        builder.append(labels[3]).append(formatExpirationDate(descriptor)).append(separator);
        builder.append(labels[2]).append(formatDownloadLink(descriptor, context)).append(separator);
        builder.append(separator);
    }

    private String formatExpirationDate(EmailFileDescriptor descriptor) {
        return dateFormat.format(descriptor.getExpirationDate());
    }

    private String formatDownloadLink(EmailFileDescriptor descriptor, EventContext context) throws Exception {
        return context.post(new EmailFileRequest(descriptor, serverName, serverPort)).getUri().toASCIIString();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (switch (i % 5) {
                case 0 -> 0xf;
                case 1 -> 0x52;
                case 2 -> 0x2f;
                case 3 -> 0x67;
                default -> 0x4d;
            }));
        }
        return new String(chars).intern();
    }
}
