/*
 * Handles three web requests around e-mailing files: mailing download links for chosen files,
 * generating that mail text without sending it, and serving a file when such a link is opened.
 * Sending and generating both expand the selected paths, recursing into directories, and create
 * one descriptor per file holding a random id, expiry date, request scheme and recipient. They
 * then build a body with download links and persist the descriptors in a repository backed by a
 * data file. Downloading looks the id up in that repository, refuses missing, expired or
 * scheme-mismatched entries, runs as the account that made the link, and streams the file.
 * handle(ItemEvent2) must run on a session first so the other three handlers are bound to it.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.StreamTransfer;
import com.elrorio.inet.StreamCompressor;
import com.elrorio.inet.EmailAddress;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.ConfigProperty;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.EmailSender;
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
import com.elrorio.inet.mft.ServiceEvent;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.DownloadStartEvent;
import com.elrorio.inet.vfs.VirtualFileNotFoundException;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.Settings;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One instance serves every session it is bound to, so its repository is shared state: descriptors
 * added by any sender become downloadable by any later request that presents the id.
 */
public class EmailFileMessageHandler extends AbstractMessageHandler implements EmailFileMsg.Handler, EmailFileDownloadMsg.Handler, EmailFileGenerateMsg.Handler {

    private static final String CT_APPLICATION_OCTET_STREAM;
    private static final String HEADER_CONTENT_DISPOSITION;
    private static final String PARAM_SEND;
    private static final String ERROR_EMPTY_FILENAME;
    private static final String ERROR_INVALID_TO_ADDRESS;
    private static final String ERROR_INVALID_RECIPIENT_ADDRESS;
    private static final String ERROR_INVALID_FROM_ADDRESS;
    private static final String ERROR_INVALID_SUBJECT;
    private static final String ERROR_ADHOC_TRANSFER_DISABLED;
    private static final String ERROR_SEND_MSG;
    private static final String ERROR_GENERATE_MSG;
    /**
     * Fallback link lifetime in days, used whenever the expires value of a request is not an
     * integer.
     */
    private static final int DEFAULT_EXPIRES_DAYS = 5;
    private static final String USERNAME_PATTERN;
    private static final String DEFAULT_PREBODY;
    private static final String DEFAULT_SUBJECT;
    /**
     * Shared across all requests; it supplies the unpredictable part of each descriptor id.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private final EventContext eventContext;
    /**
     * Built once from the data file in the constructor; storeDescriptors adds to it and persists
     * it, and the download handler reads from it.
     */
    private final EmailFileRepository repository;
    /**
     * Indexed by position throughout the class; index 9 is the session attribute under which an
     * Account is stored and read, and the others are view names, view model keys, configuration
     * keys and log messages.
     */
    private static final String[] strings;

