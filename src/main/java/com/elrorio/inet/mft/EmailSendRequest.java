package com.elrorio.inet.mft;

import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EmailSendRequest implements Request<EmailSendRequestHandler> {

    private final Account account;
    private final List<EmailFileDescriptor> descriptors;
    private final String host;
    private final String user;
    private final Integer port;
    private final char[] password;
    private String message;

    private static final String[] strings = {
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars(""))
    };

    public EmailSendRequest(Account account, List<EmailFileDescriptor> descriptors, String host, char[] password) {
        this(account, descriptors, host, null, null, password);
    }

    public EmailSendRequest(Account account, List<EmailFileDescriptor> descriptors, String host, String user, Integer port, char[] password) {
        Assert.notNull(account);
        this.account = account;
        this.descriptors = Collections.unmodifiableList(descriptors);
        this.host = host;
        this.user = user;
        this.port = port;
        this.password = password;
    }

    public boolean accept(EmailSendRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Account getAccount() {
        return account;
    }

    public List<EmailFileDescriptor> getDescriptors() {
        return descriptors;
    }

    public String getHost() {
        return host;
    }

    public String getUser() {
        return user;
    }

    public Integer getPort() {
        return port;
    }

    public char[] getPassword() {
        return password;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        Assert.isValidString(message);
        this.message = message;
    }

    @Override
    public String toString() {
        return strings[6] + account + strings[1] + descriptors + strings[4] + host + '\'' +
                strings[5] + user + '\'' + strings[3] + port + strings[2] + Arrays.toString(password) + strings[0] + message + '\'' +
                '}';
    }


    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '\u002C';
        }
        return c;
    }

    // Undoes the rolling XOR mask applied to encoded string constants.
    private static String decryptString(char[] c) {
        int len = c.length;
        for (int i = 0; len > i; ++i) {
            c[i] ^= switch (i % 5) {
                case 0 -> '\u0051';
                case 1 -> '\u001A';
                case 2 -> '\u0054';
                case 3 -> '\u0028';
                default -> '\u002C';
            };
        }
        return new String(c).intern();
    }
}
