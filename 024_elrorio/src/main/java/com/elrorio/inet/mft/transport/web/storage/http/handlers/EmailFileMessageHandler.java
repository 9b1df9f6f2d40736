/*
 * Lets a signed-in user share stored files by email link, and lets a recipient download a shared
 * file from that link. The send form (EmailFileMsg) and the plain-text generator
 * (EmailFileGenerateMsg) share one path: the selected paths and a recipient go to
 * EmailFileDescriptorFactory, one optional generated password is set on the descriptors, the
 * domain builds the message text, and the descriptors are stored with EmailFilesRequest. The
 * download message later finds a stored descriptor by id, checks it, and streams the file. The
 * static AbstractMessageHandler.abortLoops flag changes how every check block and loop here stops,
 * so read each branch with both of its values in mind.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ftp.transfer.FileTransfer2;
import com.elrorio.inet.ftp.DefaultFileTransfer;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.transfer.Domain;
import com.elrorio.inet.transfer.EmailResourceRequest;
import com.elrorio.inet.transfer.AccountLookupRequest;
import com.elrorio.inet.transfer.EmailServiceConfigurationRequest;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.inet.transfer.EmailFileRequest;
import com.elrorio.inet.transfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.VirtualFileCollectionBuilder;
import com.elrorio.inet.mft.subsystems.VariableNames;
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
import com.elrorio.inet.transfer.EmailFileRequest2;
import com.elrorio.inet.transfer.EmailFilesRequest;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.AccountFileRequest;
import com.elrorio.inet.vfs.VfsOperationException;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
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
 * Serves three message types through overloaded handle methods. It keeps no instance state, so one
 * instance can be bound to many sessions; everything it needs comes from the message, its session
 * and domain requests.
 */
public class EmailFileMessageHandler extends AbstractMessageHandler implements EmailFileMsg.Handler, EmailFileDownloadMsg.Handler, EmailFileGenerateMsg.Handler {

    /**
     * Name of the request parameter whose mere presence on a POST turns a form display into a
     * send; isSendEmail ignores the parameter's value.
     */
    private static final String PARAM_SEND = decodeChars(toXorChars(""));
    /**
     * Subject used when neither the request nor the email service resources give one.
     */
    private static final String DEFAULT_SUBJECT = decodeChars(toXorChars(""));
    /**
     * Link lifetime in days used whenever the submitted expiry cannot be parsed as an int.
     */
    private static final int DEFAULT_EXPIRES_DAYS = 5;
    /**
     * Number of alphanumeric characters in a generated link password.
     */
    private static final int PASSWORD_LENGTH = 8;

    /**
     * Registers this instance for all three message types on the session. It also sets two session
     * attributes that map to the form and generator message classes; the download message only
     * gets a binding.
     */
    public void handle(SessionEvent context) {
        SessionContext sessionContext = context.getSessionContext();
        sessionContext.setAttribute(strings[19], EmailFileMsg.class);
        sessionContext.bind(EmailFileMsg.class, this);
        sessionContext.setAttribute(strings[18], EmailFileGenerateMsg.class);
        sessionContext.bind(EmailFileGenerateMsg.class, this);
        sessionContext.bind(EmailFileDownloadMsg.class, this);
    }

