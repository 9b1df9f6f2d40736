package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.mft.Query;
import com.elrorio.inet.mft.SearchPermission;
import com.elrorio.inet.mft.SearchRequest;
import com.elrorio.inet.mft.subsystems.searching.CompoundQuery;
import com.elrorio.inet.mft.subsystems.searching.ModificationDateQuery;
import com.elrorio.inet.mft.subsystems.searching.NameQuery;
import com.elrorio.inet.mft.subsystems.searching.SearchOperator;
import com.elrorio.inet.mft.subsystems.searching.SizeQuery;
import com.elrorio.inet.mft.subsystems.searching.TagQuery;
import com.elrorio.inet.mft.subsystems.searching.TextQuery;
import com.elrorio.inet.mft.transport.web.accounts.AccountOptionsVO;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.AdvancedSearchMessage;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SearchMessage;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.FileSystemView;
import com.elrorio.inet.vfs.VfsAccessChecker;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.EventException;
import com.elrorio.util.CollectionFunctions;
import com.elrorio.util.Collections2;
import com.elrorio.util.DefinedPredicate;
import com.elrorio.util.FileMetadata;
import com.elrorio.util.StringUtils;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchMessageHandler extends AbstractMessageHandler implements AdvancedSearchMessage.Handler, SearchMessage.Handler {

    private static final String[] strings;
    private static final String DATE_FORMAT;
    private static final int SIZE_FACTOR = 1024;

    static {
        // entries are XOR-encoded with a five-value key; the first one is the date format
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String dateFormat = null;
        String[] values = new String[7];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 89;
                        break;

                    case 1:
                        key = 118;
                        break;

                    case 2:
                        key = 39;
                        break;

                    case 3:
                        key = 7;
                        break;

                    default:
                        key = 26;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            String value = new String(chars).intern();
            if (n == 0) {
                dateFormat = value;
            } else {
                values[n - 1] = value;
            }
        }
        DATE_FORMAT = dateFormat;
        strings = values;
    }

    public SearchMessageHandler(VirtualFileSystem vfs) {
        super(vfs);
    }

    @Override
    public void handle(WebMessage msg) {
        ConnectionOwner owner = msg.getOwner();
        String key = strings[4];
        owner.registerMessage(key, AdvancedSearchMessage.class);
        owner.registerHandler(AdvancedSearchMessage.class, this);
        String key1 = strings[3];
        owner.registerMessage(key1, SearchMessage.class);
        owner.registerHandler(SearchMessage.class, this);
    }

    @Override
    public void handle(AdvancedSearchMessage msg) {
        View view = createAdvancedSearchFormView(msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(SearchMessage msg) {
        RequestContext requestContext = msg.getRequestContext();
        ResponseResult result = msg.getResult();
        List<FileMetadata> results = ArrayUtils.newArrayList();
        if (!this.searchingAllowed(requestContext)) {
            String key = strings[6];
            result.setErrorKey(key);
            View v;
            v = this.createSearchResultsView(results, msg);
            v.render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
            return;
        }
        if (msg.getQuery() != null) {
            results.addAll(this.search(msg, this.getQueryData(msg)));
        }
        View view = this.createSearchResultsView(results, msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }
    
    @Override
    protected AccountOptionsVO createAccountOptions(WebMsg msg) {
        Principal principal = msg.getRequestContext().getPrincipal();
        boolean isDisplayLoginInfo = this.showLoginInfo(msg.getOwner());
        boolean displayAppletOption = true;
        boolean displayPasswordExpiresInfo = this.showPasswordExpiresNotice(msg);
        return new AccountOptionsVO(principal.domain, principal.username, isDisplayLoginInfo, false, displayAppletOption, displayPasswordExpiresInfo);
    }

    private View createAdvancedSearchFormView(AdvancedSearchMessage msg) {
        String view = strings[1];
        JstlView result = new JstlView(view);
        result.addModel(this.createLoginInfoModel(msg));
        return result;
    }

    private View createSearchResultsView(List<FileMetadata> results, SearchMessage msg) {
        JstlView result =this.createListView(results, null, msg);
        String view = strings[0];
        result.setUrl(view);
        return result;
    }

    private Query getQueryData(SearchMessage msg) {
        CompoundQuery query = new CompoundQuery();
        this.setTextData(msg.getQuery(), query);
        this.setNameData(msg.getFilename(), query);
        this.setTagData(msg.getTag(), query);
        this.setSizeData(msg.getSize(), msg.getSizePredicate(), query);
        this.setModificationDateData(msg.getDate(), msg.getDatePredicate(), query);
        return query;
    }

    private boolean searchingAllowed(RequestContext requestContext) {
        try {
            WebTools.getWebAppContext(requestContext.getRequest()).getApplicationContext().checkPermission(new SearchPermission());
        }
        catch(Exception e) {
            String logMsg = strings[5];
            logger.log(Level.INFO, logMsg, e);
            return false;
        }
        return true;
    }

    private List<FileMetadata> search(SearchMessage msg, Query query) {
        try {
            RequestContext requestContext = msg.getRequestContext();
            String domain = requestContext.getDomainContext().getName();
            String username = requestContext.getPrincipal().username;
            ConnectionOwner connection = msg.getOwner();
            FileSystemSession session = this.getOperationContext(connection);
            
            SearchRequest search = new SearchRequest(domain, username, session.root, query);
            Collection<String> paths = requestContext.postApplicationRequest(search).getPaths();
            return this.resolve(msg, paths);
        } catch(EventException e) {
            String logMsg = strings[2];
            logger.log(Level.WARNING, logMsg, e);
            return Collections.emptyList();
        }
    }

    private List<FileMetadata> resolve(SearchMessage msg, Collection<String> paths) {
        boolean instrumentationEnabled = AbstractMessageHandler.instrumentationEnabled;
        boolean isSecuredRequest = msg.getRequest().isSecure();
        UnaryPredicate.And and = new UnaryPredicate.And<>(UnaryPredicate.not(new IsNull<>()), new PermissionVerifier(isSecuredRequest));
        Collection result = this.resolvePaths(paths, msg);
        List<VfsFile> resolvedPaths = Collections2.filter(result, and);
        List<FileMetadata> resolvedFiles = new ArrayList<>(resolvedPaths.size());
        for(VfsFile path : resolvedPaths) {
            try {
                FileMetadata metadata = path.getMetadata();
                if (instrumentationEnabled) {
                    return resolvedFiles;
                }
                resolvedFiles.add(metadata);
            }
            catch (Exception e) {
                // files whose metadata cannot be read are left out
            }
            if (instrumentationEnabled) {
                break;
            }
        }
        return resolvedFiles;
    }

    private Collection<VfsFile> resolvePaths(Collection<String> paths, SearchMessage msg) {
        ConnectionOwner connection = msg.getOwner();
        FileSystemSession fsSession = this.getOperationContext(connection);
        FileSystemView fileSystem = fsSession.fileSystem;
        PathResolver resolver = new PathResolver(fileSystem);
        return Collections2.filter(CollectionFunctions.transform(paths, resolver), DefinedPredicate.instance()).asCollection();
    }

    private void setTextData(String text, CompoundQuery query) {
        if(StringUtils.isNotEmpty(text)) {
            TextQuery textQuery = new TextQuery(text);
            query.add(textQuery);
        }
    }

    private void setNameData(String fileName, CompoundQuery query) {
        if(StringUtils.isNotEmpty(fileName)) {
            NameQuery nameQuery = new NameQuery(fileName);
            query.add(nameQuery);
        }
    }

    private void setTagData(String tag, CompoundQuery query) {
        if(StringUtils.isNotEmpty(tag)) {
            TagQuery tagQuery = new TagQuery(tag);
            query.add(tagQuery);
        }
    }

    private void setSizeData(String fileSize, String sizePredicate, CompoundQuery query) {
        if(!StringUtils.isNotEmpty(fileSize)) return;
        try {
            int fileSizeInt = Integer.parseInt(fileSize) * SIZE_FACTOR;
            SearchOperator searchOperator = this.getPredicate(sizePredicate);
            SizeQuery sizeQuery = new SizeQuery(fileSizeInt, searchOperator);
            query.add(sizeQuery);
        }
        catch (NumberFormatException ignored) {
        }
    }

    private void setModificationDateData(String dateText, String datePredicate, CompoundQuery query) {
        if(!StringUtils.isNotEmpty(dateText)) return;
        Calendar date = Calendar.getInstance();

        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            Date parsedDate = format.parse(dateText);
            date.setTime(parsedDate);
            date.set(Calendar.HOUR_OF_DAY, 12);
        }
        catch (ParseException e) {
            date.setTimeInMillis(0);
        }

        SearchOperator searchOperator = this.getPredicate(datePredicate);
        ModificationDateQuery modificationDateQuery = new ModificationDateQuery(date, searchOperator);
        query.add(modificationDateQuery);
    }

    private SearchOperator getPredicate(String sizePredicate) {
        try {
            return SearchOperator.forLiteral(sizePredicate);
        }
        catch(Exception e) {
            return SearchOperator.EQUALS;
        }
    }

    public static class PermissionVerifier extends UnaryPredicate<VfsFile> {

        private final boolean requestSecured;

        public PermissionVerifier(boolean requestSecured) {
            this.requestSecured = requestSecured;
        }

        @Override
        public boolean evaluate(VfsFile file) {
            return isAccessAllowed(file) && isListingOperationAllowed(file);
        }

        private boolean isAccessAllowed(VfsFile file) {
            return !file.isSecureOnly() || requestSecured;
        }

        private boolean isListingOperationAllowed(VfsFile file) {
            return !VfsAccessChecker.isDirectory(file, false) || file.getPermissions().isDirectoriesListingAllowed();
        }
    }

    public static class PathResolver extends UnaryFunction<String, VfsFile> {

        private final FileSystemView fileSystem;
        private final Logger logger;
        private static final String[] strings;

        static {
            // entries are XOR-encoded with a five-value key
            String[] encoded = {"", ""};
            String[] values = new String[2];
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                int pos = 0;
                do {
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 112;
                            break;

                        case 1:
                            key = 109;
                            break;

                        case 2:
                            key = 108;
                            break;

                        case 3:
                            key = 116;
                            break;

                        default:
                            key = 91;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                    pos++;
                } while (pos < chars.length);
                values[n] = new String(chars).intern();
            }
            strings = values;
        }

        public PathResolver(FileSystemView fileSystem) {
            Assert.notNull(fileSystem);

            this.fileSystem = fileSystem;
            String loggerName = strings[0];
            logger = Logger.getLogger(loggerName);
        }

        @Override
        public VfsFile evaluate(String path) {
            try {
                return fileSystem.getFile(path);
            } catch (Exception e) {
                String logMsg = strings[1];
                logMsg = String.format(logMsg, path);
                logger.log(Level.WARNING, logMsg, e);
                return null;
            }
        }
    }

}
