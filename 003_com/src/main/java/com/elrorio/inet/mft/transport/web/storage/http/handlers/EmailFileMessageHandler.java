package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.StreamCompressor;
import com.elrorio.inet.e.StreamCopier;
import com.elrorio.inet.HeaderParameter;
import com.elrorio.inet.mft.common.PropertyLookupRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.EmailFileRequest;
import com.elrorio.inet.mft.FailureEvent;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.EmailFilesRequest;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.AccountSubmitRequest;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.PlainTextView;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptorFactory;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.PasswordGenerator;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileDownloadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileGenerateMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileMsg;
import com.elrorio.inet.mft.EmailSettings;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystemException;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathNotFoundException;
import com.elrorio.inet.vfs.BeforeReadEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EmailFileMessageHandler extends AbstractMessageHandler implements EmailFileMsg.Handler, EmailFileDownloadMsg.Handler, EmailFileGenerateMsg.Handler {
    private static final String PARAM_SEND;
    private static final String DEFAULT_SUBJECT;
    private static final int DEFAULT_EXPIRES_DAYS = 5;
    private static final int PASSWORD_LENGTH = 8;

    /** The strings. */
    private static final String[] strings;

    @Override
    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.setAttribute(strings[29], EmailFileMsg.class);
        connection.bind(EmailFileMsg.class, this);
        connection.setAttribute(strings[28], EmailFileGenerateMsg.class);
        connection.bind(EmailFileGenerateMsg.class, this);
        connection.bind(EmailFileDownloadMsg.class, this);
    }

    @Override
    public void handle(EmailFileMsg msg) {
        if (!isSendEmail(msg)) {
            createView(strings[36], msg).render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
            return;
        }

        String[] pathes = msg.getPathes();
        String fromAddress = getFromAddress(msg);
        String[] toAddresses = msg.getToAddresses();
        String subject = getSubject(msg);
        ResponseResult result = msg.getResult();
        if (pathes == null) {
            result.setErrorKey(strings[18]);
            new JstlView(strings[37]).addObject(result).render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
            return;
        }

        if (!isValidEmails(toAddresses)) {
            result.setErrorKey(strings[32]);
        } else if (!isValidEmail(fromAddress)) {
            result.setErrorKey(strings[31]);
        } else if (!StringTools.isValidString(subject)) {
            result.setErrorKey(strings[35]);
        } else if (isEmailFileDenied(msg.getConnection())) {
            result.setErrorKey(strings[17]);
        } else {
            for (String toAddress : toAddresses) {
                sendEmail(msg, fromAddress, toAddress, subject);
            }
        }

        if (result.isSuccess()) {
            new JstlView(strings[34]).render(msg.getRequest(), msg.getResponse());
        } else {
            createView(strings[33], msg).render(msg.getRequest(), msg.getResponse());
        }
        msg.setHandled();
    }

    @Override
    public void handle(EmailFileGenerateMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        ResponseResult result = msg.getResult();
        String[] pathes = msg.getPathes();
        String recipient = msg.getRecipient();
        if (pathes == null || pathes.length == 0) {
            result.setErrorKey(strings[18]);
        } else if (!isValidEmail(recipient)) {
            result.setErrorKey(strings[16]);
        } else if (isEmailFileDenied(msg.getConnection())) {
            result.setErrorKey(strings[17]);
        }

        String text;
        if (result.isSuccess()) {
            text = generateEmail(msg);
        } else {
            text = requestContext.getMessage(result.getKey(), result.getParams());
        }
        new PlainTextView(text).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(EmailFileDownloadMsg msg) {
        if (!validate(msg)) {
            createDownloadView(strings[22], msg).render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
            return;
        }
        Domain domain = msg.getDomain();
        Connection2 connection = msg.getConnection();
        EmailFileDescriptor descriptor = findDescriptor(msg.getId(), domain);
        if (descriptor.isAccessGranted(msg.getFilePassword())) {
            connection.setAttribute(strings[24], getAccount(domain, descriptor.getLogin()));
            download(domain, connection, msg.getResponse(), descriptor);
            msg.setHandled();
        } else {
            View view = createDownloadView(strings[23], msg);
            if (isFormSubmit(msg)) {
                ResponseResult result = msg.getResult();
                result.setErrorKey(strings[21]);
                view.addObject(result);
            }
            view.render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
        }
    }

    private View createDownloadView(String viewName, EmailFileDownloadMsg msg) {
        TaggedProperties domainResources = msg.getRequestContext().getDomainResources(msg.getDomain().getName(), false);
        JstlView view = new JstlView(viewName, domainResources);
        view.addObject(msg.getResult());
        return view;
    }

    private boolean isFormSubmit(EmailFileDownloadMsg msg) {
        return msg.getRequestContext().isPostMethod();
    }

    private boolean validate(EmailFileDownloadMsg msg) {
        String id = msg.getId();
        if (!StringTools.isValidString(id)) {
            return false;
        }

        EmailFileDescriptor descriptor = findDescriptor(id, msg.getDomain());
        String scheme = msg.getRequest().getScheme();
        if (descriptor == null || descriptor.isExpired() || !scheme.equals(descriptor.getScheme())) {
            return false;
        }

        Account account = getAccount(msg.getDomain(), descriptor.getLogin());
        if (account == null || !account.isEnabled() || account.isExpired()) {
            return false;
        }

        try {
            return resolvePath(msg.getDomain(), account, descriptor.getPath()).exists();
        } catch (Exception e) {
            return false;
        }
    }

    private void sendEmail(EmailFileMsg msg, String fromAddress, String recipient, String subject){
        try {
            Domain domain = msg.getDomain();
            Connection2 connection = msg.getConnection();
            Account account = getAccount(connection);
            String[] pathes = msg.getPathes();
            int expires = getExpires(msg.getExpires());
            char[] password = null;
            List<EmailFileDescriptor> files = createDescriptors(domain, account, getVFS(connection), pathes, recipient, expires, msg.getRequest());
            if (isPasswordProtectionEnabled(domain)) {
                password = generateEmailPassword();
                setEmailPassword(files, password);
            }
            String messageText = createEmailMessageText(domain, account, files, msg.getMessage(), msg.getRequest(), password);
            new FailureEvent(domain, fromAddress, recipient, subject, messageText).dispatch();
            fireFilesSentEvents(domain, connection, files);
            storeDescriptors(files, domain);
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[26], e);
            msg.getResult().setErrorKey(strings[25]);
        }
    }

    private String generateEmail(EmailFileGenerateMsg msg) {
        String text;
        try {
            Domain domain = msg.getDomain();
            Connection2 connection = msg.getConnection();
            Account account = getAccount(connection);
            String[] pathes = msg.getPathes();
            int expires = getExpires(msg.getExpires());
            char[] password = null;
            List<EmailFileDescriptor> files = createDescriptors(domain, account, getVFS(connection), pathes, msg.getRecipient(), expires, msg.getRequest());
            if (isPasswordProtectionEnabled(domain)) {
                password = generateEmailPassword();
                setEmailPassword(files, password);
            }
            text = createEmailMessageText(domain, account, files, msg.getMessage(), msg.getRequest(), password);
            storeDescriptors(files, domain);
        } catch (Exception e) {
            logErrorGenerateEmail(e);
            text = msg.getRequestContext().getMessage(strings[30]);
        }
        return text;
    }

    private void logErrorGenerateEmail(Exception e) {
        logger.log(Level.WARNING, strings[0], e);
    }

    private void download(Domain domain, Connection2 connection, HttpServletResponse response, EmailFileDescriptor descriptor) {
        InputStream in = null;
        OutputStream out = null;
        try {
            Account account = getAccount(connection);
            VirtualFile file = resolvePath(domain, account, descriptor.getPath());
            checkOperationPermission(connection, file);
            in = file.getInputStream(0L);
            out = response.getOutputStream();
            StreamCopier copier = new StreamCompressor();
            DownloadListener listener = new DownloadListener(connection, account, file);
            setHeaders(response, file);
            copier.copy(in, out, listener);
            out.flush();
            fireFileRetrievedEvent(domain, connection, file, listener, descriptor);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[19], e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(in);
            IOTools.close(out);
        }
    }

    private VirtualFile resolvePath(EventContext context, Account account, String path) throws Exception {
        Group group = context.post(new GroupRequest(account.getGroupName())).getGroup();
        return new CommonFileSystemFactory(context).create(account, "", group, Variables.templateFilter(context.getName(), account.getLogin())).getFile(path);
    }

    /** Gets the from address. */
    private String getFromAddress(EmailFileMsg msg) {
        String fromAddress = msg.getFromAddress();
        if (StringTools.isValidString(fromAddress)) {
            return fromAddress;
        }
        String emailAddress = ((Account) msg.getConnection().getAttribute(strings[24])).getEmailAddress();
        if (StringTools.isValidString(emailAddress)) {
            return emailAddress;
        }
        return new EmailSettings(msg.getDomain()).getConfiguration().getFromAddress();
    }

    /** Gets the link expires range. */
    private LinkExpiresRange getLinkExpiresRange(EmailFileMsg msg) {
        return new EmailSettings(msg.getDomain()).getConfiguration().getLinkExpiresRange();
    }

    /** Checks if is password protection enabled. */
    private boolean isPasswordProtectionEnabled(Domain domain) {
        return new EmailSettings(domain).getConfiguration().isPasswordProtectionEnabled();
    }

    /** Gets the subject. */
    private String getSubject(EmailFileMsg msg) {
        return StringTools.isValidString(msg.getSubject()) ? msg.getSubject() : getEmailResource(msg.getDomain(), strings[8], DEFAULT_SUBJECT);
    }

    private boolean isSendEmail(EmailFileMsg msg) {
        return msg.getRequestContext().isPostMethod() && msg.getRequestContext().getParameter(PARAM_SEND) != null;
    }

    private boolean isValidEmails(String[] addresses) {
        if (addresses.length == 0) {
            return false;
        }
        for (String address : addresses) {
            if (!isValidEmail(address)) {
                return false;
            }
        }
        return true;
    }

    private boolean isValidEmail(String address) {
        return address != null && new HeaderParameter(address).isValid();
    }

    private int getExpires(String value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return DEFAULT_EXPIRES_DAYS;
        }
    }

    private EmailFileDescriptor findDescriptor(String id, EventContext context) {
        try {
            return context.post(new EmailFileRequest(id)).getDescriptor();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private void storeDescriptors(List<EmailFileDescriptor> descriptors, EventContext context) throws IOException {
        try {
            context.post(new EmailFilesRequest(descriptors));
        } catch (Request.RequestException e) {
            throw new IOException(String.format(strings[27], e.getMessage()));
        }
    }

    private void fireFilesSentEvents(Domain domain, Connection2 connection, List<EmailFileDescriptor> descriptors) throws PathNotFoundException {
        com.elrorio.inet.vfs.VirtualFileSystem vfs = getVFS(connection);
        for (EmailFileDescriptor descriptor : descriptors) {
            fireFileSentEvent(domain, connection, vfs.getFile(descriptor.getPath()), descriptor);
        }
    }

    private void fireFileSentEvent(Domain domain, Connection2 connection, VirtualFile file, EmailFileDescriptor descriptor) {
        try {
            Account account = getAccount(domain, descriptor.getLogin());
            new EmailFileSentEvent(domain, connection.getSession(), account, file, file.getLength(), descriptor.getRecipient()).fire();
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[15], e);
        }
    }

    private void fireFileRetrievedEvent(Domain domain, Connection2 connection, VirtualFile file, DownloadListener listener, EmailFileDescriptor descriptor) {
        try {
            Account account = getAccount(domain, descriptor.getLogin());
            new EmailFileRetrievedEvent(domain, connection.getSession(), account, file, listener.getTotalBytes(), descriptor.getRecipient()).fire();
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[20], e);
        }
    }

    private List<EmailFileDescriptor> createDescriptors(Domain domain, Account account, com.elrorio.inet.vfs.VirtualFileSystem vfs, String[] pathes, String recipient, int expires, HttpServletRequest request) throws FileSystemException, PermissionException {
        return new EmailFileDescriptorFactory(account, recipient, expires, request.isSecure()).create(domain, vfs, pathes);
    }

    private String createEmailMessageText(Domain domain, Account account, List<EmailFileDescriptor> descriptors, String message, HttpServletRequest request, char[] password) throws Request.RequestException {
        try {
            return domain.post(new AccountSubmitRequest(account, descriptors, message, request.getServerName(), request.getServerPort(), password)).getMessageText();
        } catch (Request.RequestException e) {
            logger.log(Level.WARNING, strings[0], e);
            throw e;
        }
    }

    private View createView(String viewName, EmailFileMsg msg) {
        View view = new JstlView(viewName);
        view.addObject(msg.getResult());
        view.addObject(strings[7], msg.getToAddresses());
        view.addObject(strings[6], getFromAddress(msg));
        view.addObject(strings[4], getSubject(msg));
        view.addObject(strings[1], msg.getMessage() != null ? msg.getMessage() : "");
        view.addObject(strings[5], getLinkExpiresRange(msg));
        view.addObject(strings[3], getFilePreviewList(msg));
        view.addObject(strings[2], msg.getPathes());
        return view;
    }

    private List<String> getFilePreviewList(EmailFileMsg msg) {
        try {
            List<String> list = new ArrayList<String>();
            Connection2 connection = msg.getConnection();
            Account account = getAccount(connection);
            boolean httpsUsed = msg.getRequest().isSecure();
            for (EmailFileDescriptor descriptor : new EmailFileDescriptorFactory(account, strings[10], 0, httpsUsed).create(msg.getDomain(), getVFS(connection), msg.getPathes())) {
                list.add(descriptor.getPath());
            }
            return list;
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[9], e);
            return Collections.emptyList();
        }
    }

    /** Gets the email domain resource. */
    private String getEmailResource(EventContext context, String key, String def) {
        return getEmailResource(context, key, def, null);
    }

    private String getEmailResource(EventContext context, String key, String def, UnaryFunction<String, String> callback) {
        String value = new PropertyLookupRequest(context, key).getProperty().getValue(def);
        return callback != null ? callback.evaluate(value) : value;
    }

    private void checkOperationPermission(Connection2 connection, VirtualFile file) throws PermissionException {
        if (!file.getPermissions().isFileDownloadingAllowed()) {
            throw new PermissionException();
        }
        try {
            connection.post(new BeforeReadEvent(getAccount(connection), file));
        } catch (Exception e) {
            throw new PermissionException(e);
        }
    }

    private void setHeaders(HttpServletResponse response, VirtualFile file) throws UnsupportedEncodingException {
        response.reset();
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(strings[11]);
        response.setHeader(strings[14], strings[12] + file.getName() + "");
        response.setHeader(strings[13], String.valueOf(file.getLength()));
    }

    private Account getAccount(EventContext context, String name) {
        try {
            return context.post(new AccountLookupRequest(name)).getAccount();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private char[] generateEmailPassword() {
        return new PasswordGenerator().generateAlphaNumeric(PASSWORD_LENGTH);
    }

    private void setEmailPassword(List<EmailFileDescriptor> files, char[] password) {
        for (EmailFileDescriptor descriptor : files) {
            descriptor.setFilePassword(password);
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // String decryption
        strings = new String[38];
        strings[7] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        strings[24] = decodeString(toXorChars(""));
        strings[36] = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[25] = decodeString(toXorChars(""));
        strings[9] = decodeString(toXorChars(""));
        strings[11] = decodeString(toXorChars(""));
        strings[8] = decodeString(toXorChars(""));
        strings[32] = decodeString(toXorChars(""));
        strings[18] = decodeString(toXorChars(""));
        strings[22] = decodeString(toXorChars(""));
        strings[29] = decodeString(toXorChars(""));
        strings[31] = decodeString(toXorChars(""));
        strings[21] = decodeString(toXorChars(""));
        strings[27] = decodeString(toXorChars(""));
        strings[30] = decodeString(toXorChars(""));
        strings[35] = decodeString(toXorChars(""));
        strings[20] = decodeString(toXorChars(""));
        strings[19] = decodeString(toXorChars(""));
        strings[13] = decodeString(toXorChars(""));
        strings[37] = decodeString(toXorChars(""));
        strings[10] = decodeString(toXorChars(""));
        strings[16] = decodeString(toXorChars(""));
        strings[28] = decodeString(toXorChars(""));
        strings[34] = decodeString(toXorChars(""));
        strings[26] = decodeString(toXorChars(""));
        strings[33] = decodeString(toXorChars(""));
        strings[14] = decodeString(toXorChars(""));
        strings[15] = decodeString(toXorChars(""));
        strings[12] = decodeString(toXorChars(""));
        strings[17] = decodeString(toXorChars(""));
        strings[23] = decodeString(toXorChars(""));
        PARAM_SEND = decodeString(toXorChars(""));
        DEFAULT_SUBJECT = decodeString(toXorChars(""));
    }
}
