/*
 * Serves three session-bound request messages for sharing stored files through emailed links:
 * sending a link email, generating link text, and downloading through a link id.
 * handle(ConnectionEvent3) must run first, since it binds this instance to the session for each
 * message type. Sending and generating both expand the requested paths, recursing into
 * directories, into descriptors. Each descriptor carries the creator's login and password, the
 * path, size, expiry, request scheme and recipient. The descriptors are formatted into a body by
 * EmailFormat and persisted in the repository. Downloading reads a descriptor back from that
 * repository by id, puts the creator's account on the session, checks access, streams the file and
 * fires a retrieval event.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.EmailValidator;
import com.elrorio.inet.StreamCopier;
import com.elrorio.inet.mft.EmailSender;
import com.elrorio.inet.mft.SenderSettings;
import com.elrorio.inet.mft.common.ConfigLookup;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLookupEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.PlainTextView;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileRepository;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFormat;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileDownloadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileGenerateMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.stream.Copier;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccessChecker;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.Config;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One instance handles send, generate and download messages, and the repository field is the state
 * they share: descriptors written while links are created are the ones later resolved by download
 * ids.
 */
public class EmailFileMessageHandler extends AbstractMessageHandler implements EmailFileMsg.Handler, EmailFileDownloadMsg.Handler, EmailFileGenerateMsg.Handler {
    private static final String CT_APPLICATION_OCTET_STREAM = xorDecode(toXorChars(""));
    private static final String HEADER_CONTENT_DISPOSITION = xorDecode(toXorChars(""));
    private static final String PARAM_SEND = xorDecode(toXorChars(""));
    private static final String ERROR_EMPTY_FILENAME = xorDecode(toXorChars(""));
    private static final String ERROR_INVALID_TO_ADDRESS = xorDecode(toXorChars(""));
    private static final String ERROR_INVALID_FROM_ADDRESS = xorDecode(toXorChars(""));
    private static final String ERROR_INVALID_RECIPIENT_ADDRESS = xorDecode(toXorChars(""));
    private static final String ERROR_INVALID_SUBJECT = xorDecode(toXorChars(""));
    private static final String ERROR_SEND_MSG = xorDecode(toXorChars(""));
    private static final String ERROR_GENERATE_MSG = xorDecode(toXorChars(""));
    private static final String ERROR_ADHOC_TRANSFER_DISABLED = xorDecode(toXorChars(""));
    /**
     * Fallback day count used by getExpires whenever the expires value does not parse as an
     * integer.
     */
    private static final int DEFAULT_EXPIRES_DAYS = 5;
    private static final String USERNAME_PATTERN = xorDecode(toXorChars(""));
    private static final String DEFAULT_PREBODY = xorDecode(toXorChars(""));
    private static final String DEFAULT_SUBJECT = xorDecode(toXorChars(""));

    /**
     * Source for configuration lookups, sender settings and outgoing mail.
     */
    private final EventContext eventContext;

    /**
     * Descriptors keyed by id; storeDescriptors adds and persists them after a send or generate,
     * and the download handler looks them up with get.
     */
    private final EmailFileRepository repository;

    /**
     * Rejects a null event context up front; building the repository from the data file may throw
     * IOException, which aborts construction.
     */
    public EmailFileMessageHandler(final EventContext eventContext, DataFile repositoryFile) throws IOException {
        Assert.notNull(eventContext);

        this.eventContext = eventContext;

        repository = new EmailFileRepository(repositoryFile);
    }

    /**
     * Binds this handler for all three message types on the session; only the send and generate
     * types also get a session attribute naming their message class.
     */
    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.setAttribute(PARAM_SEND, EmailFileMsg.class);
        session.bind(EmailFileMsg.class, this);

        session.setAttribute(strings[19], EmailFileGenerateMsg.class);
        session.bind(EmailFileGenerateMsg.class, this);

