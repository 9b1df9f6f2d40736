package com.elrorio.inet.transfer;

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

public class EmailFileRequest2
    implements Request<ChangeRequestHandler> {

    private final Account account;
    private final List<EmailFileDescriptor> files;
    private final String host;
    private final String path;
    private final Integer port;
    private final char[] password;
    private String subject;

    public EmailFileRequest2(final Account account, final List<EmailFileDescriptor> files, final String host, final char[] password) {

        this(account, files, host, null, null, password);
    }

    public EmailFileRequest2(final Account account, final List<EmailFileDescriptor> files, final String host, final String path, final Integer port, final char[] password) {

        Assert.notNull(account);
        this.account = account;

        this.files = Collections.unmodifiableList(files);

        this.host = host;
        this.path = path;
        this.port = port;

        this.password = password;
    }

    public boolean accept(final ChangeRequestHandler requestHandler, final EventContext eventContext)
        throws RequestException {

        requestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {

        throw new RequestNotHandledException(this);
    }

    public Account getAccount() {

        return account;
    }

    public List<EmailFileDescriptor> getFiles() {

        return files;
    }

    public String getHost() {

        return host;
    }

    public String getPath() {

        return path;
    }

    public Integer getPort() {

        return port;
    }

    public char[] getPassword() {

        return password;
    }

    public String getSubject() {

        return subject;
    }

    public void setSubject(final String subject) {

        Assert.isValidString(subject);
        this.subject = subject;
    }

    @Override
    public String toString() {
        return lookup[4] + account + lookup[2] + files + lookup[5] + host + '\'' + lookup[1]
               + path + '\'' + lookup[3] + port + lookup[0] + Arrays.toString(password) + lookup[6] + subject + '\''
               + '}';
    }

    private static final String[] lookup = new String[] { xorString(xorChars("")), xorString(xorChars("")),
                                                          xorString(xorChars("")), xorString(xorChars("")),
                                                          xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")) };

    // Decodes an encoded string literal.
    private static char[] xorChars(final String chars) {
        final int key = 122;
        final char[] charArray = chars.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= key;
        }
        return charArray;
    }

    private static String xorString(final char[] chars) {
        final int length = chars.length;
        final char[] charArray = chars;
        for (int i = 0; i < length; ++i) {
            charArray[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 122 : 2) : 9) : 3) : 40);
        }
        return new String(charArray).intern();
    }
}