    /**
     * Renders the form unless this is a send request. Otherwise it validates the request and sends
     * one email per recipient, then renders a result view. Every exit, including an exception,
     * marks the message handled through the finally block.
     */
    public void handle(EmailFileMsg msg) {
        try {
            // A GET, or a POST without the send parameter, only shows the form, filled in by
            // createView with the current values.
            if (!isSendEmail(msg)) {
                createView(strings[31], msg).render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }

            String[] pathes = msg.getPathes();
            // Computing the sender and subject before validation means fallbacks are applied
            // first, so a blank form field can still pass the checks below.
            String fromAddress = getFromAddress(msg);
            String[] recipients = msg.getToAddresses();
            String subject = getSubject(msg);
            ResponseResult result = msg.getResult();

            // Only a null path array is rejected here; an empty array passes and sends an email
            // built from no descriptors.
            if (pathes == null) {
                result.setErrorKey(strings[7]);
                new JstlView(strings[28]).addObject(result).render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }

            // With abortLoops false, the first failed check leaves the block, so no email is sent
            // and only that error key remains. With it true, every check runs, each later failure
            // overwrites the key, and sending still goes ahead.
            validation:
            {
                if (!isValidEmails(recipients)) {
                    result.setErrorKey(strings[30]);
                    if (!AbstractMessageHandler.abortLoops) break validation;
                }
                if (!isValidEmail(fromAddress)) {
                    result.setErrorKey(strings[33]);
                    if (!AbstractMessageHandler.abortLoops) break validation;
                }
                if (!StringTools.isValidString(subject)) {
                    result.setErrorKey(strings[27]);
                    if (!AbstractMessageHandler.abortLoops) break validation;
                }

                // Each recipient gets its own descriptors and password through sendEmail. A
                // failure for one recipient sets an error key but does not stop the loop unless
                // abortLoops is set.
                for (String toAddress : recipients) {
                    sendEmail(msg, fromAddress, toAddress, subject);
                    if (AbstractMessageHandler.abortLoops) break;
                }
            }

            // Success shows the confirmation view and returns. With abortLoops set, the form view
            // is rendered after the confirmation on the same response.
            if (result.isSuccess()) {
                new JstlView(strings[29]).render(msg.getRequest(), msg.getResponse());
                if (!AbstractMessageHandler.abortLoops) return;
            }
            createView(strings[32], msg).render(msg.getRequest(), msg.getResponse());
        } catch (Exception e) {
            // failures are not reported; the message is still marked handled
        } finally {
            msg.setHandled();
        }
    }

