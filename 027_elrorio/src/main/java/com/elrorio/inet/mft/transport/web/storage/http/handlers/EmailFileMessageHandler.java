package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.EmailValidator;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.StreamCopier;
import com.elrorio.inet.ftp.transfer.Transfer;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.EmailFileListRequest;
import com.elrorio.inet.mft.EmailFileRequest2;
import com.elrorio.inet.mft.EmailRequest;
import com.elrorio.inet.mft.EmailSendRequest;
import com.elrorio.inet.mft.GroupLookupRequest;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.inet.mft.subsystems.RegexReplacerFactory;
import com.elrorio.inet.mft.subsystems.VirtualFileCollector;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.PlainTextView;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptorFactory;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.PasswordGenerator;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileDownloadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileGenerateMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileMsg;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PermissionCheckRequest;
import com.elrorio.inet.vfs.VirtualFileException;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.VirtualFsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles send, generate and download file email messages.
 */
public class EmailFileMessageHandler extends AbstractMessageHandler implements EmailFileMsg.Handler,
        EmailFileDownloadMsg.Handler, EmailFileGenerateMsg.Handler
{
    private static final String PARAM_SEND = decryptString(xorChars(""));
    private static final String DEFAULT_SUBJECT = decryptString(xorChars(""));
    private static final int DEFAULT_EXPIRES_DAYS = 5;
    private static final int PASSWORD_LENGTH = 8;
    private static final String[] strings;

    static
    {
        String[] values = new String[38];
        values[0] = decryptString(xorChars(""));
        values[1] = decryptString(xorChars(""));
        values[2] = decryptString(xorChars(""));
        values[3] = decryptString(xorChars(""));
        values[4] = decryptString(xorChars(""));
        values[5] = decryptString(xorChars(""));
        values[6] = decryptString(xorChars(""));
        values[7] = decryptString(xorChars(""));
        values[8] = decryptString(xorChars(""));
        values[9] = decryptString(xorChars(""));
        values[10] = decryptString(xorChars(""));
        values[11] = decryptString(xorChars(""));
        values[12] = decryptString(xorChars(""));
        values[13] = decryptString(xorChars(""));
        values[14] = decryptString(xorChars(""));
        values[15] = decryptString(xorChars(""));
        values[16] = decryptString(xorChars(""));
        values[17] = decryptString(xorChars(""));
        values[18] = decryptString(xorChars(""));
        values[19] = decryptString(xorChars(""));
        values[20] = decryptString(xorChars(""));
        values[21] = decryptString(xorChars(""));
        values[22] = decryptString(xorChars(""));
        values[23] = decryptString(xorChars(""));
        values[24] = decryptString(xorChars(""));
        values[25] = decryptString(xorChars(""));
        values[26] = decryptString(xorChars(""));
        values[27] = decryptString(xorChars(""));
        values[28] = decryptString(xorChars(""));
        values[29] = decryptString(xorChars(""));
        values[30] = decryptString(xorChars(""));
        values[31] = decryptString(xorChars(""));
        values[32] = decryptString(xorChars(""));
        values[33] = decryptString(xorChars(""));
        values[34] = decryptString(xorChars(""));
        values[35] = decryptString(xorChars(""));
        values[36] = decryptString(xorChars(""));
        values[37] = decryptString(xorChars(""));
        strings = values;
    }

    @Override
    public void handle(ContextBinding binding)
    {
        FtpSession session = binding.getSession();
        session.setAttribute(strings[11], EmailFileMsg.class);
        session.bind(EmailFileMsg.class, this);
        session.setAttribute(strings[12], EmailFileGenerateMsg.class);
        session.bind(EmailFileGenerateMsg.class, this);
        session.bind(EmailFileDownloadMsg.class, this);
    }

    @Override
    public void handle(EmailFileMsg msg)
    {
        try
        {
            if (!isSendEmail(msg))
            {
                createView(strings[25], msg).render(
                    msg.getRequest(), msg.getResponse());
                return;
            }

            String[] pathes = msg.getPathes();
            String from = getFromAddress(msg);
            String[] fromCc = msg.getToAddresses();
            String subject = getSubject(msg);

            ResponseResult result = msg.getResult();
            if (pathes == null)
            {
                result.setErrorKey(strings[13]);
                    new JstlView(strings[23])
                        .addObject(result)
                        .render(msg.getRequest(), msg.getResponse());
            }
            else
            {
                if (!isValidEmails(fromCc))
                    result.setErrorKey(strings[28]);
                else if (!isValidEmail(from))
                    result.setErrorKey(strings[27]);
                else if (!StringTools.isValidString(subject))
                    result.setErrorKey(strings[24]);
                else
                    for (String recipient : fromCc)
                        sendEmail(msg, from, recipient, subject);

                if (result.isSuccess())
                {
                    new JstlView(strings[26])
                        .render(msg.getRequest(), msg.getResponse());
                }
                else
                {
                    createView(strings[22], msg)
                        .render(msg.getRequest(), msg.getResponse());
                }
            }
        }
        catch (Exception e)
        {
            // failures are not reported to the client
        }
        finally
        {
            msg.setHandled();
        }
    }

    @Override
    public void handle(EmailFileGenerateMsg msg)
    {
        RequestContext ctx = msg.getRequestContext();
        ResponseResult result = msg.getResult();
        String[] pathes = msg.getPathes();
        String recipient = msg.getRecipient();

        if (pathes == null || pathes.length == 0)
            result.setErrorKey(strings[13]);
        else if (!isValidEmail(recipient))
            result.setErrorKey(strings[14]);
        else if (!isEmailFileTransferAllowed(msg))
        {
             result.setErrorKey(strings[15]);
        }

        String text;
        if (result.isSuccess())
        {
            text = generateEmail(msg);
        }
        else
        {
            text = ctx.getMessage(result.getKey(), result.getParams());
        }

        new PlainTextView(text)
            .render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(EmailFileDownloadMsg msg)
    {
        if (!validate(msg))
        {
            createDownloadView(strings[20], msg)
                .render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
            return;
        }

        Domain domain = msg.getDomain();
        FtpSession session = msg.getSession();
        EmailFileDescriptor descriptor = findDescriptor(msg.getId(), domain);
        if (descriptor.isAccessGranted(msg.getFilePassword()))
        {
            download(domain, session, msg.getResponse(), descriptor);
            msg.setHandled();
        }
        else
        {
            View view = createDownloadView(strings[19], msg);
            if (isFormSubmit(msg))
            {
                ResponseResult result = msg.getResult();
                result.setErrorKey(strings[21]);
                view.addObject(result);
            }

            view.render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
        }
    }

    private View createDownloadView(String viewName, EmailFileDownloadMsg msg)
    {
        TaggedProperties resources = msg.getRequestContext().getDomainResources(
                msg.getDomain().getName(), false);
        JstlView view = new JstlView(viewName, resources);
        view.addObject(msg.getResult());
        return view;
    }

    private boolean isFormSubmit(EmailFileDownloadMsg msg)
    {
        return msg.getRequestContext().isPostMethod();
    }

    private boolean validate(EmailFileDownloadMsg msg)
    {
        String id = msg.getId();
        if (!StringTools.isValidString(id))
            return false;

        EmailFileDescriptor descriptor = findDescriptor(id, msg.getDomain());
        String scheme = msg.getRequest().getScheme();
        if (descriptor == null || descriptor.isExpired()
                || !scheme.equals(descriptor.getScheme()))
            return false;

        Account account = getAccount(msg.getDomain(), descriptor.getLogin());
        if (account == null || !account.isEnabled() || account.isExpired())
            return false;

        try
        {
            VirtualFile file = resolvePath(msg.getDomain(), account, descriptor.getPath());
            if (!file.isAccessible())
                return false;
        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }

    private void sendEmail(EmailFileMsg msg, String from, String recipient, String subject)
    {
        try
        {
            Domain domain = msg.getDomain();
            FtpSession session = msg.getSession();
            Account account = getAccount(session);

            String[] pathes = msg.getPathes();
            int expires = getExpires(msg.getExpires());
            char[] password = null;

            List<EmailFileDescriptor> descriptors = createDescriptors(domain, account,
                    getVFS(session), pathes, recipient, expires, msg.getRequest());
            if (isPasswordProtectionEnabled(msg))
            {
                password = generateEmailPassword();
                setEmailPassword(descriptors, password);
            }
            String message = createEmailMessageText(domain, account, descriptors,
                    msg.getMessage(), msg.getRequest(), password);
            domain.post(new EmailRequest(from, recipient, subject, message));
            fireFilesSentEvents(domain, session, descriptors);
            storeDescriptors(descriptors, domain);
        }
        catch (Throwable e)
        {
            logger.log(Level.WARNING, strings[17], e);
            msg.getResult().setErrorKey(strings[16]);
        }
    }

    private String generateEmail(EmailFileGenerateMsg msg)
    {
        try
        {
            Domain domain = msg.getDomain();
            FtpSession session = msg.getSession();
            Account account = getAccount(session);

            String[] pathes = msg.getPathes();
            int expires = getExpires(msg.getExpires());
            char[] password = null;

            List<EmailFileDescriptor> descriptors = createDescriptors(domain, account,
                    getVFS(session), pathes, msg.getRecipient(), expires, msg.getRequest());
            if (isPasswordProtectionEnabled(msg))
            {
                password = generateEmailPassword();
                setEmailPassword(descriptors, password);
            }
            String message = createEmailMessageText(domain, account, descriptors,
                    msg.getMessage(), msg.getRequest(), password);
            storeDescriptors(descriptors, domain);
            return message;
        }
        catch (Exception e)
        {
            logErrorGenerateEmail(e);
            return msg.getRequestContext().getMessage(strings[18]);
        }
    }

    private void download(Domain domain, FtpSession session, HttpServletResponse response,
            EmailFileDescriptor descriptor)
    {
        InputStream is = null;
        OutputStream os = null;
        VirtualFile file;
        try
        {
            Account account = getAccount(domain, descriptor.getLogin());
            file = resolvePath(domain, account, descriptor.getPath());
            checkOperationPermission(session, account, file);
            is = file.openStream(0L);
            os = response.getOutputStream();
            Transfer transfer = new StreamCopier();
            DownloadListener listener = new DownloadListener(session, account, file);
            setHeaders(response, file);
            transfer.copy(is, os, listener);
            os.flush();
            fireFileRetrievedEvent(domain, session, file, listener, descriptor);
        }
        catch (Exception e)
        {
            logger.log(Level.WARNING, strings[29], e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        finally
        {
            IOTools.close(is);
            IOTools.close(os);
        }
    }

    private VirtualFile resolvePath(EventContext ctx, Account account, String path) throws Exception
    {
        Collection<Group> groups = getGroups(ctx, account);
        return new VirtualFileCollector(ctx).createVirtualFile(account,
                "", groups, RegexReplacerFactory.pathReplacer(ctx.getName(),
                account.getLogin(), account.getGroupName())).getFile(path);
    }

    private Collection<Group> getGroups(EventContext ctx, Account account)
            throws Request.RequestException
    {
        List<Group> groups = CollectionTools.newLinkedList();
        for (String groupName : account.getGroups())
        {
            Group group = ctx.post(new GroupLookupRequest(groupName)).getResult();
            if (group != null)
                groups.add(group);
        }
        return groups;
    }

    private String getFromAddress(EmailFileMsg msg) throws Exception
    {
        String address = msg.getFromAddress();
        if (StringTools.isValidString(address))
            return address;

        Account account = (Account)msg.getSession().getAttribute(strings[8]);
        address = account.getEmailAddress();
        if (StringTools.isValidString(address))
            return address;

        return getEmailServiceConfiguration(msg).getSender();
    }

    private LinkExpiresRange getLinkExpiresRange(WebMsg msg) throws Exception
    {
        return getEmailServiceConfiguration(msg).getLinkExpiresRange();
    }

    private boolean isPasswordProtectionEnabled(WebMsg msg) throws Exception
    {
        return getEmailServiceConfiguration(msg).isEnablePasswordProtection();
    }

    private EmailServiceConfiguration getEmailServiceConfiguration(WebMsg msg) throws Exception
    {
        return WebTools.getWebAppContext(msg.getRequest())
                .getApplicationContext()
                .post(new ConfigurationRequest())
                .getConfiguration()
        ;
    }

    private Properties getEmailServiceResources(WebMsg msg) throws Exception
    {
        return WebTools.getWebAppContext(msg.getRequest())
            .getApplicationContext()
            .post(new ConfigurationRequest())
            .getResources();
    }

    private String getSubject(EmailFileMsg msg) throws Exception
    {
        String subject = msg.getSubject();
        if (!StringTools.isValidString(subject))
            subject = getEmailServiceResources(msg).getProperty(
                    strings[37], DEFAULT_SUBJECT);
        return subject;
    }

    private boolean isSendEmail(EmailFileMsg msg)
    {
        return msg.getRequestContext().isPostMethod()
                && msg.getRequestContext().getParameter(PARAM_SEND) != null;
    }

    private boolean isValidEmails(String[] emails)
    {
        if (emails.length == 0)
            return false;
        for (String email : emails)
            if (!isValidEmail(email))
                return false;
        return true;
    }

    private boolean isValidEmail(String address)
    {
        return address != null && new EmailValidator(address).isValid();
    }

    private int getExpires(String expires)
    {
        try
        {
            return Integer.parseInt(String.valueOf(expires));
        }
        catch (NumberFormatException e)
        {
            return DEFAULT_EXPIRES_DAYS;
        }
    }

    private EmailFileDescriptor findDescriptor(String id, EventContext ctx)
    {
        try
        {
            return ctx.post(new EmailFileRequest2(id)).getResult();
        }
        catch (Request.RequestException e)
        {
            return null;
        }
    }

    private void storeDescriptors(List<EmailFileDescriptor> descriptors, EventContext ctx)
            throws IOException
    {
        try
        {
            ctx.post(new EmailFileListRequest(descriptors));
        }
        catch (Request.RequestException e)
        {
            throw new IOException(String.format(strings[10], e.getMessage()));
        }
    }

    private void fireFilesSentEvents(Domain domain, FtpSession session, List<EmailFileDescriptor> descriptors)
            throws VirtualFsException
    {
        VirtualFileSystem vfs = getVFS(session);
        for (EmailFileDescriptor descriptor : descriptors)
            fireFileSentEvent(domain, session, vfs.getFile(descriptor.getPath()), descriptor);
    }

    private void fireFileSentEvent(Domain domain, FtpSession session, VirtualFile file,
            EmailFileDescriptor descriptor)
    {
        try
        {
            Account from = getAccount(domain, descriptor.getLogin());
            new EmailFileSentEvent(domain, session.getOwner(),
                    from, file, file.getSize(), descriptor.getRecipient()).fire();
        }
        catch (Exception e)
        {
            logger.log(Level.WARNING, strings[7], e);
        }
    }

    private void fireFileRetrievedEvent(Domain domain, FtpSession session, VirtualFile file,
            DownloadListener listener, EmailFileDescriptor descriptor)
    {
        try
        {
            Account from = getAccount(domain, descriptor.getLogin());
            new EmailFileRetrievedEvent(domain, session.getOwner(),
                    from, file, listener.getTotalBytes(), descriptor.getRecipient()).fire();
        }
        catch (Exception e)
        {
            logger.log(Level.WARNING, strings[9], e);
        }
    }

    private List<EmailFileDescriptor> createDescriptors(final Domain domain, final Account account,
                                                        final VirtualFileSystem vfs, final String[] pathes,
                                                        final String recipient, final int expires,
                                                        final HttpServletRequest request)
        throws VirtualFileException, PermissionException
    {
        return new EmailFileDescriptorFactory(account, recipient, expires, request.isSecure())
            .create(domain, vfs, pathes);
    }

    private String createEmailMessageText(final Domain domain, final Account account,
            List<EmailFileDescriptor> descriptors, final String message,
            final HttpServletRequest request, char[] password)
            throws Request.RequestException
    {
        try
        {
            return domain.post(new EmailSendRequest(account, descriptors, message,
                    request.getServerName(), request.getServerPort(), password))
                    .getMessage();
        }
        catch (Request.RequestException e)
        {
            logger.log(Level.WARNING, strings[4], e);
            throw e;
        }
    }

    private View createView(String viewName, EmailFileMsg msg) throws Exception
    {
        View view = new JstlView(viewName);
        view.addObject(msg.getResult());
        view.addObject(strings[35], msg.getToAddresses());
        view.addObject(strings[31], getFromAddress(msg));
        view.addObject(strings[36], getSubject(msg));
        view.addObject(strings[33],
                msg.getMessage() != null ? msg.getMessage() : "");
        view.addObject(strings[30], getLinkExpiresRange(msg));
        view.addObject(strings[34], getFilePreviewList(msg));
        view.addObject(strings[32], msg.getPathes());
        return view;
    }

    private List<String> getFilePreviewList(EmailFileMsg msg)
    {
        try
        {
            List<String> files = new ArrayList<String>();
            FtpSession session = msg.getSession();
            Account account = getAccount(session);
            List<EmailFileDescriptor> descriptors = new EmailFileDescriptorFactory(
                    account, strings[5], 0, msg.getRequest().isSecure()).create(
                            msg.getDomain(), getVFS(session), msg.getPathes());
            for (EmailFileDescriptor descriptor : descriptors)
                files.add(descriptor.getPath());
            return files;
        }
        catch (Exception e)
        {
            logger.log(Level.WARNING, strings[6], e);
            return Collections.emptyList();
        }
    }

    /**
     * Checks downloading permissions.
     *
     * @throws PermissionException if downloading the file is not allowed
     */
    private void checkOperationPermission(FtpSession session, VirtualFile file)
            throws PermissionException
    {
        checkOperationPermission(session, getAccount(session), file);
    }

    private void checkOperationPermission(FtpSession session, Account account, VirtualFile file)
            throws PermissionException
    {
        if (!file.getAccessRights().isFileDownloadingAllowed())
            throw new PermissionException();
        try
        {
            session.post(new PermissionCheckRequest(account, file));
        }
        catch (Exception e)
        {
            throw new PermissionException(e);
        }
    }

    /**
     * Resets the response and sets the download headers for the file.
     */
    private void setHeaders(HttpServletResponse response, VirtualFile file)
        throws UnsupportedEncodingException
    {
        response.reset();
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(strings[3]);
        response.setHeader(strings[2], strings[0] + file.getName() + "");
        response.setHeader(strings[1], String.valueOf(file.getSize()));
    }

    private Account getAccount(EventContext ctx, String name)
    {
        try
        {
            return ctx.post(new AccountLookupRequest(name)).getResult();
        }
        catch (Request.RequestException e)
        {
            return null;
        }
    }

    private char[] generateEmailPassword()
    {
        return new PasswordGenerator().generateAlphaNumeric(PASSWORD_LENGTH);
    }

    private void setEmailPassword(List<EmailFileDescriptor> descriptors, char[] password)
    {
        for (EmailFileDescriptor descriptor : descriptors)
        {
            descriptor.setFilePassword(password);
        }
    }

    private void logErrorGenerateEmail(Exception e)
    {
        logger.log(Level.WARNING, strings[4], e);
    }

    // First decoding step of the obfuscated string constants.
    private static char[] xorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x63;
        return chars;
    }

    // Second decoding step: XOR with a repeating five-value key.
    private static String decryptString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
