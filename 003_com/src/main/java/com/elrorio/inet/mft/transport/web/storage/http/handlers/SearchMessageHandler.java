/*
 * Shows the advanced-search form and runs file searches for a web storage connection. A session
 * event binds this handler to AdvancedSearchMessage and SearchMessage. The first only renders the
 * form. The second builds a ComponentQuery from the message's text, name, size and date fields,
 * posts it as a ServiceRequest to the domain's enclosed context, and resolves the returned paths
 * to VirtualFiles. Files that failed to resolve or that SearchMessageHandler$PermissionVerifier
 * rejects are dropped, and the rest are turned into WebFileInfo and rendered in the results view.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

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
import com.elrorio.inet.mft.ServiceRequest;
import com.elrorio.inet.mft.VisitableTarget;
import com.elrorio.inet.mft.SearchAvailabilityRequest;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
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

public class SearchMessageHandler extends AbstractMessageHandler implements AdvancedSearchMessage$Handler, SearchMessage$Handler {

    /**
     * One static parser, shared by every call to setModificationDateData, for the date field of a
     * search.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(decodeString(toXorChars("")));
    /**
     * Multiplier for the size field before it goes into a SizeQuery: an entered 5 becomes 5 * 1024
     * = 5120.
     */
    private static final int SIZE_FACTOR = 1024;
    /**
     * Index use: 0 is the error key when searching is unavailable; 1 and 2 are connection
     * attribute names for the two message classes; 3 is the connection attribute holding the
     * Group; 4 and 5 are log messages; 6 is the results page URL; 7 is the advanced search view
     * name.
     */
    private static final String[] decodedStrings = new java.lang.String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    /**
     * Registers both message classes on the connection so later search messages are dispatched to
     * this instance.
     */
    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.setAttribute(decodedStrings[2], AdvancedSearchMessage.class);
        connection.bind(AdvancedSearchMessage.class, this);

        connection.setAttribute(decodedStrings[1], SearchMessage.class);
        connection.bind(SearchMessage.class, this);
    }

    /**
     * Renders only the search form; no search is run here.
     */
    public void handle(AdvancedSearchMessage msg) {
        View advancedSearchView = new JstlView(decodedStrings[7]);
        advancedSearchView.addModel(createLoginInfoModel(msg, false, true));
        advancedSearchView.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * The results view is rendered even when data is empty. That happens when searching is
     * unavailable or when the message has no text query.
     */
    public void handle(SearchMessage msg) {

        RequestContext requestContext = msg.getRequestContext();
        ResponseResult result = msg.getResult();

        Collection<VirtualFile> data = CollectionTools.newLinkedList();
        // when searching is not allowed, skip the search but still render the (empty) results
        searching:
        {
            if (!searchingAllowed(requestContext)) {
                result.setErrorKey(decodedStrings[0]);
                if (loopGuard == 0) {
                    break searching;
                }
            }

            // The search runs only when getQuery() is non-null, so filename, size and date
            // criteria take effect only together with a text query.
            if (msg.getQuery() != null) {
                data.addAll(search(msg, getQueryData(msg)));
            }
        }

        // Each VirtualFile goes through SearchMessageHandler$FileInfoGenerator, and the resulting
        // WebFileInfo objects are copied into a list for the view.
        View resultsView = createResultsView(Algorithms.copy(TransformIterator.iterator(data, new SearchMessageHandler$FileInfoGenerator())), msg);
        resultsView.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Reuses the common list view with the search results, adds the login model and points the
     * view at the results page URL.
     */
    private View createResultsView(List<WebFileInfo> webFileInfos, SearchMessage msg) {
        JstlView resultsView = createListView(webFileInfos, msg);
        resultsView.addModel(createLoginInfoModel(msg, false, true));
        resultsView.setUrl(decodedStrings[6]);
        return resultsView;
    }

    /**
     * Each setter adds its sub-query only when its field is a valid string, so blank fields leave
     * no criterion in the ComponentQuery.
     */
    private VisitableTarget getQueryData(SearchMessage msg) {
        ComponentQuery query = new ComponentQuery();
        setTextData(msg.getQuery(), query);
        setNameData(msg.getFilename(), query);
        setSizeData(msg.getSize(), msg.getSizePredicate(), query);
        setModificationDateData(msg.getDate(), msg.getDatePredicate(), query);
        return query;
    }

    /**
     * Posts a SearchAvailabilityRequest to the application context to learn whether search is
     * available. Any exception from the post means unavailable and is logged at INFO.
     */
    private boolean searchingAllowed(RequestContext context) {
        try {
            WebTools.getWebAppContext(context.getRequest()).getApplicationContext().post(new SearchAvailabilityRequest());
            return true;
        } catch (Exception e) {
            logger.log(Level.INFO, decodedStrings[5], e);
            return false;
        }
    }

    /**
     * The ServiceRequest carries the domain name, the authenticated username, the group name if
     * the connection has a Group attribute (otherwise null) and the query. Only
     * Request.RequestException is caught here; it is logged at WARNING and yields an empty list.
     */
    private List<VirtualFile> search(SearchMessage msg, VisitableTarget query) {
        try {
            Domain domain = msg.getDomain();
            String username = msg.getRequestContext().getAuthentication().getUsername();
            Group group = (Group) msg.getConnection().getAttribute(decodedStrings[3]);

            ServiceRequest searchRequest = new ServiceRequest(domain.getName(), username,
                    (group != null) ? group.getName() : null, query);
            Collection<String> paths = domain.getEnclosedContext().post(searchRequest).getPaths();

            // Paths are resolved before filtering, so the permission check works on VirtualFiles
            // rather than strings.
            return checkOperationPermission(resolvePaths(paths, msg), msg);
        } catch (Request.RequestException e) {
            logger.log(Level.WARNING, decodedStrings[4], e);
            return Collections.emptyList();
        }
    }

    /**
     * The resolver returns null for a path whose lookup threw. Those null results are removed
     * later by the IsNull test in checkOperationPermission.
     */
    private Collection<VirtualFile> resolvePaths(Collection<String> paths, SearchMessage msg) {
        SearchMessageHandler$PathResolver pathResolver = new SearchMessageHandler$PathResolver(getVFS(msg.getConnection()));
        return Algorithms.forEach(TransformIterator.iterator(paths, pathResolver),
                CollectionAppender.<VirtualFile>listAppender()).getCollection();
    }

    /**
     * Keeps a file only if it is non-null and the verifier accepts it. The verifier is built from
     * the connection, its account and whether the request arrived over a secure channel.
     */
    private List<VirtualFile> checkOperationPermission(Collection<VirtualFile> paths, SearchMessage msg) {
        Connection2 connection = msg.getConnection();
        boolean isSecure = msg.getRequest().isSecure();
        SearchMessageHandler$PermissionVerifier permissionVerifier = new SearchMessageHandler$PermissionVerifier(connection, getAccount(connection), isSecure);
        return Algorithms.copyIf(paths, new UnaryPredicate$And(UnaryPredicate.not(new IsNull<VirtualFile>()), permissionVerifier));
    }

    private void setTextData(String query, ComponentQuery complexQuery) {
        if (!StringTools.isValidString(query)) {
            return;
        }
        complexQuery.add(new ContentQuery(query));
    }

    private void setNameData(String filename, ComponentQuery complexQuery) {
        if (!StringTools.isValidString(filename)) {
            return;
        }
        complexQuery.add(new NameQuery(filename));
    }

    /**
     * For example, sizeStr "10" gives a SizeQuery for 10240 with the parsed predicate. A
     * non-numeric size adds nothing. The product is an int, so entries above 2097151 wrap around.
     */
    private void setSizeData(String sizeStr, String predicateStr, ComponentQuery query) {
        if (!StringTools.isValidString(sizeStr)) {
            return;
        }
        try {
            query.add(new SizeQuery(Integer.parseInt(sizeStr) * SIZE_FACTOR, getPredicate(predicateStr)));
        } catch (NumberFormatException e) {
            // a malformed size adds no size criterion
        }
    }

    /**
     * A parsed date is moved to hour 12 of that day. An unparsable date does not skip the
     * criterion: it becomes time 0 (the epoch), so the query still gets a date condition.
     */
    private void setModificationDateData(String modificationDateStr, String predicateStr, ComponentQuery query) {
        if (!StringTools.isValidString(modificationDateStr)) {
            return;
        }
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(DATE_FORMAT.parse(modificationDateStr));
            date.set(Calendar.HOUR_OF_DAY, 12);
        } catch (ParseException e) {
            date.setTimeInMillis(0);
        }
        query.add(new ModificationDateQuery(date, getPredicate(predicateStr)));
    }

    /**
     * Any literal that makes Predicate.forLiteral throw falls back to Predicate.EQUALS.
     */
    private Predicate getPredicate(String predicateStr) {
        Predicate predicate;
        try {
            predicate = Predicate.forLiteral(predicateStr);
        } catch (Exception e) {
            predicate = Predicate.EQUALS;
        }
        return predicate;
    }

    private static char[] toXorChars(final String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x4d;
        }
        return ca;
    }

    /**
     * Changes the array in place. Each character is XORed with one of five keys, chosen by its
     * index modulo 5, and the result is interned.
     */
    private static String decodeString(char[] ca) {
        for (int i = 0, len = ca.length; i < len; ++i) {
            ca[i] ^= i % 5 == 0 ? 0x01 : i % 5 == 1 ? '>' : i % 5 == 2 ? 0x1a : i % 5 == 3 ? '-' : 'M';
        }
        return new String(ca).intern();
    }

}
