/*
 * Registers itself in the session as the handler for advanced-search and search messages. An
 * advanced-search message only renders the form page. A search message first asks the application
 * context for permission, then builds a compound query from the filled-in form fields and posts it
 * with the domain, user and session tags as a group search. It resolves the returned paths to
 * virtual files, filters them by connection security and listing rights, and renders them as a
 * file list. A refusal or request failure still renders the page, with no files.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.GroupSearchRequest;
import com.elrorio.inet.mft.PassiveRequest;
import com.elrorio.inet.mft.Query;
import com.elrorio.inet.mft.subsystems.searching.ComparisonPredicate;
import com.elrorio.inet.mft.subsystems.searching.CompoundQuery;
import com.elrorio.inet.mft.subsystems.searching.DateComparisonQuery;
import com.elrorio.inet.mft.subsystems.searching.IdQuery;
import com.elrorio.inet.mft.subsystems.searching.TextQuery;
import com.elrorio.inet.mft.subsystems.searching.TextQuery2;
import com.elrorio.inet.mft.subsystems.searching.WildcardQuery2;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebFileInfo;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.AdvancedSearchMessage;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SearchMessage;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchMessageHandler extends AbstractMessageHandler
    implements AdvancedSearchMessage.Handler, SearchMessage.Handler {

    /**
     * Size input is multiplied by this, so the form value is counted in units of 1024 bytes: "5"
     * becomes 5120.
     */
    private static final int SIZE_FACTOR = 1024;
    /**
     * Filled once in the static initializer; each entry's role is given only by where it is used:
     * session attribute keys, log messages, an error key and view URLs.
     */
    private static final String[] strings;
    private static final String DATE_FORMAT;

    static {
        String[] tmp = new String[8];
        DATE_FORMAT = decryptString(xorChars(""));
        tmp[0] = decryptString(xorChars(""));
        tmp[1] = decryptString(xorChars(""));
        tmp[2] = decryptString(xorChars(""));
        tmp[3] = decryptString(xorChars(""));
        tmp[4] = decryptString(xorChars(""));
        tmp[5] = decryptString(xorChars(""));
        tmp[6] = decryptString(xorChars(""));
        tmp[7] = decryptString(xorChars(""));
        strings = tmp;
    }

    /**
     * For each message type the attribute is set before the handler is bound, once for advanced
     * search and once for search.
     */
    public void handle(ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();
        session.setAttribute(strings[0], AdvancedSearchMessage.class);
        session.bind(AdvancedSearchMessage.class, this);

        session.setAttribute(strings[1], SearchMessage.class);
        session.bind(SearchMessage.class, this);
    }

    /**
     * Renders the advanced search page with the login info model and does not run a search.
     */
    public void handle(AdvancedSearchMessage msg) {
        View view = new JstlView(strings[7]);
        view.addModel(createLoginInfoModel(msg, false, true));
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * The result list is always rendered, even when searching is refused or no query text was
     * sent; in both cases it is empty.
     */
    public void handle(SearchMessage msg) {
        RequestContext requestContext = msg.getRequestContext();
        ResponseResult result = msg.getResult();
        Collection<VirtualFile> files = CollectionTools.newLinkedList();

        // A refused search sets an error key on the result but falls through to render the empty
        // list.
        if (!searchingAllowed(requestContext)) {
            result.setErrorKey(strings[3]);
        } else if (msg.getQuery() != null) {
            files.addAll(search(msg, getQueryData(msg)));
        }
        // Each found file is turned into a WebFileInfo for the view through FileInfoGenerator.
        List<WebFileInfo> webFiles = Algorithms.copy(
                TransformIterator.iterator(files, new FileInfoGenerator())
        );
        createResultsView(webFiles, msg).render(msg.getRequest(), msg.getResponse());
        
        msg.setHandled();
    }

    private View createResultsView(List<WebFileInfo> files, SearchMessage msg) {
        JstlView view = createListView(files, msg);
        view.addModel(createLoginInfoModel(msg, false, true));
        view.setUrl(strings[4]);
        return view;
    }

    /**
     * Each setter adds a subquery only when its field is filled and valid, so the compound query
     * may end up with anywhere from none to all five parts.
     */
    private Query getQueryData(SearchMessage msg) {
        CompoundQuery query = new CompoundQuery();

        setTextData(msg.getQuery(), query);
        setNameData(msg.getFilename(), query);
        setTagData(msg.getTag(), query);
        setSizeData(msg.getSize(), msg.getSizePredicate(), query);
        setModificationDateData(msg.getDate(), msg.getDatePredicate(), query);

        return query;
    }

    /**
     * Permission is decided by posting a PassiveRequest: if the post throws anything, searching is
     * refused and the cause is logged at INFO level.
     */
    private boolean searchingAllowed(RequestContext requestContext) {
        boolean allowed = true;

        try {
            WebTools.getWebAppContext(requestContext.getRequest()).getApplicationContext().post(new PassiveRequest());
        } catch (Exception e) {
            allowed = false;
            logger.log(Level.INFO, strings[2], e);
        }
        return allowed;
    }

    /**
     * Only Request.RequestException is caught, logged at WARNING and turned into an empty list;
     * other exceptions propagate to the caller.
     */
    private List<VirtualFile> search(SearchMessage msg, Query query) {
        List<VirtualFile> files;

        Domain domain;
        String username;
        Collection<String> tags;

        try {
            domain = msg.getDomain();
            username = msg.getRequestContext().getAuthentication().getUsername();
            // The session tags attribute is cast without checking its element type and passed on
            // as the tag collection.
            tags = (Collection) msg.getSession().getAttribute(strings[5]);

            GroupSearchRequest request = new GroupSearchRequest(domain.getName(), username, tags, query);
            // The domain's enclosed context answers with names that are treated as file paths in
            // the user's virtual file system.
            Collection<String> filePaths = domain.getEnclosedContext().post(request).getNames();
            files = checkOperationPermission(resolvePaths(filePaths, msg), msg);
        } catch (Request.RequestException e) {
            logger.log(Level.WARNING, strings[6], e);
            files = Collections.emptyList();
        }

        return files;
    }

    /**
     * Paths that cannot be resolved come back as null entries in the list; they are removed later
     * by checkOperationPermission.
     */
    private Collection<VirtualFile> resolvePaths(Collection<String> paths, SearchMessage msg) {
        CollectionAppender appender = CollectionAppender.listAppender();
        Collection<VirtualFile> files = Algorithms.forEach(
                TransformIterator.iterator(paths, new PathResolver(getVFS(msg.getSession()))),
                appender
        ).getCollection();

        return files;
    }

    /**
     * The not-null test is placed first in the And, since the verifier reads properties of each
     * file.
     */
    private List<VirtualFile> checkOperationPermission(Collection<VirtualFile> files, SearchMessage msg) {
        boolean secured = msg.getRequest().isSecure();
        PermissionVerifier verifier = new PermissionVerifier(secured);

        return Algorithms.copyIf(
                files,
                new UnaryPredicate.And(UnaryPredicate.not(new IsNull<VirtualFile>()), verifier)
        );
    }

    private void setTextData(String query, CompoundQuery filter) {
        if (StringTools.isValidString(query)) {
            filter.add(new TextQuery(query));
        }
    }

    private void setNameData(String name, CompoundQuery filter) {
        if (StringTools.isValidString(name)) {
            filter.add(new WildcardQuery2(name));
        }
    }

    private void setTagData(String tag, CompoundQuery filter) {
        if (StringTools.isValidString(tag)) {
            filter.add(new TextQuery2(tag));
        }
    }

    /**
     * Blank size input adds nothing; a non-numeric value is ignored without error, so the search
     * runs with no size condition.
     */
    private void setSizeData(String size, String predicate, CompoundQuery filter) {
        if (!StringTools.isValidString(size)) {
            return;
        }

        try {
            // Example: size "10" with predicate literal for greater-than gives a size query of
            // 10240 bytes.
            int sizeInBytes = Integer.parseInt(size) * SIZE_FACTOR;
            filter.add(new IdQuery(sizeInBytes, getPredicate(predicate)));
        } catch (NumberFormatException e) {
            // do nothing
        }
    }

    /**
     * The date is parsed with DATE_FORMAT and the hour set to 12; unparsable text still adds a
     * condition, but against time 0, the epoch.
     */
    private void setModificationDateData(String date, String predicate, CompoundQuery filter) {
        if (!StringTools.isValidString(date)) {
            return;
        }

        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT).parse(date));
            // Only the hour is reset; minutes and seconds keep whatever the parser produced.
            calendar.set(Calendar.HOUR_OF_DAY, 12);
        } catch (ParseException e) {
            calendar.setTimeInMillis(0);
        }
        filter.add(new DateComparisonQuery(calendar, getPredicate(predicate)));
    }

    /**
     * Any failure to map the literal, including null or unknown text, falls back to EQUALS.
     */
    private ComparisonPredicate getPredicate(String operatorName) {
        ComparisonPredicate operator;

        try {
            operator = ComparisonPredicate.forLiteral(operatorName);
        } catch (Exception e) {
            operator = ComparisonPredicate.EQUALS;
        }

        return operator;
    }

    // first step of decoding the string constants
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    // second step of decoding the string constants: xor with a repeating five-value key
    private static String decryptString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal constants share one String instance.
        return new String(chars).intern();
    }

    /**
     * Maps a path to a VirtualFile through the given file system; any lookup failure is logged
     * with the path and yields null instead of an exception.
     */
    public static class PathResolver extends UnaryFunction<String, VirtualFile> {
        private static final String[] strings;

        static {
            String[] tmp = new String[2];
            tmp[0] = decodeString(toXorChars(""));
            tmp[1] = decodeString(toXorChars(""));
            strings = tmp;
        }
        private final AccessRights fileSystem;
        private final Logger logger;

        public PathResolver(AccessRights fileSystem) {
            Assert.notNull(fileSystem);

            this.fileSystem = fileSystem;
            this.logger = Logger.getLogger(strings[0]);
        }

        @Override
        public VirtualFile evaluate(String path) {
            VirtualFile file;

            try {
                file = fileSystem.getFile(path);
            } catch (Exception e) {
                file = null;
                // strings[1] is a format pattern that receives the failing path.
                logger.log(Level.WARNING, String.format(strings[1], path), e);
            }

            return file;
        }

        // first step of decoding the string constants
        private static char[] toXorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x6d;
            }
            return chars;
        }

        // second step of decoding the string constants: xor with a repeating five-value key
        private static String decodeString(char[] chars) {
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 109;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    /**
     * Accepts a file only if it does not require a secure connection or the request is secure, and
     * it is not a directory or its permissions allow directory listing. Example: a directory on a
     * secure request without listing permission is rejected.
     */
    public static class PermissionVerifier extends UnaryPredicate<VirtualFile> {
        private final boolean requestSecured;

        public PermissionVerifier(boolean requestSecured) {
            this.requestSecured = requestSecured;
        }

        @Override
        public boolean evaluate(VirtualFile file) {
            return isAccessAllowed(file) && isListOperationAllowed(file);
        }

        private boolean isAccessAllowed(VirtualFile file) {
            return !file.requiresSecureConnection() || requestSecured;
        }

        private boolean isListOperationAllowed(VirtualFile file) {
            return !file.isDirectory() || file.getPermissions().isDirectoriesListingAllowed();
        }
    }

    /**
     * Wraps each found VirtualFile in a WebFileInfo so the list view can render it.
     */
    public static class FileInfoGenerator extends UnaryFunction<VirtualFile, WebFileInfo> {
        @Override
        public WebFileInfo evaluate(VirtualFile file) {
            return new WebFileInfo(file);
        }
    }
}
