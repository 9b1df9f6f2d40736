/*
 * Lets a user share files from their virtual file system by email, and lets recipients later
 * download each file through a generated id. handle(RequestEvent) binds this object on the session
 * for three message types. The send path validates its input, then for each recipient builds
 * descriptors for the selected files (expanding directories), formats a body, sends it, fires sent
 * events and stores the descriptors. The generate path builds the same descriptors and body
 * without sending and returns the body as plain text. The download path looks up a stored
 * descriptor by id, puts the sharing account on the session and streams the file.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.StreamCopier;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.EmailAddress;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.PropertyRequest;
import com.elrorio.inet.mft.datastore.AccountLookup;
import com.elrorio.inet.mft.AdHocEmailEvent;
import com.elrorio.inet.mft.EmailService;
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
import com.elrorio.inet.streams.Copier;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileTimeoutEvent;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.Globals;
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
import java.security.SecureRandom;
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
 * One instance serves all three message types; the matching handle overload is picked by the
 * message class, after handle(RequestEvent) has bound this instance on the session.
 */
public class EmailFileMessageHandler extends AbstractMessageHandler implements EmailFileMsg.Handler,
        EmailFileDownloadMsg.Handler, EmailFileGenerateMsg.Handler {

    /**
     * Used twice: as the session option key naming EmailFileMsg, and as the request parameter
     * whose presence on a POST marks a real send rather than a request for the form.
     */
    private static final String PARAM_SEND = xorToString(xorToChars(""));

    private static final String CT_APPLICATION_OCTET_STREAM =
            xorToString(xorToChars(""));

    private static final String HEADER_CONTENT_DISPOSITION =
            xorToString(xorToChars(""));

    private static final String USERNAME_PATTERN =
            xorToString(xorToChars(""));

    private static final String ERROR_SEND_MSG = xorToString(xorToChars(""));
    private static final String ERROR_GENERATE_MSG = xorToString(xorToChars(""));
    private static final String ERROR_EMPTY_FILENAME = xorToString(xorToChars(""));
    private static final String ERROR_INVALID_TO_ADDRESS =
            xorToString(xorToChars(""));
    private static final String ERROR_INVALID_RECIPIENT_ADDRESS =
            xorToString(xorToChars(""));
    private static final String ERROR_INVALID_FROM_ADDRESS =
            xorToString(xorToChars(""));
    private static final String ERROR_INVALID_SUBJECT = xorToString(xorToChars(""));
    private static final String ERROR_ADHOC_TRANSFER_DISABLED =
            xorToString(xorToChars(""));

    /**
     * Fallback for getExpires when the expires value is missing or not an integer.
     */
    private static final int DEFAULT_EXPIRES_DAYS = 5;
    private static final String DEFAULT_PREBODY = xorToString(xorToChars(""));
    private static final String DEFAULT_SUBJECT = xorToString(xorToChars(""));

    /**
     * One static generator shared by all instances; each createDescriptorId call draws a fresh
     * long from it.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Passed to every PropertyRequest, EmailService and AdHocEmailEvent this class creates.
     */
    private final EventContext eventContext;
    /**
     * Shared by all three paths: send and generate add descriptors to it, download reads them back
     * by id, so a link works only once its descriptor has been stored here.
     */
    private final EmailFileRepository repository;

    /**
     * eventContext must not be null; the repository is built over the given DataFile.
     */
    public EmailFileMessageHandler(EventContext eventContext, DataFile dataFile) throws IOException {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.repository = new EmailFileRepository(dataFile);
    }

    /**
     * The send and generate messages get both a session option and a binding, while the download
     * message is only bound.
     */
    public void handle(RequestEvent event) {
        Session session = event.getRequest();
        session.setOption(PARAM_SEND, EmailFileMsg.class);
        session.bind(EmailFileMsg.class, this);

        session.setOption(stringTable[9], EmailFileGenerateMsg.class);
        session.bind(EmailFileGenerateMsg.class, this);

        session.bind(EmailFileDownloadMsg.class, this);
    }

    /**
     * Handles email sending and send email form requests
     *
     * @param emailFileMsg message to be handled
     */
    public void handle(EmailFileMsg emailFileMsg) {
        // A GET, or a POST without the send parameter, only shows the form, pre-filled through
        // createView, and runs no validation.
        if (!isSendEmail(emailFileMsg.getRequestContext())) {
            createView(stringTable[13], emailFileMsg).render(emailFileMsg.getRequest(), emailFileMsg.getResponse());
            emailFileMsg.setHandled();
            return;
        }

        // The from address and subject are resolved through their fallbacks before validation, so
        // a blank field in the request does not fail on its own.
        String[] pathes = emailFileMsg.getPathes();
        String fromAddress = getFromAddress(emailFileMsg);
        String[] toAddresses = emailFileMsg.getToAddresses();
        String subject = getSubject(emailFileMsg);
        ResponseResult result = emailFileMsg.getResult();

        // Only a null array is rejected here; an empty array goes on to validation, unlike the
        // generate path, which rejects both.
        if (pathes == null) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);
            new JstlView(stringTable[11]).
                    addObject(result).
                    render(emailFileMsg.getRequest(), emailFileMsg.getResponse());
            emailFileMsg.setHandled();
            return;
        }

        // Checks run in a fixed order and the first failure sets the error key; nothing is sent
        // unless all four pass.
        if (!isValidEmails(toAddresses)) {
            result.setErrorKey(ERROR_INVALID_TO_ADDRESS);
        } else if (!isValidEmail(fromAddress)) {
            result.setErrorKey(ERROR_INVALID_FROM_ADDRESS);
        } else if (!StringTools.isValidString(subject)) {
            result.setErrorKey(ERROR_INVALID_SUBJECT);
        } else if (isEmailFileDenied(emailFileMsg.getSession())) {
            result.setErrorKey(ERROR_ADHOC_TRANSFER_DISABLED);
        } else {
            // Each recipient gets a separate call, so each gets its own descriptors and ids; a
            // failure for one recipient sets the error key but the loop still tries the rest.
            for (int i = 0; i < toAddresses.length; i++) {
                sendEmail(emailFileMsg, fromAddress, toAddresses[i], subject);
            }
        }

        // sendEmail records send failures on this same result object, so this check covers both
        // validation and sending; on failure the form is shown again with the entered values.
        if (result.isSuccess()) {
            new JstlView(stringTable[12]).render(emailFileMsg.getRequest(), emailFileMsg.getResponse());
        } else {
            createView(stringTable[14], emailFileMsg).render(emailFileMsg.getRequest(), emailFileMsg.getResponse());
        }

        emailFileMsg.setHandled();
    }

    /**
     * Handles email generating request
     *
     * @param emailFileGenerateMsg message to be handled
     */
    public void handle(EmailFileGenerateMsg emailFileGenerateMsg) {
        ResponseResult result = emailFileGenerateMsg.getResult();
        String[] pathes = emailFileGenerateMsg.getPathes();
        String recipient = emailFileGenerateMsg.getRecipient();

        // Unlike the send path, a failed check here still produces a plain-text response: the
        // localized message for the error key and its parameters.
        if (pathes == null || pathes.length == 0) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);
        } else if (!isValidEmail(recipient)) {
            result.setErrorKey(ERROR_INVALID_RECIPIENT_ADDRESS);
        } else if (isEmailFileDenied(emailFileGenerateMsg.getSession())) {
            result.setErrorKey(ERROR_ADHOC_TRANSFER_DISABLED);
        }

        // generateEmail can set an error key itself, but this choice has already been made, so its
        // result is used as the body either way.
        String messageBody = result.isSuccess() ? generateEmail(emailFileGenerateMsg) :
                emailFileGenerateMsg.getRequestContext().getMessage(result.getKey(), result.getParams());

        new PlainTextView(messageBody).render(emailFileGenerateMsg.getRequest(), emailFileGenerateMsg.getResponse());
        emailFileGenerateMsg.setHandled();
    }

    /**
     * Handles file download requests
     *
     * @param fileDownloadMsg message to be handled
     */
    public void handle(EmailFileDownloadMsg fileDownloadMsg) {
        Session session = fileDownloadMsg.getSession();
        HttpServletRequest request = fileDownloadMsg.getRequest();
        String id = fileDownloadMsg.getId();

        // A missing or blank id gets a bare 404 with no view.
        if (!StringTools.isValidString(id)) {
            fileDownloadMsg.getResponse().setStatus(HttpServletResponse.SC_NOT_FOUND);
            fileDownloadMsg.setHandled();
            return;
        }

        EmailFileDescriptor descriptor = repository.get(id);

        // The request scheme must equal the scheme recorded when the descriptor was created, so an
        // id issued over one scheme is refused when requested over another.
        if (descriptor == null || descriptor.isExpired() || !request.getScheme().equals(descriptor.getScheme())) {
            new JstlView(stringTable[15]).render(request, fileDownloadMsg.getResponse());
            fileDownloadMsg.setHandled();
            return;
        }

        // Resolves the account from the login stored in the descriptor and places it on the
        // session under the same option key that getFromAddress and createMessageBody read, before
        // download uses that session.
        Account account = new AccountLookup(fileDownloadMsg.getDomain(), descriptor.getLogin()).find().getAccount();
        session.setOption(stringTable[2], account);
        download(session, fileDownloadMsg.getResponse(), descriptor);
        fileDownloadMsg.setHandled();
    }

    /**
     * Fallback order: the request's from address, then the email of the account on the session,
     * then the configured address of the email service. createView calls this too, so the form
     * shows the resolved address.
     */
    private String getFromAddress(EmailFileMsg emailFileMsg) {
        String fromAddress = emailFileMsg.getFromAddress();

        if (StringTools.isValidString(fromAddress)) {
            return fromAddress;
        }

        Session session = emailFileMsg.getSession();
        String accountEmail = ((Account) session.getOption(stringTable[2])).getEmailAddress();

        if (StringTools.isValidString(accountEmail)) {
            return accountEmail;
        }

        return new EmailService(eventContext).getConfiguration().getFromAddress();
    }

    /**
     * Uses the request subject when valid, otherwise the property named by stringTable[25], with
     * DEFAULT_SUBJECT as its default value.
     */
    private String getSubject(EmailFileMsg emailFileMsg) {
        return StringTools.isValidString(emailFileMsg.getSubject()) ? emailFileMsg.getSubject() :
                new PropertyRequest(eventContext, stringTable[25]).execute().getValue(DEFAULT_SUBJECT);
    }

    private boolean isSendEmail(RequestContext request) {
        return request.isPostMethod() && request.getParameter(PARAM_SEND) != null;
    }

    /**
     * An empty array is invalid; otherwise every entry must pass isValidEmail, and the first
     * failure ends the scan.
     */
    private boolean isValidEmails(String[] emails) {
        if (emails.length == 0) {
            return false;
        }

        for (int i = 0; i < emails.length; i++) {
            if (!isValidEmail(emails[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Null fails here rather than reaching EmailAddress.
     */
    private boolean isValidEmail(String email) {
        return email != null && new EmailAddress(email).isValid();
    }

    /**
     * Adds getExpires days to the current time; for example "7" gives a date seven days from now,
     * and a negative number such as "-1" parses and gives a date in the past.
     */
    private Date getExpirationDate(String expires) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, getExpires(expires));
        return calendar.getTime();
    }

    /**
     * String.valueOf turns null into "null", which fails to parse, so both a null and a
     * non-numeric value fall back to five days.
     */
    private int getExpires(String expires) {
        try {
            return Integer.parseInt(String.valueOf(expires));
        } catch (NumberFormatException ignored) {
        }

        return DEFAULT_EXPIRES_DAYS;
    }

    /**
     * Order matters: the body needs the descriptors, and descriptors are stored only after the
     * mail is sent and the events are fired, so a failure at any step leaves this recipient's ids
     * unstored. Any exception is logged and turned into ERROR_SEND_MSG on the shared result.
     */
    private void sendEmail(EmailFileMsg emailFileMsg, String from, String to, String subject) {
        Session session = emailFileMsg.getSession();
        ResponseResult result = emailFileMsg.getResult();

        try {
            Date expirationDate = getExpirationDate(emailFileMsg.getExpires());
            AccountFileSystem vfs = getVFS(session);
            EmailFileDescriptor[] descriptors = createDescriptors(session, emailFileMsg.getRequest(), vfs,
                    emailFileMsg.getPathes(), expirationDate, to);

            String body = createMessageBody(emailFileMsg.getBody(), descriptors,
                    emailFileMsg.getRequestContext(), session, emailFileMsg.getDomain());

            new AdHocEmailEvent(eventContext, from, to, subject, body).send();

            fireFilesSentEvents(session, vfs, descriptors);
            storeDescriptors(descriptors);
        } catch (Exception e) {
            logger.log(Level.WARNING, stringTable[16], e);
            result.setErrorKey(ERROR_SEND_MSG);
        }
    }

    /**
     * Same descriptor and body steps as sendEmail, with no sending and no sent events; on any
     * exception it logs, sets ERROR_GENERATE_MSG and returns the null body.
     */
    private String generateEmail(EmailFileGenerateMsg emailFileGenerateMsg) {
        Session session = emailFileGenerateMsg.getSession();
        ResponseResult result = emailFileGenerateMsg.getResult();
        String body = null;

        try {
            Date expirationDate = getExpirationDate(emailFileGenerateMsg.getExpires());
            AccountFileSystem vfs = getVFS(session);

            EmailFileDescriptor[] descriptors = createDescriptors(session, emailFileGenerateMsg.getRequest(), vfs,
                    emailFileGenerateMsg.getPathes(), expirationDate, emailFileGenerateMsg.getRecipient());

            body = createMessageBody(emailFileGenerateMsg.getBody(), descriptors,
                    emailFileGenerateMsg.getRequestContext(), session, emailFileGenerateMsg.getDomain());

            storeDescriptors(descriptors);
        } catch (Exception e) {
            logger.log(Level.WARNING, stringTable[8], e);
            result.setErrorKey(ERROR_GENERATE_MSG);
        }

        return body;
    }

    /**
     * Permission is checked and the input stream opened before reset, so a refusal or open failure
     * falls to the catch, which logs it and sets status 500.
     */
    private void download(Session session, HttpServletResponse response, EmailFileDescriptor descriptor) {
        try {
            VirtualFile file = descriptor.asFile(session);
            checkOperationPermission(session, file);
            InputStream inputStream = file.getInputStream(0L);
            OutputStream outputStream = response.getOutputStream();
            Copier copier = new StreamCopier();
            DownloadListener listener = new DownloadListener(session, getAccount(session), file);

            // reset discards anything already buffered on the response before the download headers
            // are set.
            response.reset();
            setHeaders(response, file);
            // The listener is handed to the copier and is later read for getTotalBytes, so the
            // retrieved event reports the bytes actually copied.
            copier.copy(inputStream, outputStream, listener);
            outputStream.flush();
            fireFileRetrievedEvent(session, file, listener, descriptor);
        } catch (Exception e) {
            logger.log(Level.WARNING, stringTable[1], e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Resolves each descriptor's path again through the file system; a VfsException propagates to
     * sendEmail's catch.
     */
    private void fireFilesSentEvents(Session session, AccountFileSystem vfs, EmailFileDescriptor[] descriptors)
            throws VfsException {
        for (int i = 0; i < descriptors.length; i++) {
            EmailFileDescriptor descriptor = descriptors[i];
            fireFileSentEvent(session, vfs.getFile(descriptor.getPath()), descriptor);
        }
    }

    /**
     * The domain is taken from two levels of enclosing context; any failure while building or
     * firing the event is logged and swallowed, so one failed event does not stop the loop in
     * fireFilesSentEvents.
     */
    private void fireFileSentEvent(Session session, VirtualFile file, EmailFileDescriptor descriptor) {
        try {
            Domain domain = (Domain) session.getEnclosedContext().getEnclosedContext();
            Connection connection = session.getConnection();
            new EmailFileSentEvent(domain,
                    connection.getLocalAddress(),
                    connection.getLocalPort(),
                    connection.getRemoteAddress(),
                    connection.getRemotePort(),
                    descriptor.getLogin(),
                    file.getName(), getParent(file), getLocalPath(file), file.getLength(), descriptor.getRecipient()).fire();
        } catch (Exception e) {
            logger.log(Level.WARNING, stringTable[17], e);
        }
    }

    /**
     * Unlike the sent event, which reports file.getLength(), this reports the listener's byte
     * count for the transfer that just happened.
     */
    private void fireFileRetrievedEvent(Session session, VirtualFile file, DownloadListener listener,
                                        EmailFileDescriptor descriptor) {
        try {
            Domain domain = (Domain) session.getEnclosedContext().getEnclosedContext();
            Connection connection = session.getConnection();
            new EmailFileRetrievedEvent(domain,
                    connection.getLocalAddress(),
                    connection.getLocalPort(),
                    connection.getRemoteAddress(),
                    connection.getRemotePort(),
                    descriptor.getLogin(),
                    file.getName(), getParent(file), getLocalPath(file), listener.getTotalBytes(),
                    descriptor.getRecipient()).
                    fire();
        } catch (Exception e) {
            logger.log(Level.WARNING, stringTable[3], e);
        }
    }

    /**
     * Returns the parent of the file's path with the separator appended.
     */
    private String getParent(VirtualFile file) {
        return PathUtils.getParent(file.getPath()) + PathUtils.getSeparator();
    }

    /**
     * Only a LocalVirtualFile has an absolute path to report; any other file gives an empty
     * string.
     */
    private String getLocalPath(VirtualFile file) {
        return isLocal(file) ? ((LocalVirtualFile) file).getAbsolutePath() : "";
    }

    private boolean isLocal(VirtualFile file) {
        return file instanceof LocalVirtualFile;
    }

    /**
     * Adds all descriptors before persisting; an IOException from either step reaches the caller's
     * catch.
     */
    private void storeDescriptors(EmailFileDescriptor[] descriptors) throws IOException {
        repository.addAll(descriptors);
        repository.store();
    }

    /**
     * Fills the form view with the result and the current values: the resolved from address and
     * subject, the body or an empty string, the expiry as the resolved day count, and both the
     * flattened file list and the raw path array.
     */
    private View createView(String viewName, EmailFileMsg emailFileMsg) {
        View view = new JstlView(viewName);
        view.addObject(emailFileMsg.getResult());
        view.addObject(stringTable[19], emailFileMsg.getToAddresses());
        view.addObject(stringTable[24], getFromAddress(emailFileMsg));
        view.addObject(stringTable[18], getSubject(emailFileMsg));
        view.addObject(stringTable[21], emailFileMsg.getBody() != null ? emailFileMsg.getBody() : "");
        view.addObject(stringTable[22], new Integer(getExpires(emailFileMsg.getExpires())));
        view.addObject(stringTable[20], getPathesPreview(emailFileMsg));
        view.addObject(stringTable[23], emailFileMsg.getPathes());
        return view;
    }

    /**
     * Any failure, including a null path array, is logged and yields an empty list, so the form
     * still renders.
     */
    private List getPathesPreview(EmailFileMsg emailFileMsg) {
        try {
            AccountFileSystem vfs = getVFS(emailFileMsg.getSession());
            return getPathFiles(emailFileMsg.getPathes(), vfs);
        } catch (Exception e) {
            logger.log(Level.WARNING, stringTable[10], e);
        }

        return Collections.EMPTY_LIST;
    }

    /**
     * Server name and port come from properties that default to the request's own values. A
     * non-numeric port property makes parseInt throw, which reaches the callers' catch. The
     * prebody text has USERNAME_PATTERN replaced by the login of the account on the session, then
     * EmailFormat combines it with the request body, the descriptors and the domain.
     */
    private String createMessageBody(String bodyFromRequest, EmailFileDescriptor[] descriptors,
                                     RequestContext context, Session session, Domain domain) throws HandleException {
        HttpServletRequest request = context.getRequest();
        Account account = (Account) session.getOption(stringTable[2]);
        String serverName = new PropertyRequest(eventContext, stringTable[6]).
                execute().getValue(request.getServerName());
        int serverPort = Integer.parseInt(new PropertyRequest(eventContext, stringTable[7]).
                execute().getValue(Integer.toString(request.getServerPort())));

        String prebody = new PropertyRequest(eventContext, stringTable[5]).
                execute().getValue(DEFAULT_PREBODY).replaceAll(USERNAME_PATTERN, account.getLogin());

        EmailFormat emailFormat = new EmailFormat(serverName, serverPort, context.getContextPath(), prebody);
        return emailFormat.format(bodyFromRequest, descriptors, domain);
    }

    /**
     * Fires a FileTimeoutEvent for the session's account and file. A refusal surfaces as the
     * PermissionException this method declares, which aborts descriptor creation or the download.
     */
    private void checkOperationPermission(Session session, VirtualFile file) throws PermissionException {
        Account account = getAccount(session);
        FileTimeoutEvent event = new FileTimeoutEvent(session, account, file);
        event.fire();
    }

    /**
     * Expands directories depth-first, so only file paths appear; for example ["/a"] with /a
     * holding x.txt and sub/y.txt gives both file paths in the order file.list returns them, and
     * no entry for /a or /a/sub.
     */
    private List getPathFiles(String[] pathes, AccountFileSystem vfs) throws Exception {
        List fileList = new ArrayList();

        for (int i = 0; i < pathes.length; i++) {
            VirtualFile file = vfs.getFile(pathes[i]);

            if (file.isDirectory()) {
                fileList.addAll(getPathFiles(list(file), vfs));
            } else {
                fileList.add(file.getPath());
            }
        }

        return fileList;
    }

    /**
     * Uses the same recursion as getPathFiles, giving each file its own descriptor; a failure on
     * any single file, such as a permission refusal, throws and discards the whole array.
     */
    private EmailFileDescriptor[] createDescriptors(Session session, HttpServletRequest request,
                                                    AccountFileSystem vfs, String[] pathes,
                                                    Date exparationDate, String recipient) throws Exception {
        List list = new ArrayList();

        for (int i = 0; i < pathes.length; i++) {
            VirtualFile file = vfs.getFile(pathes[i]);

            if (file.isDirectory()) {
                list.addAll(Arrays.asList(createDescriptors(session, request, vfs, list(file), exparationDate, recipient)));
            } else {
                list.add(newDescriptor(session, request, file, exparationDate, recipient));
            }
        }

        return (EmailFileDescriptor[]) list.toArray(new EmailFileDescriptor[list.size()]);
    }

    /**
     * Builds full child paths by joining the directory's path with each listed name.
     */
    private String[] list(VirtualFile file) throws IOException {
        List list = new ArrayList();
        FileInfo[] infos = file.list();

        for (int i = 0; i < infos.length; i++) {
            list.add(PathUtils.join(file.getPath(), infos[i].getName()));
        }

        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Both checks run before anything is built, so a refused file gets no id. The descriptor
     * records the requester's login and password from the auth token, plus the path, size, expiry,
     * request scheme and recipient that download later relies on.
     */
    private EmailFileDescriptor newDescriptor(Session session, HttpServletRequest request,
                                              VirtualFile file, Date exparationDate, String recipient)
            throws PermissionException {
        checkOperationPermission(session, file);
        checkSecurity(file, request);

        AuthToken authToken = getAuthToken(request);
        String id = createDescriptorId(authToken, file);

        EmailFileDescriptor descriptor = new EmailFileDescriptor(id);
        descriptor.setLogin(authToken.getUsername());
        descriptor.setPassword(authToken.getPassword());
        descriptor.setPath(file.getPath());
        descriptor.setSize(file.getLength());
        descriptor.setExpirationDate(exparationDate);
        descriptor.setScheme(request.getScheme());
        descriptor.setRecipient(recipient);
        return descriptor;
    }

    private String createDescriptorId(AuthToken authToken, VirtualFile file) {
        // random part keeps the download id from being guessed from user, path and time
        String source = authToken.getUsername() + file.getPath() + System.currentTimeMillis() + RANDOM.nextLong();
        // The source string is encoded with stringTable[4], digested by Globals and written as hex
        // with an empty separator; the result is the id repository.get looks up.
        return HexFormat.formatData(new Globals().digest(StringTools.encode(source, stringTable[4])), "");
    }

    /**
     * Marks the response 200 as a binary attachment whose disposition value is stringTable[0]
     * followed by the file name. The content length comes from the file's stored length.
     */
    private void setHeaders(HttpServletResponse response, VirtualFile file) throws UnsupportedEncodingException {
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(CT_APPLICATION_OCTET_STREAM);
        response.setHeader(HEADER_CONTENT_DISPOSITION, new StringBuffer(stringTable[0]).
                append(file.getName()).append("").toString());
        response.setContentLength((int) file.getLength());
    }

    /**
     * Filled by the static block below; the instance methods read it only after class
     * initialization, so its place after them does not matter.
     */
    private static final String[] stringTable = new String[26];

    static {
        // Each entry goes through xorToChars and then xorToString, the same way the named
        // constants at the top of the class do.
        stringTable[0] = xorToString(xorToChars(""));
        stringTable[1] = xorToString(xorToChars(""));
        stringTable[2] = xorToString(xorToChars(""));
        stringTable[3] = xorToString(xorToChars(""));
        stringTable[4] = xorToString(xorToChars(""));
        stringTable[5] = xorToString(xorToChars(""));
        stringTable[6] = xorToString(xorToChars(""));
        stringTable[7] = xorToString(xorToChars(""));
        stringTable[8] = xorToString(xorToChars(""));
        stringTable[9] = xorToString(xorToChars(""));
        stringTable[10] = xorToString(xorToChars(""));
        stringTable[11] = xorToString(xorToChars(""));
        stringTable[12] = xorToString(xorToChars(""));
        stringTable[13] = xorToString(xorToChars(""));
        stringTable[14] = xorToString(xorToChars(""));
        stringTable[15] = xorToString(xorToChars(""));
        stringTable[16] = xorToString(xorToChars(""));
        stringTable[17] = xorToString(xorToChars(""));
        stringTable[18] = xorToString(xorToChars(""));
        stringTable[19] = xorToString(xorToChars(""));
        stringTable[20] = xorToString(xorToChars(""));
        stringTable[21] = xorToString(xorToChars(""));
        stringTable[22] = xorToString(xorToChars(""));
        stringTable[23] = xorToString(xorToChars(""));
        stringTable[24] = xorToString(xorToChars(""));
        stringTable[25] = xorToString(xorToChars(""));
    }

    /**
     * First step of decoding an obfuscated string constant.
     */
    private static char[] xorToChars(String input) {
        // toCharArray returns a new array, so changes made here and in xorToString never alter the
        // input string.
        char chars[] = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 16;
        }
        return chars;
    }

    private static String xorToString(char[] encryptedChars) {
        char chars[] = encryptedChars;
        // XORs each char in place with a key chosen by its index modulo 5; for example, index 7
        // falls in case 2.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 37;
                    break;
                case 4:
                default:
                    key = 16;
                    break;
            }
            chars[i] ^= key;
        }
        // intern returns the canonical instance, so equal constants share one String object.
        return new String(chars).intern();
    }
}