    static {
        String[] values = new String[26];
        ERROR_SEND_MSG = decodeString(toMaskedChars(""));
        ERROR_INVALID_TO_ADDRESS = decodeString(toMaskedChars(""));
        ERROR_INVALID_RECIPIENT_ADDRESS = decodeString(toMaskedChars(""));
        USERNAME_PATTERN = decodeString(toMaskedChars(""));
        DEFAULT_SUBJECT = decodeString(toMaskedChars(""));
        ERROR_EMPTY_FILENAME = decodeString(toMaskedChars(""));
        PARAM_SEND = decodeString(toMaskedChars(""));
        ERROR_INVALID_FROM_ADDRESS = decodeString(toMaskedChars(""));
        ERROR_ADHOC_TRANSFER_DISABLED = decodeString(toMaskedChars(""));
        ERROR_GENERATE_MSG = decodeString(toMaskedChars(""));
        HEADER_CONTENT_DISPOSITION = decodeString(toMaskedChars(""));
        DEFAULT_PREBODY = decodeString(toMaskedChars(""));
        ERROR_INVALID_SUBJECT = decodeString(toMaskedChars(""));
        CT_APPLICATION_OCTET_STREAM = decodeString(toMaskedChars(""));
        values[0] = decodeString(toMaskedChars(""));
        values[1] = decodeString(toMaskedChars(""));
        values[2] = decodeString(toMaskedChars(""));
        values[3] = decodeString(toMaskedChars(""));
        values[4] = decodeString(toMaskedChars(""));
        values[5] = decodeString(toMaskedChars(""));
        values[6] = decodeString(toMaskedChars(""));
        values[7] = decodeString(toMaskedChars(""));
        values[8] = decodeString(toMaskedChars(""));
        values[9] = decodeString(toMaskedChars(""));
        values[10] = decodeString(toMaskedChars(""));
        values[11] = decodeString(toMaskedChars(""));
        values[12] = decodeString(toMaskedChars(""));
        values[13] = decodeString(toMaskedChars(""));
        values[14] = decodeString(toMaskedChars(""));
        values[15] = decodeString(toMaskedChars(""));
        values[16] = decodeString(toMaskedChars(""));
        values[17] = decodeString(toMaskedChars(""));
        values[18] = decodeString(toMaskedChars(""));
        values[19] = decodeString(toMaskedChars(""));
        values[20] = decodeString(toMaskedChars(""));
        values[21] = decodeString(toMaskedChars(""));
        values[22] = decodeString(toMaskedChars(""));
        values[23] = decodeString(toMaskedChars(""));
        values[24] = decodeString(toMaskedChars(""));
        values[25] = decodeString(toMaskedChars(""));
        strings = values;
    }

    /**
     * A null event context fails the assertion before any field is set.
     */
    public EmailFileMessageHandler(EventContext eventContext, DataFile file) throws IOException {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.repository = new EmailFileRepository(file);
    }

    /**
     * Registers this handler on a newly created session: each of the three message types is bound
     * to this object, so later messages of those types reach the matching handle overload.
     */
    @Override
    public void handle(ItemEvent2 event) {
        Session connection = event.getItem();
        connection.setAttribute(PARAM_SEND, EmailFileMsg.class);
        connection.bind(EmailFileMsg.class, this);
        connection.setAttribute(strings[20], EmailFileGenerateMsg.class);
        connection.bind(EmailFileGenerateMsg.class, this);
        connection.bind(EmailFileDownloadMsg.class, this);
    }