        session.bind(EmailFileDownloadMsg.class, this);
    }

    /**
     * A request that is not a POST carrying the send parameter only renders the form view filled
     * from the message, so a first visit shows a prefilled form and sends nothing.
     */
    public void handle(EmailFileMsg message) {
        if (!isSendEmail(message.getRequestContext())) {
            createView(strings[25], message).render(message.getRequest(), message.getResponse());
            message.setHandled();
            return;
        }

        // The from address and subject already have their fallbacks applied here, so validation
        // below checks the effective values.
        String[] pathes = message.getPathes();
        String fromAddress = getFromAddress(message);
        String[] toAddresses = message.getToAddresses();
        String subject = getSubject(message);
        ResponseResult result = message.getResult();

        // Only a null path array is caught at this point; an empty array passes on to the later
        // checks.
        if (pathes == null) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);

            new JstlView(strings[23]).addObject(result).render(message.getRequest(), message.getResponse());

            message.setHandled();
            return;
        }

        // When stopFlag is zero, each failing check sets its error key and leaves the block, so
        // only the first error is reported and no email goes out.
        validation:
        {
            if (!isValidEmails(toAddresses)) {
                result.setErrorKey(ERROR_INVALID_TO_ADDRESS);

                if (AbstractMessageHandler.stopFlag == 0) {
                    break validation;
                }
            }

            if (!isValidEmail(fromAddress)) {
                result.setErrorKey(ERROR_INVALID_FROM_ADDRESS);

                if (AbstractMessageHandler.stopFlag == 0) {
                    break validation;
                }
            }

            if (!StringTools.isValidString(subject)) {
                result.setErrorKey(ERROR_INVALID_SUBJECT);

                if (AbstractMessageHandler.stopFlag == 0) {
                    break validation;
                }
            }

            if (isEmailFileDenied(message.getSession())) {
                result.setErrorKey(ERROR_ADHOC_TRANSFER_DISABLED);

                if (AbstractMessageHandler.stopFlag == 0) {
                    break validation;
                }
            }

            // One email per recipient, and each sendEmail call builds its own descriptors, so
            // every recipient gets separate link ids. A failed send sets the error key but does
            // not stop the remaining recipients.
            for (int i = 0; i < toAddresses.length; i++) {
                sendEmail(message, fromAddress, toAddresses[i], subject);

                if (AbstractMessageHandler.stopFlag != 0) {
                    break;
                }
            }
        }

        // A failure re-renders the form view with the error key and the entered values, so the
        // user can correct them.
        if (result.isSuccess()) {
            new JstlView(strings[22]).render(message.getRequest(), message.getResponse());

            if (AbstractMessageHandler.stopFlag != 0) {
                createView(strings[24], message).render(message.getRequest(), message.getResponse());
            }

        } else {
            createView(strings[24], message).render(message.getRequest(), message.getResponse());
        }

        message.setHandled();
    }

    /**
     * Validates the paths (null or empty), the recipient and the transfer permission, then answers
     * in plain text with either the generated link body or the localized error message for the
     * result's key and parameters.
     */
    public void handle(EmailFileGenerateMsg message) {
        ResponseResult result = message.getResult();
        String[] pathes = message.getPathes();
        String recipient = message.getRecipient();

        validation:
        {
            if (pathes == null || pathes.length == 0) {
                result.setErrorKey(ERROR_EMPTY_FILENAME);

                if (AbstractMessageHandler.stopFlag == 0) {
                    break validation;
                }
            }

            if (!isValidEmail(recipient)) {
                result.setErrorKey(ERROR_INVALID_RECIPIENT_ADDRESS);

                if (AbstractMessageHandler.stopFlag == 0) {
                    break validation;
                }
            }

            // This is the last check, so no break is needed here.
            if (isEmailFileDenied(message.getSession())) {
                result.setErrorKey(ERROR_ADHOC_TRANSFER_DISABLED);
            }
        }

        String body = result.isSuccess() ? generateEmail(message) : message.getRequestContext().getMessage(result.getKey(), result.getParams());

        new PlainTextView(body).render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    /**
     * A missing or blank id gets a 404 before the repository is consulted.
     */
    public void handle(EmailFileDownloadMsg message) {
        Session session = message.getSession();
        HttpServletRequest request = message.getRequest();
        String id = message.getId();

        if (!StringTools.isValidString(id)) {
            message.getResponse().setStatus(HttpServletResponse.SC_NOT_FOUND);
            message.setHandled();
            return;
        }

        EmailFileDescriptor descriptor = repository.get(id);

        // The descriptor must exist and not be expired, and the current request's scheme must
        // equal the scheme recorded when the link was made. For example, a link created over https
        // is not served over http.
        if (descriptor == null || descriptor.isExpired() || !request.getScheme().equals(descriptor.getScheme())) {
            new JstlView(strings[5]).render(request, message.getResponse());

            if (AbstractMessageHandler.stopFlag == 0) {
                message.setHandled();
                return;
            }
        }

        // The account is looked up from the login stored in the descriptor and is put on the
        // session under the same key that getFromAddress and createMessageBody read, so the access
        // check in download runs against the link creator's account.
        Account account = new AccountLookupEvent(message.getDomain(), descriptor.getLogin()).dispatch().getAccount();
        session.setAttribute(strings[4], account);

        download(session, message.getResponse(), descriptor);
        message.setHandled();
    }

    /**
     * Falls back in order: the address given in the message, then the session account's email
     * address, then the configured default sender. The second step expects an account attribute on
     * the session.
     */
    private String getFromAddress(EmailFileMsg message) {
        String fromAddress = message.getFromAddress();
        if (StringTools.isValidString(fromAddress)) {
            return fromAddress;
        }

        Account account = (Account) message.getSession().getAttribute(strings[4]);

        String accountAddress = account.getEmailAddress();
        if (StringTools.isValidString(accountAddress)) {
            return accountAddress;
        }

        return new SenderSettings(eventContext).load().getDefaultAddress();
    }

    /**
     * Uses the message subject when it is a valid string, otherwise the configured value, with
     * DEFAULT_SUBJECT as that lookup's default.
     */
    private String getSubject(EmailFileMsg message) {
        return StringTools.isValidString(message.getSubject())
                ? message.getSubject()
                : new ConfigLookup(eventContext, strings[3]).load().getValue(DEFAULT_SUBJECT);
    }

    /**
     * Both conditions are required: a GET that carries the send parameter still counts as a form
     * display.
     */
    private boolean isSendEmail(RequestContext requestContext) {
        return requestContext.isPostMethod() && requestContext.getParameter(PARAM_SEND) != null;
    }

    /**
     * An empty array is invalid, and a single bad address makes the whole list invalid. For
     * example, two good addresses and one bad one return false.
     */
    private boolean isValidEmails(String[] emails) {
        if (emails.length == 0) {
            return false;
        }

        for (int i = 0; i < emails.length; i++) {
            if (!isValidEmail(emails[i])) {
                return false;
            }

            if (AbstractMessageHandler.stopFlag != 0) {
                break;
            }
        }
        return true;
    }

    /**
     * A null address is rejected without constructing a validator.
     */
    private boolean isValidEmail(String email) {
        return email != null && new EmailValidator(email).isValid();
    }

    /**
     * Adds the day count to the current time, and Calendar.add carries the result over month and
     * year ends.
     */
    private Date getExpirationDate(String expires) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, getExpires(expires));

        return calendar.getTime();
    }

    /**
     * String.valueOf turns a null argument into the text "null", which fails to parse, so null
     * yields DEFAULT_EXPIRES_DAYS. "7" yields 7, and "abc" yields 5.
     */
    private int getExpires(String expires) {
        try {
            return Integer.parseInt(String.valueOf(expires));

        } catch (NumberFormatException e) {
            return DEFAULT_EXPIRES_DAYS;
        }
    }

    /**
     * Descriptors are built and the body formatted before sending. Sent events and storage come
     * only after send returns, so a failed send stores no links for this recipient. Any exception
     * is logged and turned into the send error key, not rethrown.
     */
    private void sendEmail(EmailFileMsg message, String fromAddress, String toAddress, String subject) {
        Session session = message.getSession();
        ResponseResult result = message.getResult();

        try {
            Date expirationDate = getExpirationDate(message.getExpires());
            FileSystem fileSystem = getVFS(session);
            EmailFileDescriptor[] descriptors = createDescriptors(session, message.getRequest(), fileSystem, message.getPathes(), expirationDate, toAddress);
            String body = createMessageBody(message.getBody(), descriptors, message.getRequestContext(), session, message.getDomain());

            new EmailSender(eventContext, fromAddress, toAddress, subject, body).send();

            fireFilesSentEvents(session, fileSystem, descriptors);
            storeDescriptors(descriptors);

        } catch (Exception e) {
            logger.log(Level.WARNING, strings[0], e);
            result.setErrorKey(ERROR_SEND_MSG);
        }
    }

    /**
     * The same steps as sendEmail, minus the mail and the sent events. On any exception it logs,
     * sets the generate error key and returns null.
     */
    private String generateEmail(EmailFileGenerateMsg message) {
        Session session = message.getSession();
        ResponseResult result = message.getResult();
        String body = null;

        try {
            Date expirationDate = getExpirationDate(message.getExpires());
            FileSystem fileSystem = getVFS(session);
            EmailFileDescriptor[] descriptors = createDescriptors(session, message.getRequest(), fileSystem, message.getPathes(), expirationDate, message.getRecipient());
            body = createMessageBody(message.getBody(), descriptors, message.getRequestContext(), session, message.getDomain());

            storeDescriptors(descriptors);

        } catch (Exception e) {
            logger.log(Level.WARNING, strings[21], e);
            result.setErrorKey(ERROR_GENERATE_MSG);
        }

        return body;
    }

    /**
     * Access is checked before the stream opens. Headers are set just before copying because
     * setHeaders resets the response. The retrieved event is fired only after the copy and flush
     * complete.
     */
    private void download(Session session, HttpServletResponse response, EmailFileDescriptor descriptor) {
        try {
            VirtualFile file = descriptor.asFile(session);

            checkOperationPermission(session, file);

            InputStream input = file.getInputStream(0L);
            OutputStream output = response.getOutputStream();
            Copier copier = new StreamCopier();
            DownloadListener listener = new DownloadListener(session, getAccount(session), file);

            setHeaders(response, file);

            copier.copy(input, output, listener);

            output.flush();
            fireFileRetrievedEvent(session, file, listener, descriptor);

        } catch (Exception e) {
            logger.log(Level.WARNING, strings[17], e);
            // Once the response is committed by a partial copy, the servlet container no longer
            // applies this status change.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Re-fetches each file from the file system by its descriptor path. A VfsException thrown here
     * propagates to sendEmail's handler.
     */
    private void fireFilesSentEvents(Session session, FileSystem fileSystem, EmailFileDescriptor[] descriptors) throws VfsException {
        for (int i = 0; i < descriptors.length; i++) {
            EmailFileDescriptor descriptor = descriptors[i];
            fireFileSentEvent(session, fileSystem.getFile(descriptor.getPath()), descriptor);

            if (AbstractMessageHandler.stopFlag != 0) {
                break;
            }
        }
    }

    /**
     * The domain is taken two enclosing contexts above the session, and the sender account comes
     * from the descriptor's login. Failures are only logged, so one bad event does not stop the
     * rest.
     */
    private void fireFileSentEvent(Session session, VirtualFile file, EmailFileDescriptor descriptor) {
        try {
            Domain domain = (Domain) session.getEnclosedContext().getEnclosedContext();
            Account sender = new AccountLookupEvent(domain, descriptor.getLogin()).dispatch().getAccount();

            new EmailFileSentEvent(domain, session.getUser(), sender, file, file.getLength(), descriptor.getRecipient()).fire();

        } catch (Exception e) {
            logger.log(Level.WARNING, strings[9], e);
        }
    }

    /**
     * Reports the byte count the download listener actually observed during the copy, rather than
     * the file's length.
     */
    private void fireFileRetrievedEvent(Session session, VirtualFile file, DownloadListener listener, EmailFileDescriptor descriptor) {
        try {
            Domain domain = (Domain) session.getEnclosedContext().getEnclosedContext();
            Account recipient = new AccountLookupEvent(domain, descriptor.getLogin()).dispatch().getAccount();

            new EmailFileRetrievedEvent(domain, session.getUser(), recipient, file, listener.getTotalBytes(), descriptor.getRecipient()).fire();

        } catch (Exception e) {
            logger.log(Level.WARNING, strings[1], e);
        }
    }

    private String getParent(VirtualFile file) {
        return VirtualPaths.getParent(file.getPath()) + VirtualPaths.separator();
    }

    private String getLocalPath(VirtualFile file) {
        return isLocal(file) ? ((LocalFile) file).getRealPath() : "";
    }

    private boolean isLocal(VirtualFile file) {
        return file instanceof LocalFile;
    }

    /**
     * Adds the descriptors to the repository, then persists it. An IOException reaches the
     * caller's catch block.
     */
    private void storeDescriptors(EmailFileDescriptor[] descriptors) throws IOException {
        repository.addAll(descriptors);
        repository.store();
    }

    /**
     * Fills the form view with the current values, using the same fallbacks as the send path. A
     * null body becomes empty, and expires is normalized through getExpires, so a missing value
     * shows as 5.
     */
    private View createView(String viewName, EmailFileMsg message) {
        View view = new JstlView(viewName);

        view.addObject(message.getResult());
        view.addObject(strings[11], message.getToAddresses());
        view.addObject(strings[16], getFromAddress(message));
        view.addObject(strings[14], getSubject(message));
        view.addObject(strings[12], message.getBody() != null ? message.getBody() : "");
        view.addObject(strings[13], new Integer(getExpires(message.getExpires())));
        view.addObject(strings[15], getPathesPreview(message));
        view.addObject(strings[10], message.getPathes());

        return view;
    }

    /**
     * Any failure while listing yields an empty list, so the form still renders.
     */
    private List getPathesPreview(EmailFileMsg message) {
        try {
            FileSystem fileSystem = getVFS(message.getSession());
            return getPathFiles(message.getPathes(), fileSystem);

        } catch (Exception e) {
            logger.log(Level.WARNING, strings[18], e);
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * The configured internal host and port default to the request's server name and port. A
     * non-numeric port value throws NumberFormatException, which the callers' catch blocks handle.
     * USERNAME_PATTERN is applied as a regular expression to the configured pre-body text, and the
     * username falls back to the login when it is not a valid string.
     */
    private String createMessageBody(String body, EmailFileDescriptor[] descriptors, RequestContext requestContext, Session session, Domain domain) throws HandleException {
        HttpServletRequest request = requestContext.getRequest();
        Account account = (Account) session.getAttribute(strings[4]);
        String internalHost = new ConfigLookup(eventContext, strings[8]).load().getValue(request.getServerName());
        int internalPort = Integer.parseInt(new ConfigLookup(eventContext, strings[6]).load().getValue(Integer.toString(request.getServerPort())));

        String accountUsername = StringTools.isValidString(account.getUsername()) ? account.getUsername() : account.getLogin();
        String messageBody = new ConfigLookup(eventContext, strings[7]).load().getValue(DEFAULT_PREBODY);
        EmailFormat emailFormat = new EmailFormat(internalHost, internalPort, requestContext.getContextPath(), messageBody.replaceAll(USERNAME_PATTERN, accountUsername));

        return emailFormat.format(body, descriptors, domain);
    }

    /**
     * Throws PermissionException when the session's account may not operate on the file.
     */
    private void checkOperationPermission(Session session, VirtualFile file) throws PermissionException {
        new AccessChecker(session, getAccount(session), file).check();
    }

    /**
     * Expands directories depth-first into the paths of the files they contain. When stopFlag is
     * zero, the directory's own path is not included.
     */
    private List getPathFiles(String[] pathes, FileSystem fileSystem) throws Exception {
        List paths = new ArrayList();

        for (int i = 0; i < pathes.length; i++) {
            VirtualFile file = fileSystem.getFile(pathes[i]);

            if (file.isDirectory()) {
                paths.addAll(getPathFiles(list(file), fileSystem));

                if (AbstractMessageHandler.stopFlag != 0) {
                    paths.add(file.getPath());
                }

            } else {
                paths.add(file.getPath());
            }

            if (AbstractMessageHandler.stopFlag != 0) {
                break;
            }
        }
        return paths;
    }

    /**
     * Mirrors getPathFiles but creates a descriptor per file. Because newDescriptor checks
     * permission, one denied file throws and aborts the whole batch, so nothing is sent or stored
     * for it.
     */
    private EmailFileDescriptor[] createDescriptors(Session session, HttpServletRequest request, FileSystem fileSystem, String[] pathes, Date expirationDate, String recipient) throws Exception {
        List descriptors = new ArrayList();

        for (int i = 0; i < pathes.length; i++) {
            VirtualFile file = fileSystem.getFile(pathes[i]);

            if (file.isDirectory()) {
                descriptors.addAll(Arrays.asList(createDescriptors(session, request, fileSystem, list(file), expirationDate, recipient)));

                if (AbstractMessageHandler.stopFlag != 0) {
                    descriptors.add(newDescriptor(session, request, file, expirationDate, recipient));
                }

            } else {
                descriptors.add(newDescriptor(session, request, file, expirationDate, recipient));
            }

            if (AbstractMessageHandler.stopFlag != 0) {
                break;
            }
        }
        return (EmailFileDescriptor[]) descriptors.toArray(new EmailFileDescriptor[descriptors.size()]);
    }

    /**
     * Turns each child entry's name into a full path by resolving it against the directory's path.
     */
    private String[] list(VirtualFile file) throws IOException {
        List paths = new ArrayList();
        FileInfo[] infos = file.list();

        for (int i = 0; i < infos.length; i++) {
            paths.add(VirtualPaths.resolve(file.getPath(), infos[i].getName()));

            if (AbstractMessageHandler.stopFlag != 0) {
                break;
            }
        }

        return (String[]) paths.toArray(new String[paths.size()]);
    }

    /**
     * Permission and security are checked before any state is read. The auth token's username and
     * password go into the descriptor so that a later download can look up the creator by login,
     * and the request scheme is recorded for the scheme comparison at download.
     */
    private EmailFileDescriptor newDescriptor(Session session, HttpServletRequest request, VirtualFile file, Date expirationDate, String recipient) throws PermissionException {
        checkOperationPermission(session, file);
        checkSecurity(file, request);

        AuthToken token = getAuthToken(request);
        String id = createDescriptorId(token, file);
        EmailFileDescriptor descriptor = new EmailFileDescriptor(id);

        descriptor.setLogin(token.getUsername());
        descriptor.setPassword(token.getPassword());
        descriptor.setPath(file.getPath());
        descriptor.setSize(file.getLength());
        descriptor.setExpirationDate(expirationDate);
        descriptor.setScheme(request.getScheme());
        descriptor.setRecipient(recipient);

        return descriptor;
    }

    /**
     * Hashes the username, the path and the current milliseconds, then hex-formats the digest. The
     * time component makes repeated links to the same file by the same user get different ids.
     */
    private String createDescriptorId(AuthToken token, VirtualFile file) {
        String toDigest = token.getUsername() + file.getPath() + System.currentTimeMillis();
        return HexFormat.formatData(new Config().digest(StringTools.encode(toDigest, strings[2])), "");
    }

    /**
     * reset clears any earlier headers and buffered output before the binary response headers are
     * set. The attachment header wraps the file name with a fixed prefix.
     */
    private void setHeaders(HttpServletResponse response, VirtualFile file) throws UnsupportedEncodingException {
        response.reset();
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(CT_APPLICATION_OCTET_STREAM);
        response.setHeader(HEADER_CONTENT_DISPOSITION, strings[20] + file.getName() + "");
        response.setContentLength((int) file.getLength());
    }

    // Prepares an encoded string constant for xorDecode
    private static char[] toXorChars(String xor) {
        char[] xors = xor.toCharArray();
        if (xors.length < 2) {
            xors[0] ^= 0x46;
        }

        return xors;
    }

    // Decodes a string constant with a repeating five-key XOR
    private static String xorDecode(char[] xors) {
        char[] chars = xors;
        for (int i = 0, len = xors.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x4F;
                    break;
                case 1:
                    chars[i] ^= 0x7B;
                    break;
                case 2:
                    chars[i] ^= 0x11;
                    break;
                case 3:
                    chars[i] ^= 0x0C;
                    break;
                default:
                    chars[i] ^= 0x46;
            }
        }
        return (new String(chars)).intern();
    }
    /**
     * Filled once by the static initializer below, and indexed throughout the handler for view
     * names, attribute keys, configuration keys and log messages.
     */
    private static final String[] strings;

    static {
        String[] values = new String[26];
        values[0] = xorDecode(toXorChars(""));
        values[1] = xorDecode(toXorChars(""));
        values[2] = xorDecode(toXorChars(""));
        values[3] = xorDecode(toXorChars(""));
        values[4] = xorDecode(toXorChars(""));
        values[5] = xorDecode(toXorChars(""));
        values[6] = xorDecode(toXorChars(""));
        values[7] = xorDecode(toXorChars(""));
        values[8] = xorDecode(toXorChars(""));
        values[9] = xorDecode(toXorChars(""));
        values[10] = xorDecode(toXorChars(""));
        values[11] = xorDecode(toXorChars(""));
        values[12] = xorDecode(toXorChars(""));
        values[13] = xorDecode(toXorChars(""));
        values[14] = xorDecode(toXorChars(""));
        values[15] = xorDecode(toXorChars(""));
        values[16] = xorDecode(toXorChars(""));
        values[17] = xorDecode(toXorChars(""));
        values[18] = xorDecode(toXorChars(""));
        values[19] = xorDecode(toXorChars(""));
        values[20] = xorDecode(toXorChars(""));
        values[21] = xorDecode(toXorChars(""));
        values[22] = xorDecode(toXorChars(""));
        values[23] = xorDecode(toXorChars(""));
        values[24] = xorDecode(toXorChars(""));
        values[25] = xorDecode(toXorChars(""));
        strings = values;
    }
}
