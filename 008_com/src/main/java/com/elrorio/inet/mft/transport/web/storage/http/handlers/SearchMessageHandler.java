/*
 * Serves the two storage search requests: one shows the advanced search form, the other runs a
 * search and shows the results. On a payload event the handler binds itself to a connection
 * context for both message types. A search first posts an IdleRequest to the web application
 * context. It then builds a CompositeQuery from the form fields and posts it as a
 * GroupQueryRequest to the domain. The returned paths are resolved to VirtualFiles with
 * PathResolver, filtered by PermissionVerifier and converted to VirtualFileVOs for the results
 * view.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.GroupQueryRequest;
import com.elrorio.inet.managedtransfer.IdleRequest;
import com.elrorio.inet.mft.Query;
import com.elrorio.inet.mft.subsystems.searching.CompositeQuery;
import com.elrorio.inet.mft.subsystems.searching.DateQuery;
import com.elrorio.inet.mft.subsystems.searching.NameQuery;
import com.elrorio.inet.mft.subsystems.searching.queries.Predicate;
import com.elrorio.inet.mft.subsystems.searching.RangeQuery2;
import com.elrorio.inet.mft.subsystems.searching.TextQuery;
import com.elrorio.inet.mft.subsystems.searching.TextQuery2;
import com.elrorio.inet.mft.transport.web.accounts.AccountOptionsVO;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.VirtualFileVO;
import com.elrorio.inet.mft.transport.web.storage.http.messages.AdvancedSearchMessage;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SearchMessage;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.TransferState;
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
   * Multiplier applied to the size form field before it enters the query, so an input of "10"
   * becomes 10240.
   */
  private static final int SIZE_FACTOR = 1024;
  
  /**
   * Pattern given to SimpleDateFormat when parsing the modification date field.
   */
  private static final String DATE_FORMAT = decodeChars(toObfuscatedChars(""));

  /**
   * Shared text table: indices 0 and 1 are attribute names for the two registrations, 3 and 4 are
   * view URLs, 2 and 5 are log messages and 6 is the error key for a refused search.
   */
  private static final String[] strings = {
      decodeChars(toObfuscatedChars("")),
      decodeChars(toObfuscatedChars("")),
      decodeChars(toObfuscatedChars("")),
      decodeChars(toObfuscatedChars("")),
      decodeChars(toObfuscatedChars("")),
      decodeChars(toObfuscatedChars("")),
      decodeChars(toObfuscatedChars("")),
  };

  public SearchMessageHandler(RemoteFileSystem fileSystem) {
    super(fileSystem);
  }

  /**
   * Each message type is stored as a context attribute and then bound to this handler, so both
   * handle overloads below receive their messages through this registration.
   */
  public void handle(PayloadEvent event) {
    ConnectionContext payload = event.getPayload();
    payload.setAttribute(strings[0], AdvancedSearchMessage.class);
    payload.bind(AdvancedSearchMessage.class, this);
    payload.setAttribute(strings[1], SearchMessage.class);
    payload.bind(SearchMessage.class, this);
  }

  /**
   * The form view only needs the login info model; no search state is involved.
   */
  public void handle(AdvancedSearchMessage event) {
    View view = createAdvancedSearchFormView(event);
    view.render(event.getRequest(), event.getResponse());
    event.setHandled();
  }

  public void handle(SearchMessage event) {
    RequestContext context = event.getRequestContext();
    ResponseResult result = event.getResult();
    // Starts empty so that a results view can be rendered even when no search runs.
    Collection<VirtualFile> files = CollectionTools.newLinkedList();
    // A refused search records the error key on the result, which the rendered view can show.
    if (!searchingAllowed(context)) {
      result.setErrorKey(strings[6]);
      if (!traceEnabled) {
        View view = createSearchResultsView(files, event);
        view.render(event.getRequest(), event.getResponse());
        event.setHandled();
        return;
      }
    }
    Query query;
    // The search runs only when the main query text is non-null, even if filename, tag, size or
    // date were supplied; otherwise the empty list is rendered.
    if (event.getQuery() != null) {
      query = getQueryData(event);
      files.addAll(search(event, query));
    }
    View view = createSearchResultsView(files, event);
    view.render(event.getRequest(), event.getResponse());
    event.setHandled();
  }

  /**
   * Search pages hide the dashboard link and show the storage link, on top of the inherited
   * options.
   */
  @Override
  protected AccountOptionsVO getAccountOptions(WebMsg msg) {
    AccountOptionsVO options = super.getAccountOptions(msg);
    options.setShowDashboardLink(false);
    options.setShowStorageLink(true);
    return options;
  }

  private View createAdvancedSearchFormView(AdvancedSearchMessage event) {
    View view = new JstlView(strings[4]);
    view.addModel(createLoginInfoModel(event));
    return view;
  }

  /**
   * Each VirtualFile is turned into a VirtualFileVO and copied into a new collection for the list
   * view, whose URL is then replaced by the results page.
   */
  private View createSearchResultsView(Collection<VirtualFile> files, SearchMessage event) {
    JstlView view = createListView(Algorithms.copy(TransformIterator.iterator(files,
        new FileListingConverter())), event);
    view.setUrl(strings[3]);
    return view;
  }

  /**
   * Each setter adds a clause only when its field is valid, so the composite may hold from zero to
   * five clauses.
   */
  private Query getQueryData(SearchMessage event) {
    CompositeQuery compositeQuery = new CompositeQuery();
    setTextData(event.getQuery(), compositeQuery);
    setNameData(event.getFilename(), compositeQuery);
    setTagData(event.getTag(), compositeQuery);
    setSizeData(event.getSize(), event.getSizePredicate(), compositeQuery);
    setModificationDateData(event.getDate(), event.getDatePredicate(), compositeQuery);
    return compositeQuery;
  }

  /**
   * Posting an IdleRequest is the gate: any exception from it means searching is refused, and the
   * exception is logged at INFO rather than passed on.
   */
  private boolean searchingAllowed(RequestContext context) {
    boolean allowed;
    try {
      WebTools.getWebAppContext(context.getRequest()).getApplicationContext().post(new IdleRequest());
      allowed = true;
    } catch (Exception e) {
      logger.log(Level.INFO, strings[5], e);
      allowed = false;
    }
    return allowed;
  }

  /**
   * A Request.RequestException from the domain query gives an empty result; other exceptions are
   * not caught here.
   */
  private List<VirtualFile> search(SearchMessage msg, Query query) {
    List<VirtualFile> result;
    try {
      Domain domain = msg.getDomain();
      String username = msg.getRequestContext().getAuthentication().getUsername();
      TransferSession context = getOperationContext(msg.getOwner());
      // The query is scoped to the domain name, the authenticated user and the groups held by the
      // owner's TransferSession.
      GroupQueryRequest request = new GroupQueryRequest(domain.getName(), username, context.groups, query);
      Collection<String> filepaths = domain.getEnclosedContext().post(request).getFilePaths();
      // Paths are resolved first, and only then filtered, because PathResolver can yield null
      // entries that the permission check removes.
      result = checkOperationPermission(resolvePaths(filepaths, msg), msg);
    } catch (Request.RequestException e) {
      logger.log(Level.WARNING, strings[2], e);
      result = Collections.emptyList();
    }
    return result;
  }

  /**
   * The parameter named strings hides the class table of the same name inside this method.
   */
  private Collection<VirtualFile> resolvePaths(Collection<String> strings, SearchMessage msg) {
    CollectionAppender appender = CollectionAppender.listAppender();
    TransferSession context = getOperationContext(msg.getOwner());
    return Algorithms.forEach(TransformIterator.iterator(strings, new PathResolver(context.status)),
        appender).getCollection();
  }

  /**
   * The secure flag of the current request decides whether secure-only files may be listed. The
   * not-IsNull clause comes before the verifier in the And, so null entries are dropped by the
   * first clause.
   */
  private List<VirtualFile> checkOperationPermission(Collection<VirtualFile> virtualFiles, SearchMessage msg) {
    boolean secured = msg.getRequest().isSecure();
    PermissionVerifier verifier = new PermissionVerifier(secured);
    UnaryPredicate<VirtualFile> valid = new UnaryPredicate.And(
        UnaryPredicate.not(new IsNull<>()), verifier);
    return Algorithms.copyIf(virtualFiles, valid);
  }

  private void setTextData(String cargo, CompositeQuery compositeQuery) {
    if (StringTools.isValidString(cargo)) {
      compositeQuery.addClause(new TextQuery(cargo));
    }
  }

  private void setNameData(String cargo, CompositeQuery compositeQuery) {
    if (StringTools.isValidString(cargo)) {
      compositeQuery.addClause(new NameQuery(cargo));
    }
  }

  /**
   * The tag field is sent as a TextQuery2 clause, separate from the free-text TextQuery.
   */
  private void setTagData(String cargo, CompositeQuery compositeQuery) {
    if (StringTools.isValidString(cargo)) {
      compositeQuery.addClause(new TextQuery2(cargo));
    }
  }

  /**
   * A non-numeric size, such as "abc", throws NumberFormatException, and the size clause is then
   * left out without any error shown.
   */
  private void setSizeData(String cargo, String predicate, CompositeQuery compositeQuery) {
    if (!StringTools.isValidString(cargo)) {
      return;
    }
    try {
      int size = Integer.parseInt(cargo) * SIZE_FACTOR;
      // An unknown or missing comparison literal falls back to EQUALS through getPredicate.
      Predicate limit = getPredicate(predicate);
      compositeQuery.addClause(new RangeQuery2(size, limit));
    } catch (NumberFormatException e) {
      //do nothing
    }
  }

  /**
   * Unlike the size field, an unparseable date still adds a clause: the calendar is set to
   * millisecond 0 of the epoch.
   */
  private void setModificationDateData(String cargo, String predicate, CompositeQuery compositeQuery) {
    if (!StringTools.isValidString(cargo)) {
      return;
    }
    // The calendar uses the default time zone, so the parsed date is read in the server's zone.
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    try {
      calendar.setTime(dateFormat.parse(cargo));
      // Setting the hour to 12 moves the parsed time to midday, away from the day boundaries.
      calendar.set(Calendar.HOUR_OF_DAY, 12);
    } catch (ParseException e) {
      calendar.setTimeInMillis(0);
    }
    Predicate limit = getPredicate(predicate);
    compositeQuery.addClause(new DateQuery(calendar, limit));
  }

  /**
   * Any exception from Predicate.forLiteral, whatever the input, gives EQUALS, so callers always
   * receive a predicate.
   */
  private Predicate getPredicate(String value) {
    Predicate predicate;
    try {
      predicate = Predicate.forLiteral(value);
    } catch (Exception e) {
      predicate = Predicate.EQUALS;
    }
    return predicate;
  }

  /**
   * Adapter that lets TransformIterator map each VirtualFile to its VirtualFileVO.
   */
  private class FileListingConverter extends UnaryFunction<VirtualFile, VirtualFileVO> {

    @Override
    public VirtualFileVO evaluate(VirtualFile file) {
      return VirtualFileVO.valueOf(file);
    }
  }

  private static char[] toObfuscatedChars(String s) {
    char ch[] = s.toCharArray();
    if (ch.length < 2) {
      ch[0] ^= 0x1c;
    }
    return ch;
  }

  /**
   * Each character is XORed in place with one of five keys picked by its index modulo 5, and the
   * resulting string is interned.
   */
  private static String decodeChars(char[] chs) {
    for (int i = 0; i < chs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 65;
          break;
        case 1:
          key = 40;
          break;
        case 2:
          key = 3;
          break;
        case 3:
          key = 67;
          break;
        default:
          key = 28;
          break;
      }
      chs[i] = (char) (chs[i] ^ key);
    }
    return new String(chs).intern();
  }

  /**
   * Maps a path string to a VirtualFile through the TransferState. Any exception is logged as a
   * warning with the path in the message, and null is returned, so one bad path does not end the
   * whole resolution.
   */
  public static class PathResolver extends UnaryFunction<String, VirtualFile> {

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
    };
    private final TransferState fileSystem;
    private final Logger logger;

    /**
     * A null TransferState is rejected here, before any path is resolved.
     */
    public PathResolver(TransferState fileSystem) {
      Assert.notNull(fileSystem);
      this.fileSystem = fileSystem;
      logger = Logger.getLogger(strings[0]);
    }

    @Override
    public VirtualFile evaluate(String path) {
      VirtualFile file;
      try {
        file = fileSystem.getFile(path);
      } catch (Exception e) {
        logger.log(Level.WARNING, String.format(strings[1], path), e);
        file = null;
      }
      return file;
    }

    private static char[] toChars(String s) {
      char ch[] = s.toCharArray();
      if (ch.length < 2) {
        ch[0] ^= 0x27;
      }
      return ch;
    }

    /**
     * Same per-index XOR scheme as the outer class, with this class's own five keys.
     */
    private static String decode(char[] chs) {
      for (int i = 0; i < chs.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 106;
            break;
          case 1:
            key = 51;
            break;
          case 2:
            key = 101;
            break;
          case 3:
            key = 13;
            break;
          default:
            key = 39;
            break;
        }
        chs[i] = (char) (chs[i] ^ key);
      }
      return new String(chs).intern();
    }
  }

  /**
   * Passes a file only when both checks hold. A secure-only file needs a secure request, and a
   * directory needs listing permission; plain files always pass the second check.
   */
  public static class PermissionVerifier extends UnaryPredicate<VirtualFile> {

    private final boolean requestSecured;

    public PermissionVerifier(boolean requestSecured) {
      this.requestSecured = requestSecured;
    }

    @Override
    public boolean evaluate(VirtualFile arg) {
      return isAccessAllowed(arg) && isListOperationAllowed(arg);
    }

    private boolean isAccessAllowed(VirtualFile virtualFile) {
      return !virtualFile.isSecureOnly() || requestSecured;
    }

    private boolean isListOperationAllowed(VirtualFile virtualFile) {
      return !virtualFile.isDirectory()
          || virtualFile.getPermissions().isDirectoriesListingAllowed();
    }
  }
}