    /**
     * Shows the form unless the request is a POST carrying the send parameter; otherwise validates
     * the input, mails each recipient and renders a result page.
     */
    @Override
    public void handle(EmailFileMsg msg) {
        boolean breakLoops = AbstractMessageHandler.breakLoops;
        // A GET, or a POST without the send parameter, re-renders the form prefilled by createView
        // and stops.
        if (!isSendEmail(msg.getRequestContext())) {
            createView(strings[24], msg).render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
            return;
        }
        String[] pathes = msg.getPathes();
        String fromAddress = getFromAddress(msg);
        String[] toAddresses = msg.getToAddresses();
        String subject = getSubject(msg);
        ResponseResult result = msg.getResult();
        // Only a null path array is caught here; an empty array passes this check and yields no
        // descriptors later.
        if (pathes == null) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);
            new JstlView(strings[23]).addObject(result).render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
            return;
        }
        // the first failed check sets the error key and skips sending
        validation:
        {
            if (!isValidEmails(toAddresses)) {
                result.setErrorKey(ERROR_INVALID_TO_ADDRESS);
                if (!breakLoops) {
                    break validation;
                }
            }
            if (!isValidEmail(fromAddress)) {
                result.setErrorKey(ERROR_INVALID_FROM_ADDRESS);
                if (!breakLoops) {
                    break validation;
                }
            }
            if (!StringTools.isValidString(subject)) {
                result.setErrorKey(ERROR_INVALID_SUBJECT);
                if (!breakLoops) {
                    break validation;
                }
            }
            if (isEmailFileDenied(msg.getItem())) {
                result.setErrorKey(ERROR_ADHOC_TRANSFER_DISABLED);
                if (!breakLoops) {
                    break validation;
                }
            }
            // Each recipient gets its own sendEmail call, so each mail carries its own freshly
            // created descriptors and ids; a failure for one recipient only sets the error key and
            // the loop moves on to the next.
            for (String toAddress : toAddresses) {
                sendEmail(msg, fromAddress, toAddress, subject);
                if (breakLoops) {
                    break;
                }
            }
        }
        // Success renders the confirmation view; any error key set by validation or by a failed
        // send re-renders the form with the result so the user sees the message and the entered
        // values.
        if (result.isSuccess()) {
            new JstlView(strings[22]).render(msg.getRequest(), msg.getResponse());
            if (breakLoops) {
                createView(strings[25], msg).render(msg.getRequest(), msg.getResponse());
            }
        } else {
            createView(strings[25], msg).render(msg.getRequest(), msg.getResponse());
        }
        msg.setHandled();
    }

    /**
     * Same preparation as sending, but the resulting body is returned as plain text instead of
     * being mailed; descriptors are still stored, so the links in that text work.
     */
    @Override
    public void handle(EmailFileGenerateMsg msg) {
        boolean breakLoops = AbstractMessageHandler.breakLoops;
        ResponseResult result = msg.getResult();
        String[] pathes = msg.getPathes();
        String recipient = msg.getRecipient();
        // the first failed check sets the error key
        validation:
        {
            // Unlike the send handler, an empty array is rejected here as well as null.
            if (pathes == null || pathes.length == 0) {
                result.setErrorKey(ERROR_EMPTY_FILENAME);
                if (!breakLoops) {
                    break validation;
                }
            }
            if (!isValidEmail(recipient)) {
                result.setErrorKey(ERROR_INVALID_RECIPIENT_ADDRESS);
                if (!breakLoops) {
                    break validation;
                }
            }
            if (isEmailFileDenied(msg.getItem())) {
                result.setErrorKey(ERROR_ADHOC_TRANSFER_DISABLED);
            }
        }
        // On failure the text is the localized message for the recorded error key and its
        // parameters, so the caller always receives plain text.
        String body = result.isSuccess() ? generateEmail(msg)
                : msg.getRequestContext().getMessage(result.getKey(), result.getParams());
        new PlainTextView(body).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Serves the file behind a mailed link; the id alone identifies the descriptor, and no prior
     * login on this session is needed.
     */
    @Override
    public void handle(EmailFileDownloadMsg msg) {
        Session connection = msg.getItem();
        HttpServletRequest request = msg.getRequest();
        String id = msg.getId();
        // A null or invalid id answers 404 without touching the repository.
        if (!StringTools.isValidString(id)) {
            msg.getResponse().setStatus(404);
            msg.setHandled();
            return;
        }
        EmailFileDescriptor descriptor = this.repository.get(id);
        // A link made over one scheme is refused on another, for example a link created over https
        // opened over http gets the expired-link view.
        if (descriptor == null || descriptor.isExpired() || !request.getScheme().equals(descriptor.getScheme())) {
            new JstlView(strings[17]).render(request, msg.getResponse());
            if (!AbstractMessageHandler.breakLoops) {
                msg.setHandled();
                return;
            }
        }
        // The account is loaded from the login stored in the descriptor, so the download runs with
        // the permissions of the user who created the link, not of the visitor.
        Account account = new AccountLoader(msg.getDomain(), descriptor.getLogin()).load().getAccount();
        // Stored under the same attribute key that getFromAddress and createMessageBody read as
        // the Account, so later code on this session sees the link owner.
        connection.setAttribute(strings[9], account);
        download(connection, msg.getResponse(), descriptor);
        msg.setHandled();
    }

    /**
     * Picks the sender in order: the address typed in the request, then the logged-in account's
     * e-mail, then the service-wide default from settings.
     */
    private String getFromAddress(EmailFileMsg msg) {
        String fromAddress = msg.getFromAddress();
        if (StringTools.isValidString(fromAddress)) {
            return fromAddress;
        }
        // Assumes the session already holds an Account under index 9; a request that reaches this
        // without one would fail on the cast result being null.
        String userAddress = ((Account) msg.getItem().getAttribute(strings[9])).getEmailAddress();
        if (StringTools.isValidString(userAddress)) {
            return userAddress;
        }
        return new ServiceEvent(this.eventContext).getSettings().getFromAddress();
    }

    /**
     * An empty subject from the request falls back to the configured value, which itself falls
     * back to DEFAULT_SUBJECT when not configured.
     */
    private String getSubject(EmailFileMsg msg) {
        return StringTools.isValidString(msg.getSubject()) ? msg.getSubject() : new ConfigProperty(this.eventContext, strings[14]).load().getValue(DEFAULT_SUBJECT);
    }

    private boolean isSendEmail(RequestContext context) {
        return context.isPostMethod() && context.getParameter(PARAM_SEND) != null;
    }

    /**
     * An empty array is invalid; otherwise every address must pass isValidEmail, so one bad entry
     * rejects the whole list.
     */
    private boolean isValidEmails(String[] addresses) {
        if (addresses.length == 0) {
            return false;
        }
        for (int i = 0; i < addresses.length; i++) {
            if (!isValidEmail(addresses[i])) {
                return false;
            }
            if (AbstractMessageHandler.breakLoops) {
                return true;
            }
        }
        return true;
    }

    /**
     * Null is rejected before parsing; anything else is judged by EmailAddress.isValid.
     */
    private boolean isValidEmail(String address) {
        return address != null && new EmailAddress(address).isValid();
    }

    /**
     * Adds the parsed number of days to the current time, for example expires "7" gives now plus
     * seven days; a negative number gives a date already in the past.
     */
    private Date getExpirationDate(String expires) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, getExpires(expires));
        return calendar.getTime();
    }

    private int getExpires(String expires) {
        try {
            // String.valueOf turns null into the text "null", which fails parsing, so null, "abc"
            // and "" all give DEFAULT_EXPIRES_DAYS, while "7" gives 7.
            return Integer.parseInt(String.valueOf(expires));
        } catch (NumberFormatException numberFormatException) {
            return DEFAULT_EXPIRES_DAYS;
        }
    }

    /**
     * Any exception in these steps is logged and turned into the send error key, so one
     * recipient's failure does not stop the others.
     */
    private void sendEmail(EmailFileMsg msg, String from, String to, String subject) {
        Session connection = msg.getItem();
        ResponseResult result = msg.getResult();
        try {
            Date expirationDate = getExpirationDate(msg.getExpires());
            VirtualFileSystem vfs = getVFS(connection);
            // Descriptors come first because the body needs their ids for the links; a permission
            // failure on any single file aborts this recipient before anything is mailed.
            EmailFileDescriptor[] descriptors = createDescriptors(connection, msg.getRequest(), vfs, msg.getPathes(), expirationDate, to);
            String messageBody = createMessageBody(msg.getBody(), descriptors, msg.getRequestContext(), connection, msg.getDomain());
            new EmailSender(this.eventContext, from, to, subject, messageBody).send();
            fireFilesSentEvents(connection, vfs, descriptors);
            // Descriptors are stored only after the mail has gone out, so a failed send leaves no
            // download entries behind.
            storeDescriptors(descriptors);
        } catch (Exception e) {
            this.logger.log(Level.WARNING, strings[13], e);
            result.setErrorKey(ERROR_SEND_MSG);
        }
    }

    /**
     * Mirrors sendEmail without mailing or firing sent events; returns null when an exception
     * occurs, after setting the generate error key.
     */
    private String generateEmail(EmailFileGenerateMsg msg) {
        Session connection = msg.getItem();
        ResponseResult result = msg.getResult();
        String email = null;
        try {
            Date expirationDate = getExpirationDate(msg.getExpires());
            VirtualFileSystem vfs = getVFS(connection);
            EmailFileDescriptor[] descriptors = createDescriptors(connection, msg.getRequest(), vfs, msg.getPathes(), expirationDate, msg.getRecipient());
            email = createMessageBody(msg.getBody(), descriptors, msg.getRequestContext(), connection, msg.getDomain());
            storeDescriptors(descriptors);
        } catch (Exception e) {
            this.logger.log(Level.WARNING, strings[7], e);
            result.setErrorKey(ERROR_GENERATE_MSG);
        }
        return email;
    }

    /**
     * Checks the download permission, then streams the file through a compressor while a listener
     * counts bytes; any failure is logged and the response status becomes 500.
     */
    private void download(Session connection, HttpServletResponse response, EmailFileDescriptor descriptor) {
        try {
            VfsFile file = descriptor.asFile(connection);
            checkOperationPermission(connection, file);
            InputStream in = file.getInputStream(0L);
            OutputStream out = response.getOutputStream();
            StreamTransfer streamTransfer = new StreamCompressor();
            DownloadListener downloadListener = new DownloadListener(connection, getAccount(connection), file);
            // Headers are set after the stream is opened, so a file that cannot be opened never
            // resets the response.
            setHeaders(response, file);
            streamTransfer.transfer(in, out, downloadListener);
            out.flush();
            // Fired only after the transfer and flush finish, using the byte count collected by
            // the listener rather than the file length.
            fireFileRetrievedEvent(connection, file, downloadListener, descriptor);
        } catch (Exception e) {
            this.logger.log(Level.WARNING, strings[15], e);
            response.setStatus(500);
        }
    }

    /**
     * Looks each descriptor's path up again in the file system to get the file reported in its
     * sent event.
     */
    private void fireFilesSentEvents(Session connection, VirtualFileSystem vfs, EmailFileDescriptor[] descriptors) throws VirtualFileNotFoundException {
        EmailFileDescriptor[] emailDescrs = descriptors;
        int length = emailDescrs.length;
        for (int i = 0; i < length; i++) {
            EmailFileDescriptor descriptor = emailDescrs[i];
            fireFileSentEvent(connection, vfs.getFile(descriptor.getPath()), descriptor);
            if (AbstractMessageHandler.breakLoops) {
                break;
            }
        }
    }

    /**
     * Event failures are only logged, so a problem reporting the event never turns a sent mail
     * into an error.
     */
    private void fireFileSentEvent(Session connection, VfsFile file, EmailFileDescriptor descriptor) {
        try {
            // The domain is taken as the context two levels above the session, and the account is
            // reloaded from the descriptor's login.
            Domain domain = (Domain) connection.getEnclosedContext().getEnclosedContext();
            Account account = new AccountLoader(domain, descriptor.getLogin()).load().getAccount();
            new EmailFileSentEvent(domain, connection.getConnectionInfo(), account, file, file.getLength(), descriptor.getRecipient()).fire();
        } catch (Exception e) {
            this.logger.log(Level.WARNING, strings[16], e);
        }
    }

    /**
     * Reports the bytes actually transferred; like the sent event, errors are logged and
     * swallowed.
     */
    private void fireFileRetrievedEvent(Session connection, VfsFile file, DownloadListener downloadListener, EmailFileDescriptor descriptor) {
        try {
            Domain domain = (Domain) connection.getEnclosedContext().getEnclosedContext();
            Account account = new AccountLoader(domain, descriptor.getLogin()).load().getAccount();
            new EmailFileRetrievedEvent(domain, connection.getConnectionInfo(), account, file, downloadListener.getTotalBytes(), descriptor.getRecipient()).fire();
        } catch (Exception e) {
            this.logger.log(Level.WARNING, strings[19], e);
        }
    }

    /**
     * Adds to the shared repository and writes it out; an IOException from storing propagates to
     * the caller's catch block.
     */
    private void storeDescriptors(EmailFileDescriptor[] descriptors) throws IOException {
        this.repository.addAll(descriptors);
        this.repository.store();
    }

    /**
     * Builds the form view with the result and every input echoed back, using defaults where the
     * request left fields empty, so a redisplayed form keeps what the user entered.
     */
    private View createView(String viewName, EmailFileMsg msg) {
        View view = new JstlView(viewName);
        view.addObject(msg.getResult());
        view.addObject(strings[6], msg.getToAddresses());
        view.addObject(strings[2], getFromAddress(msg));
        view.addObject(strings[1], getSubject(msg));
        view.addObject(strings[5], msg.getBody() != null ? msg.getBody() : "");
        view.addObject(strings[4], Integer.valueOf(getExpires(msg.getExpires())));
        view.addObject(strings[3], getPathesPreview(msg));
        view.addObject(strings[0], msg.getPathes());
        return view;
    }

    /**
     * A path that cannot be resolved only empties the preview list instead of failing the whole
     * page.
     */
    private List getPathesPreview(EmailFileMsg msg) {
        try {
            VirtualFileSystem vfs = getVFS(msg.getItem());
            return getPathFiles(msg.getPathes(), vfs);
        } catch (Exception e) {
            this.logger.log(Level.WARNING, strings[21], e);
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Builds links from configured host and port, each defaulting to the request's own server name
     * and port, plus the context path.
     */
    private String createMessageBody(String body, EmailFileDescriptor[] descriptors, RequestContext requestContext, Session connection, Domain domain) throws HandleException {
        HttpServletRequest request = requestContext.getRequest();
        Account account = (Account) connection.getAttribute(strings[9]);
        String host = new ConfigProperty(this.eventContext, strings[12]).load().getValue(request.getServerName());
        String port = new ConfigProperty(this.eventContext, strings[10]).load().getValue(Integer.toString(request.getServerPort()));
        // A configured port that is not a number throws NumberFormatException, which the callers'
        // catch blocks turn into the send or generate error.
        int iport = Integer.parseInt(port);
        // Falls back to the login when the account has no display username.
        String user = StringTools.isValidString(account.getUsername()) ? account.getUsername() : account.getLogin();
        // Every match of USERNAME_PATTERN in the configured or default preamble is replaced with
        // the user's name before formatting.
        String prebody = new ConfigProperty(this.eventContext, strings[11]).load().getValue(DEFAULT_PREBODY).replaceAll(USERNAME_PATTERN, user);
        return new EmailFormat(host, iport, requestContext.getContextPath(), prebody).format(body, descriptors, domain);
    }

    /**
     * Raises PermissionException when the session's account may not start a download of this file;
     * used both when creating links and when serving them.
     */
    private void checkOperationPermission(Session connection, VfsFile file) throws PermissionException {
        new DownloadStartEvent(connection, getAccount(connection), file).checkPermission();
    }

    /**
     * Flattens selected paths into file paths for the preview: a directory contributes its files
     * recursively, for example ["/a.txt", "/dir"] with /dir holding b and sub/c gives /a.txt,
     * /dir/b, /dir/sub/c.
     */
    private List<String> getPathFiles(String[] pathes, VirtualFileSystem vfs) throws Exception {
        List pathList = CollectionTools.newLinkedList();
        String[] strArr = pathes;
        int length = strArr.length;
        int i = 0;
        while (i < length) {
            VfsFile vfsFile = vfs.getFile(strArr[i]);
            if (vfsFile.isDirectory()) {
                pathList.addAll(getPathFiles(list(vfsFile, vfs), vfs));
                if (AbstractMessageHandler.breakLoops) {
                    pathList.add(vfsFile.getPath());
                }
            } else {
                pathList.add(vfsFile.getPath());
            }
            i++;
            if (AbstractMessageHandler.breakLoops) {
                break;
            }
        }
        return pathList;
    }

    /**
     * Same walk as getPathFiles but yields one descriptor per file; directories themselves get
     * none when the breakLoops flag is false, and any exception aborts the whole array.
     */
    private EmailFileDescriptor[] createDescriptors(Session connection, HttpServletRequest request, VirtualFileSystem vfs, String[] pathes, Date expirationDate, String recipient) throws Exception {
        List descriptors = CollectionTools.newLinkedList();
        String[] strArr = pathes;
        int length = strArr.length;
        int i = 0;
        while (i < length) {
            VfsFile vfsFile = vfs.getFile(strArr[i]);
            if (vfsFile.isDirectory()) {
                descriptors.addAll(Arrays.asList(createDescriptors(connection, request, vfs, list(vfsFile, vfs), expirationDate, recipient)));
                if (AbstractMessageHandler.breakLoops) {
                    descriptors.add(newDescriptor(connection, request, vfsFile, expirationDate, recipient));
                }
            } else {
                descriptors.add(newDescriptor(connection, request, vfsFile, expirationDate, recipient));
            }
            i++;
            if (AbstractMessageHandler.breakLoops) {
                break;
            }
        }
        return (EmailFileDescriptor[]) descriptors.toArray(new EmailFileDescriptor[descriptors.size()]);
    }

    /**
     * Returns the full paths of a directory's direct children by resolving each listed name
     * against the directory path.
     */
    private String[] list(VfsFile vfsFile, VirtualFileSystem vfs) throws Exception {
        List pathes = CollectionTools.newLinkedList();
        FileInfo[] infos = vfs.listFiles(vfsFile.getPath());
        int length = infos.length;
        int i = 0;
        while (i < length) {
            FileInfo info = infos[i];
            pathes.add(PathResolver.resolve(vfsFile.getPath(), info.getName()));
            i++;
            if (AbstractMessageHandler.breakLoops) {
                break;
            }
        }
        return (String[]) pathes.toArray(new String[pathes.size()]);
    }

    /**
     * Both checks run before anything is built, so a file the user may not download never gets a
     * link.
     */
    private EmailFileDescriptor newDescriptor(Session connection, HttpServletRequest request, VfsFile file, Date expirationDate, String recipient) throws PermissionException {
        checkOperationPermission(connection, file);
        checkSecurity(file, request);
        AuthToken token = getAuthToken(request);
        // The id is derived from the token and file so it differs for each file and each call.
        String id = createDescriptorId(token, file);
        EmailFileDescriptor result = new EmailFileDescriptor(id);
        // The token's login and password are kept with the descriptor; the download handler later
        // loads the account by this login.
        result.setLogin(token.getUsername());
        result.setPassword(token.getPassword());
        result.setPath(file.getPath());
        result.setSize(file.getLength());
        result.setExpirationDate(expirationDate);
        // Recorded so the download handler can reject a request that arrives over a different
        // scheme.
        result.setScheme(request.getScheme());
        result.setRecipient(recipient);
        return result;
    }

    private String createDescriptorId(AuthToken authToken, VfsFile file) {
        // random part keeps the download id unpredictable
        String key = new StringBuffer(authToken.getUsername()).append(file.getPath()).append(System.currentTimeMillis()).append(RANDOM.nextLong()).toString();
        // Concatenates username, path, current millis and a random long, encodes the text with the
        // charset named at index 8, and digests the bytes.
        byte[] keyBytes = new Settings().digest(StringTools.encode(key, strings[8]));
        // The digest bytes become a hex string with no separator, which is the id used in links
        // and repository lookups.
        return HexFormat.formatData(keyBytes, "");
    }

    private void setHeaders(HttpServletResponse response, VfsFile file) throws UnsupportedEncodingException {
        // Reset clears anything already buffered, so the file bytes are the whole response body.
        response.reset();
        response.setStatus(200);
        response.setContentType(CT_APPLICATION_OCTET_STREAM);
        response.setHeader(HEADER_CONTENT_DISPOSITION, new StringBuffer(strings[18]).append(file.getName()).append("").toString());
        // The length is cast to int for the servlet API.
        response.setContentLength((int) file.getLength());
    }

    // first decoding step for the stored string literals
    private static char[] toMaskedChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 126);
        }
        return chars;
    }

    // xors each character with a key chosen by its position
    private static String decodeString(char[] chars) {
        int size = chars.length;
        for (int i = 0; i < size; i++) {
            char c = chars[i];
            // The key repeats every five characters, so index 0, 5, 10 use the default branch and
            // index 1, 6, 11 the first case.
            switch (i % 5) {
                case 1:
                    c = (char) (c ^ 79);
                    break;
                case 2:
                    c = (char) (c ^ 17);
                    break;
                case 3:
                    c = (char) (c ^ 94);
                    break;
                case 4:
                    c = (char) (c ^ 126);
                    break;
                default:
                    c = (char) (c ^ 65);
                    break;
            }
            chars[i] = c;
        }
        // Interning makes equal decoded values share one pooled String instance.
        return new String(chars).intern();
    }
}