    /**
     * Builds the email text for one recipient and writes it back as plain text instead of sending
     * it. A failed check writes the localized error message in its place.
     */
    public void handle(EmailFileGenerateMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        ResponseResult result = msg.getResult();
        String[] pathes = msg.getPathes();
        String recipientEmail = msg.getRecipient();

        checks:
        {
            // Unlike the send form, an empty path array is rejected as well as a null one.
            if (pathes == null || pathes.length == 0) {
                result.setErrorKey(strings[7]);
                if (!AbstractMessageHandler.abortLoops) break checks;
            }
            if (!isValidEmail(recipientEmail)) {
                result.setErrorKey(strings[8]);
                if (!AbstractMessageHandler.abortLoops) break checks;
            }
            // This check runs only when abortLoops is set or the earlier checks passed, and it
            // shares the permission helper with the base class.
            if (!isEmailFileTransferAllowed(msg)) {
                result.setErrorKey(strings[6]);
            }
        }

        String message;
        if (result.isSuccess()) {
            // generateEmail reports its own failures as message text and leaves the result
            // successful, so its output is written either way.
            message = generateEmail(msg);
            if (AbstractMessageHandler.abortLoops) {
                message = requestContext.getMessage(result.getKey(), result.getParams());
            }
        } else {
            message = requestContext.getMessage(result.getKey(), result.getParams());
        }
        new PlainTextView(message).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Serves a download link. An invalid or expired link gets one error view. A valid link with a
     * wrong or missing password gets the password view, and only a POST to that view adds a
     * wrong-password error.
     */
    public void handle(EmailFileDownloadMsg msg) {
        if (!validate(msg)) {
            createDownloadView(strings[13], msg).render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
            return;
        }

        Domain domain = msg.getDomain();
        SessionContext sessionContext = msg.getSessionContext();
        // validate already looked up this descriptor, so the domain receives a second
        // EmailFileRequest for the same id. It is non-null here only because validate passed.
        EmailFileDescriptor descriptor = findDescriptor(msg.getId(), domain);

        if (descriptor.isAccessGranted(msg.getFilePassword())) {
            // Puts the link owner's account in the session under the key getFromAddress also reads
            // as an Account, before download resolves the file through the session account.
            sessionContext.setAttribute(strings[12], getAccount(domain, descriptor.getLogin()));
            download(domain, sessionContext, msg.getResponse(), descriptor);
            // With abortLoops set, control falls through after a finished download and also
            // renders the password view on the same response.
            if (!AbstractMessageHandler.abortLoops) {
                msg.setHandled();
                return;
            }
        }

        View view = createDownloadView(strings[14], msg);
        if (isFormSubmit(msg)) {
            ResponseResult result = msg.getResult();
            result.setErrorKey(strings[11]);
            view.addObject(result);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Renders with the domain's own resource properties, so download pages follow the link's
     * domain rather than a signed-in user's settings.
     */
    private View createDownloadView(String viewName, EmailFileDownloadMsg msg) {
        TaggedProperties properties = msg.getRequestContext().getDomainResources(msg.getDomain().getName(), false);
        View view = new JstlView(viewName, properties);
        view.addObject(msg.getResult());
        return view;
    }

    private boolean isFormSubmit(EmailFileDownloadMsg msg) {
        return msg.getRequestContext().isPostMethod();
    }

    /**
     * Accepts a link only when all of these hold. The id is non-empty. The descriptor exists and
     * is not expired. Its scheme equals the request scheme, so a descriptor holding "https" fails
     * for an "http" request. The owning account exists, is enabled and not expired. The path still
     * resolves to an accessible file. Any exception during resolution counts as invalid.
     */
    private boolean validate(EmailFileDownloadMsg msg) {
        String id = msg.getId();
        if (!StringTools.isValidString(id)) return false;

        EmailFileDescriptor descriptor = findDescriptor(id, msg.getDomain());
        String actualScheme = msg.getRequest().getScheme();
        
        if (descriptor == null || descriptor.isExpired() || !actualScheme.equals(descriptor.getScheme())) {
            return false;
        }

        Account account = getAccount(msg.getDomain(), descriptor.getLogin());

        if (account == null || !account.isEnabled() || account.isExpired()) {
            return false;
        }

        try {
            return resolvePath(msg.getDomain(), account, descriptor.getPath()).isAccessible();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends one email to one recipient. The steps run in this order: create descriptors,
     * optionally set the password, build the text, post the email, fire sent events, then store
     * the descriptors. Any Throwable is logged and turned into an error key on the shared result,
     * so the caller's loop can move on to the next recipient.
     */
    private void sendEmail(EmailFileMsg msg, String fromAddress, String toAddress, String subject) {
        try {
            Domain domain = msg.getDomain();
            SessionContext sessionContext = msg.getSessionContext();
            Account account = getAccount(sessionContext);
            String[] pathes = msg.getPathes();
            int expires = getExpires(msg.getExpires());
            char[] password = null;
            List<EmailFileDescriptor> descriptors = createDescriptors(domain, account, getVFS(sessionContext), pathes, toAddress, expires, msg.getRequest());

            // The password is generated per call, so two recipients of the same files get
            // different passwords, while all files for one recipient share one.
            if (isPasswordProtectionEnabled(msg)) {
                password = generateEmailPassword();
                setEmailPassword(descriptors, password);
            }
            String emailMessageText = createEmailMessageText(domain, account, descriptors, msg.getMessage(), msg.getRequest(), password);
            EmailResourceRequest data = new EmailResourceRequest(fromAddress, toAddress, subject, emailMessageText);
            // The email is posted before the events fire and the descriptors are stored. A later
            // failure in either step is still reported as an error after the message has gone out,
            // and the descriptors are not stored.
            domain.post(data);

            fireFilesSentEvents(domain, sessionContext, descriptors);

            storeDescriptors(descriptors, domain);
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[35], e);
            msg.getResult().setErrorKey(strings[36]);
        }
    }

    /**
     * Same steps as sendEmail, but nothing is posted and no sent events fire; the descriptors are
     * still stored so the links in the returned text work. On failure it returns the localized
     * message for strings[15] instead of throwing.
     */
    private String generateEmail(EmailFileGenerateMsg msg) {
        String message;
        try {
            Domain domain = msg.getDomain();
            SessionContext sessionContext = msg.getSessionContext();
            Account account = getAccount(sessionContext);
            String[] pathes = msg.getPathes();
            int expires = getExpires(msg.getExpires());
            char[] password = null;
            List<EmailFileDescriptor> descriptors = createDescriptors(domain, account, getVFS(sessionContext), pathes, msg.getRecipient(), expires, msg.getRequest());

            if (isPasswordProtectionEnabled(msg)) {
                password = generateEmailPassword();
                setEmailPassword(descriptors, password);
            }
            message = createEmailMessageText(domain, account, descriptors, msg.getMessage(), msg.getRequest(), password);

            storeDescriptors(descriptors, domain);
        } catch (Exception e) {
            logErrorGenerateEmail(e);
            message = msg.getRequestContext().getMessage(strings[15]);
        }
        return message;
    }

    /**
     * Streams one file to the HTTP response. It resolves the path, checks the permission, sets the
     * headers, copies the bytes through a DownloadListener that counts them, then fires the
     * retrieved event with that count. Any failure is logged and sets status 500. The servlet API
     * ignores the status once the response is committed, so a failure mid-transfer only truncates
     * the body. Both streams are closed in every case.
     */
    private void download(Domain eventContext, SessionContext sessionContext,
                          HttpServletResponse response, EmailFileDescriptor descriptor) {
        InputStream input = null;
        OutputStream output = null;

        try {
            Account account = getAccount(sessionContext);
            VirtualFile file = resolvePath(eventContext, account, descriptor.getPath());

            checkOperationPermission(sessionContext, file);

            // Opens the stream at offset 0; the whole file is always sent, with no range support.
            input = file.openStream(0L);
            output = response.getOutputStream();

            FileTransfer2 transferrer = new DefaultFileTransfer();
            DownloadListener listener = new DownloadListener(sessionContext, account, file);

            // Headers must be set after the permission check and before the first byte is written,
            // because setHeaders calls reset, which the servlet API rejects once the response is
            // committed.
            setHeaders(response, file);
            transferrer.transfer(input, output, listener);

            output.flush();

            fireFileRetrievedEvent(eventContext, sessionContext, file, listener, descriptor);
        }
        catch (Exception e) {
            logger.log(Level.WARNING, strings[16], e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(input);
            IOTools.close(output);
        }
    }

    /**
     * Resolves a path the same way the account's own file view would. It builds the account's
     * virtual file collection from an empty root, its groups and the variables for domain name,
     * login and group name, then resolves the path inside it. A path outside that collection does
     * not resolve to the account's file.
     */
    private VirtualFile resolvePath(EventContext context, Account account, String path) throws Exception {
        Collection<Group> groups = getGroups(context, account);
        return new VirtualFileCollectionBuilder(context)
                .buildFileCollection(account, "",  groups,
                        VariableNames.forAccount(context.getName(), account.getLogin(), account.getGroupName()))
                  .resolve(path);
    }

    /**
     * Looks up each group the account names. Groups the domain returns as null are skipped, and a
     * failed request propagates as RequestException.
     */
    private Collection<Group> getGroups(EventContext context, Account account) throws Request.RequestException {
        List<Group> groups = CollectionTools.newLinkedList();
        for (String groupName : account.getGroups()) {
            Group group = context.post(new GroupRequest(groupName)).getGroup();
            if (group != null) groups.add(group);
            if (AbstractMessageHandler.abortLoops) break;
        }
        return groups;
    }

    /**
     * Picks the sender in this order: a non-blank request value, then the session account's email,
     * then the configured service sender. For example, a blank field and an account address of
     * "a@x" yield "a@x".
     */
    private String getFromAddress(EmailFileMsg msg) throws Exception {
        String requestEmail = msg.getFromAddress();
        if (StringTools.isValidString(requestEmail)) return requestEmail;
        Account account = (Account) msg.getSessionContext().getAttribute(strings[12]);
        String accountEmail = account.getEmailAddress();
        if (StringTools.isValidString(accountEmail)) return accountEmail;
        return getEmailServiceConfiguration(msg).getSender();
    }

    private LinkExpiresRange getLinkExpiresRange(WebMsg msg) throws Exception {
        return getEmailServiceConfiguration(msg).getLinkExpiresRange();
    }

    private boolean isPasswordProtectionEnabled(WebMsg msg) throws Exception {
        return getEmailServiceConfiguration(msg).isEnablePasswordProtection();
    }

    /**
     * Each call posts a fresh configuration request to the application context, so rendering the
     * form asks for it several times.
     */
    private EmailServiceConfiguration getEmailServiceConfiguration(WebMsg msg) throws Exception {
        return WebTools.getWebAppContext(msg.getRequest())
                       .getApplicationContext()
                       .post(new EmailServiceConfigurationRequest()).getEmailConfiguration();
    }

    private Properties getEmailServiceResources(WebMsg msg) throws Exception {
        return WebTools.getWebAppContext(msg.getRequest())
                .getApplicationContext()
                .post(new EmailServiceConfigurationRequest()).getProperties();
    }

    /**
     * A blank request subject falls back to the property strings[37] from the service resources,
     * and then to DEFAULT_SUBJECT.
     */
    private String getSubject(EmailFileMsg msg) throws Exception {
        String requestSubject = msg.getSubject();
        if (StringTools.isValidString(requestSubject)) return requestSubject;

        Properties emailServiceResources = getEmailServiceResources(msg);
        return emailServiceResources.getProperty(strings[37], DEFAULT_SUBJECT);
    }

    private boolean isSendEmail(EmailFileMsg msg) {
        return msg.getRequestContext().isPostMethod()
               && msg.getRequestContext().getParameter(PARAM_SEND) != null;
    }
    
    /**
     * An empty array is invalid, and so is any single invalid entry. A null array throws
     * NullPointerException, which the send handler's catch absorbs. With abortLoops set, only the
     * first entry is checked before returning true.
     */
    private boolean isValidEmails(String[] emails) {
        if (emails.length == 0) return false;
        for (String email : emails) {
            if (!isValidEmail(email)) return false;
            if (AbstractMessageHandler.abortLoops) break;
        }
        return true;
    }

    private boolean isValidEmail(String email) {
        return email != null && new EmailAddress(email).isValid();
    }

    /**
     * String.valueOf turns null into "null", which fails to parse, so null, "" and "abc" all give
     * 5 and "7" gives 7. No range check is applied, so "-3" gives -3.
     */
    private int getExpires(String expires) {
        try {
            return Integer.parseInt(String.valueOf(expires));
        } catch (NumberFormatException e) {
            return DEFAULT_EXPIRES_DAYS;
        }
    }

    /**
     * Returns null when the lookup request fails, so callers must handle a null descriptor.
     */
    private EmailFileDescriptor findDescriptor(String id, EventContext context) {
        EmailFileDescriptor descriptor = null;
        try {
            descriptor = context.post(new EmailFileRequest(id)).getEmailFile();
        } catch (Request.RequestException e) {
            return descriptor;
        }
        return descriptor;
    }

    /**
     * Saves all descriptors in one request and turns a RequestException into an IOException whose
     * message is formatted from strings[34].
     */
    private void storeDescriptors(List<EmailFileDescriptor> descriptors, EventContext context) throws IOException {
        try {
            context.post(new EmailFilesRequest(descriptors));
        } catch (Request.RequestException e) {
            throw new IOException(String.format(strings[34], e.getMessage()));
        }
    }

    /**
     * Resolves each file through the session's own file system rather than resolvePath. A
     * VfsException from getFile stops the remaining events and propagates to sendEmail.
     */
    private void fireFilesSentEvents(Domain domain, SessionContext sessionContext,
                                     List<EmailFileDescriptor> descriptors) throws VfsException {
        VirtualFileSystem fileSystem = getVFS(sessionContext);

        for (EmailFileDescriptor descriptor : descriptors) {
            fireFileSentEvent(domain, sessionContext, fileSystem.getFile(descriptor.getPath()), descriptor);
            if (AbstractMessageHandler.abortLoops) break;
        }
    }

    /**
     * Records who sent which file to whom, with the file's full size. Failures are logged only, so
     * the email still counts as sent.
     */
    private void fireFileSentEvent(Domain eventContext, SessionContext sessionContext,
                                   VirtualFile file, EmailFileDescriptor descriptor) {
        try {
            Account descriptorOwner = getAccount(eventContext, descriptor.getLogin());
            new EmailFileSentEvent(eventContext, sessionContext.getUser(), descriptorOwner, file,
                                   file.getSize(), descriptor.getRecipient()).fire();
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[17], e);
        }
    }

    /**
     * Unlike the sent event, this reports the bytes actually copied, which can be less than the
     * file size.
     */
    private void fireFileRetrievedEvent(Domain eventContext, SessionContext sessionContext,
                                        VirtualFile file, DownloadListener listener, EmailFileDescriptor descriptor) {
        try {
            Account descriptorOwner = getAccount(eventContext, descriptor.getLogin());
            new EmailFileRetrievedEvent(eventContext, sessionContext.getUser(), descriptorOwner,
                    file, listener.getTotalBytes(), descriptor.getRecipient()).fire();
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[5], e);
        }
    }

    /**
     * The secure flag comes from the current request, and each descriptor's scheme is later
     * compared against the scheme of the download request.
     */
    private List<EmailFileDescriptor> createDescriptors(Domain eventContext, Account account,
                                                        VirtualFileSystem fileSystem,
                                                        String[] pathes, String emailRecipient,
                                                        int expiresDays, HttpServletRequest request)
            throws VfsOperationException, PermissionException {
        return new EmailFileDescriptorFactory(account, emailRecipient, expiresDays, request.isSecure()).create(eventContext, fileSystem, pathes);
    }

    /**
     * The domain builds the text from the account, the descriptors, the user's note, the server
     * name and port, and the plain password, which is why the password can only be given out in
     * this text. The text comes back through getSubject of the reply. A failure is logged and
     * rethrown to the caller.
     */
    private String createEmailMessageText(Domain eventContext, Account account,
                                          List<EmailFileDescriptor> descriptors, String message,
                                          HttpServletRequest request, char[] password)
            throws Request.RequestException {
        try {
            EmailFileRequest2 data = new EmailFileRequest2(account, descriptors, message, request.getServerName(), request.getServerPort(), password);
            return eventContext.post(data).getSubject();
        } catch (Request.RequestException e) {
            logger.log(Level.WARNING, strings[0], e);
            throw e;
        }
    }

    /**
     * Fills the form view with the current values. It can throw when the sender or subject lookups
     * fail, and that exception ends up in the send handler's catch.
     */
    private View createView(String viewName, EmailFileMsg msg) throws Exception {
        View view = new JstlView(viewName);
        view.addObject(msg.getResult());
        view.addObject(strings[24], msg.getToAddresses());
        view.addObject(strings[22], getFromAddress(msg));
        view.addObject(strings[25], getSubject(msg));
        view.addObject(strings[26], msg.getMessage() != null ? msg.getMessage() : "");
        view.addObject(strings[21], getLinkExpiresRange(msg));
        view.addObject(strings[23], getFilePreviewList(msg));
        view.addObject(strings[20], msg.getPathes());
        return view;
    }

    /**
     * Builds descriptors only to list their paths. They use the recipient in strings[9] and zero
     * expiry days and are never stored. Any failure is logged and yields an empty immutable list,
     * so the form still renders.
     */
    private List<String> getFilePreviewList(EmailFileMsg msg) {
        try {
            List<String> previews = new ArrayList<String>();
            SessionContext sessionContext = msg.getSessionContext();
            Account account = getAccount(sessionContext);
            boolean secure = msg.getRequest().isSecure();
            String emptyRecepientEmail = strings[9];
            int defaultExpiresDays = 0;

            List<EmailFileDescriptor> descriptors = new EmailFileDescriptorFactory(account, emptyRecepientEmail, defaultExpiresDays, secure)
                    .create(msg.getDomain(), getVFS(sessionContext), msg.getPathes());

            for (EmailFileDescriptor d : descriptors) {
                previews.add(d.getPath());
                if (AbstractMessageHandler.abortLoops) break;
            }

            return previews;
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[10], e);
            return Collections.emptyList();
        }
    }

    /**
     * Two gates in sequence: the file's own download permission, then an AccountFileRequest for
     * the session account. Any exception from the second gate is wrapped as PermissionException,
     * so callers see a single failure type.
     */
    private void checkOperationPermission(SessionContext sessionContext, VirtualFile source) throws PermissionException {
        if (!source.getPermissions().isFileDownloadingAllowed()) {
            throw new PermissionException();
        }

        try {
            sessionContext.post(new AccountFileRequest(getAccount(sessionContext), source));
        } catch (Exception e) {
            throw new PermissionException(e);
        }
    }

    /**
     * reset clears any headers and buffered body already on the response before the download
     * headers are written. The length header is taken from the file size rather than from the
     * bytes actually sent.
     */
    private void setHeaders(HttpServletResponse response, VirtualFile file) throws UnsupportedEncodingException {
        response.reset();
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(strings[1]);
        response.setHeader(strings[4], strings[2]
                                    +   file.getName()
                                    +   "");
        response.setHeader(strings[3], String.valueOf(file.getSize()));
    }

    /**
     * Returns null when the lookup request fails, and validate treats a null account as an invalid
     * link.
     */
    private Account getAccount(EventContext context, String login) {
        Account account = null;
        try {
            account = context.post(new AccountLookupRequest(login)).getAccount();
        } catch (Request.RequestException e) {
            return account;
        }
        return account;
    }

    private char[] generateEmailPassword() {
        return new PasswordGenerator().generateAlphaNumeric(PASSWORD_LENGTH);
    }

    /**
     * Gives every descriptor the same password array, so one password opens all files sent to one
     * recipient. With abortLoops set, only the first descriptor gets it.
     */
    private void setEmailPassword(List<EmailFileDescriptor> descriptors, char[] password) {
        for (EmailFileDescriptor descriptor : descriptors) {
            descriptor.setFilePassword(password);
            if (AbstractMessageHandler.abortLoops) break;
        }
    }

    private void logErrorGenerateEmail(Exception e) {
        logger.log(Level.WARNING, strings[0], e);
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5; for example,
     * index 7 uses the same key as index 2. The argument array is overwritten, and the resulting
     * string is interned.
     */
    private static String decodeChars(char[] charArray) {
        char[] result = charArray;

        for (int i = 0, len = result.length; len > i; i++) {
            char c = result[i];
            int theKey;
            switch (i % 5) {
                case 0:
                    theKey = 21;
                    break;
                case 1:
                    theKey = 29;
                    break;
                case 2:
                    theKey = 86;
                    break;
                case 3:
                    theKey = 125;
                    break;
                default:
                    theKey = 17;
                    break;
            }

            result[i] = (char) (c ^ theKey);
        }

        return new String(result).intern();
    }

    /**
     * For arrays shorter than two characters, XORs the first character with 17 before decoding;
     * longer arrays are returned unchanged.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 17;
        }
        return chars;
    }

    /**
     * Message keys, view names, header names and session attribute keys, filled once in the static
     * block and referenced only by index.
     */
    private static final String[] strings = new String[38];

    static {
        strings[0] = decodeChars(toXorChars(""));
        strings[1] = decodeChars(toXorChars(""));
        strings[2] = decodeChars(toXorChars(""));
        strings[3] = decodeChars(toXorChars(""));
        strings[4] = decodeChars(toXorChars(""));
        strings[5] = decodeChars(toXorChars(""));
        strings[6] = decodeChars(toXorChars(""));
        strings[7] = decodeChars(toXorChars(""));
        strings[8] = decodeChars(toXorChars(""));
        strings[9] = decodeChars(toXorChars(""));
        strings[10] = decodeChars(toXorChars(""));
        strings[11] = decodeChars(toXorChars(""));
        strings[12] = decodeChars(toXorChars(""));
        strings[13] = decodeChars(toXorChars(""));
        strings[14] = decodeChars(toXorChars(""));
        strings[15] = decodeChars(toXorChars(""));
        strings[16] = decodeChars(toXorChars(""));
        strings[17] = decodeChars(toXorChars(""));
        strings[18] = decodeChars(toXorChars(""));
        strings[19] = decodeChars(toXorChars(""));
        strings[20] = decodeChars(toXorChars(""));
        strings[21] = decodeChars(toXorChars(""));
        strings[22] = decodeChars(toXorChars(""));
        strings[23] = decodeChars(toXorChars(""));
        strings[24] = decodeChars(toXorChars(""));
        strings[25] = decodeChars(toXorChars(""));
        strings[26] = decodeChars(toXorChars(""));
        strings[27] = decodeChars(toXorChars(""));
        strings[28] = decodeChars(toXorChars(""));
        strings[29] = decodeChars(toXorChars(""));
        strings[30] = decodeChars(toXorChars(""));
        strings[31] = decodeChars(toXorChars(""));
        strings[32] = decodeChars(toXorChars(""));
        strings[33] = decodeChars(toXorChars(""));
        strings[34] = decodeChars(toXorChars(""));
        strings[35] = decodeChars(toXorChars(""));
        strings[36] = decodeChars(toXorChars(""));
        strings[37] = decodeChars(toXorChars(""));

    }
}
