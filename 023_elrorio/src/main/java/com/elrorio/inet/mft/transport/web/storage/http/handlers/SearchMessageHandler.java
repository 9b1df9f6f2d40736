/*
 * Serves the simple and the advanced search pages. When a session starts, it binds itself as the
 * handler for both message types. An advanced search request only renders the form view. A search
 * request first asks the application context whether searching is available, then builds a
 * composite query from the filled-in fields and posts it to the domain's context. The matched
 * paths are resolved to files, and nulls and files the session may not see are dropped. Each
 * remaining file is wrapped for display and rendered in the results list view.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.SearchAvailabilityRequest;
import com.elrorio.inet.mft.QueryRequest;
import com.elrorio.inet.mft.VisitableRef;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.subsystems.searching.queries.ComponentQuery;
import com.elrorio.inet.mft.subsystems.searching.queries.ContentQuery;
import com.elrorio.inet.mft.subsystems.searching.queries.ModificationDateQuery;
import com.elrorio.inet.mft.subsystems.searching.queries.NameQuery;
import com.elrorio.inet.mft.subsystems.searching.queries.Predicate;
import com.elrorio.inet.mft.subsystems.searching.queries.SizeQuery;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebFileInfo;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.AdvancedSearchMessage;
import com.elrorio.inet.mft.transport.web.storage.http.messages.AdvancedSearchMessage$Handler;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SearchMessage;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SearchMessage$Handler;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryPredicate$And;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

public class SearchMessageHandler extends AbstractMessageHandler implements AdvancedSearchMessage$Handler,
        SearchMessage$Handler {

    /**
     * Scales the size field by 1024 before it goes into SizeQuery, so an input of 5 becomes 5120.
     */
    private static final int SIZE_FACTOR = 1024;
    private static final String[] strings = {decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))};

    /**
     * Parses the date field of a search request; it is created once in the static block.
     */
    private static final SimpleDateFormat DATE_FORMAT;

    static {
        DATE_FORMAT = new SimpleDateFormat(decodeString(toMaskedChars("")));
    }

    /**
     * Each message class is stored under its own session attribute before the handler is bound for
     * that class.
     */
    public void handle(ItemEvent2 e) {
        Session connection = e.getItem();
        connection.setAttribute(strings[0], AdvancedSearchMessage.class);
        connection.bind(AdvancedSearchMessage.class, this);
        connection.setAttribute(strings[1], SearchMessage.class);
        connection.bind(SearchMessage.class, this);
    }

    public void handle(AdvancedSearchMessage message) {
        View view = new JstlView(strings[7]);
        view.addModel(createLoginInfoModel(message, false, true));
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    /**
     * The view is rendered on every path. If searching is unavailable, an error key is set and an
     * empty list is shown. If the query text is null, no search runs even when other fields are
     * filled.
     */
    public void handle(SearchMessage message) {
        RequestContext rc = message.getRequestContext();
        ResponseResult result = message.getResult();
        List<VfsFile> foundFiles = CollectionTools.newLinkedList();
        if (!searchingAllowed(rc)) {
            result.setErrorKey(strings[5]);
        } else {
            if (message.getQuery() != null) {
                foundFiles.addAll(search(message, getQueryData(message)));
            }
        }
        // Each found VfsFile is converted to a WebFileInfo and copied into a list before the view
        // is built.
        createResultsView(
                Algorithms.copy(TransformIterator.iterator(foundFiles, new SearchMessageHandler$FileInfoGenerator())), message
        ).render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    private View createResultsView(final List<WebFileInfo> data, SearchMessage message) {
        JstlView view = createListView(data, message);
        view.addModel(createLoginInfoModel(message, false, true));
        view.setUrl(strings[6]);
        return view;
    }

    /**
     * Adds only the criteria whose input is a valid string, so the root query may have no children
     * when only the text field is non-null.
     */
    private VisitableRef getQueryData(SearchMessage message) {
        ComponentQuery rootQuery = new ComponentQuery();
        setTextData(message.getQuery(), rootQuery);
        setNameData(message.getFilename(), rootQuery);
        setSizeData(message.getSize(), message.getSizePredicate(), rootQuery);
        setModificationDateData(message.getDate(), message.getDatePredicate(), rootQuery);
        return rootQuery;
    }

    /**
     * Posting the availability request is the test itself: any exception means searching is off,
     * and it is logged at INFO and reported as false.
     */
    private boolean searchingAllowed(RequestContext rc) {
        try {
            WebTools.getWebAppContext(rc.getRequest()).getApplicationContext().post(new SearchAvailabilityRequest());
            return true;
        } catch (Exception e) {
            logger.log(Level.INFO, strings[4], e);
            return false;
        }
    }

    /**
     * The group comes from a session attribute and is passed as null when absent. Results go
     * through path resolution and then the permission filter. A RequestException yields an empty
     * list, while other exceptions propagate to the caller.
     */
    private List<VfsFile> search(SearchMessage message, VisitableRef queryData) {
        try {
            Domain d = message.getDomain();
            String userName = message.getRequestContext().getAuthentication().getUsername();
            Group g = (Group) message.getConnection().getAttribute(strings[2]);
            QueryRequest request = new QueryRequest(d.getName(), userName, g != null ? g.getName() : null, queryData);
            return checkOperationPermission(resolvePaths(d.getEnclosedContext().post(request).getResults(), message), message);
        } catch (Request.RequestException e) {
            logger.log(Level.WARNING, strings[3], e);
            return Collections.emptyList();
        }
    }

    /**
     * Resolves every matched path through a PathResolver bound to the session's file system, and
     * collects the results into a list that may hold nulls.
     */
    private Collection<VfsFile> resolvePaths(Collection<String> matches, SearchMessage message) {
        CollectionAppender resultsCollector = CollectionAppender.listAppender();
        return Algorithms.forEach(TransformIterator.iterator(matches,
                new SearchMessageHandler$PathResolver(getVFS(message.getConnection()))), resultsCollector).getCollection();
    }

    /**
     * Keeps the files that are neither null nor rejected by PermissionVerifier, which checks the
     * secure flag of the current request and the session's account.
     */
    private List<VfsFile> checkOperationPermission(Collection<VfsFile> files, SearchMessage message) {
        Session connection = message.getConnection();
        boolean requestSecured = message.getRequest().isSecure();
        SearchMessageHandler$PermissionVerifier verifier = new SearchMessageHandler$PermissionVerifier(connection,
                getAccount(connection), requestSecured);
        return Algorithms.copyIf(files, new UnaryPredicate$And(UnaryPredicate.not(new IsNull<VfsFile>()), verifier));
    }

    private void setTextData(String text, ComponentQuery query) {
        if (StringTools.isValidString(text)) {
            query.add(new ContentQuery(text));
        }
    }

    private void setNameData(String filename, ComponentQuery query) {
        if (StringTools.isValidString(filename)) {
            query.add(new NameQuery(filename));
        }
    }

    private void setSizeData(String size, String sizePredicate, ComponentQuery query) {
        if (!StringTools.isValidString(size)) {
            return;
        }
        try {
            // Non-numeric input makes Integer.parseInt throw, and the catch simply leaves the size
            // criterion out. The multiplication is int arithmetic, so inputs above 2097151
            // overflow before reaching SizeQuery.
            query.add(new SizeQuery(Integer.parseInt(size) * SIZE_FACTOR, getPredicate(sizePredicate)));
        } catch (NumberFormatException ignored) {
        }
    }

    private void setModificationDateData(String date, String datePredicate, ComponentQuery query) {
        if (!StringTools.isValidString(date)) {
            return;
        }
        // A successfully parsed date has its hour forced to 12 on the parsed day.
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(DATE_FORMAT.parse(date));
            day.set(Calendar.HOUR_OF_DAY, 12);
        } catch (ParseException ignored) {
            // An unparsable date does not drop the criterion: the calendar is set to the epoch
            // instant and the query is still added.
            day.setTimeInMillis(0);
        }
        query.add(new ModificationDateQuery(day, getPredicate(datePredicate)));
    }

    /**
     * Serves both the size and the date predicate; any literal that Predicate.forLiteral rejects,
     * null included, falls back to EQUALS.
     */
    private Predicate getPredicate(String datePredicate) {
        try {
            return Predicate.forLiteral(datePredicate);
        } catch (Exception ignored) {
            return Predicate.EQUALS;
        }
    }

    private static char[] toMaskedChars(String text) {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 19);
        }
        return chars;
    }

    // Decodes an XOR-masked string literal.
    private static String decodeString(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            // The key cycles with a period of five over the character index.
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
