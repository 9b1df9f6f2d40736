package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.Query;
import com.elrorio.inet.mft.SearchRequest;
import com.elrorio.inet.mft.operation.BaseOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.ListingRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.adapter.ContentQuery;
import com.elrorio.inet.mftserver.adapter.FilenameQuery;
import com.elrorio.inet.mftserver.adapter.LongValueQuery;
import com.elrorio.inet.mftserver.adapter.ModifiedQuery;
import com.elrorio.inet.mftserver.adapter.QueryBuilder;
import com.elrorio.inet.mftserver.adapter.TextQuery;
import com.elrorio.inet.vfs.SafeQueries;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventException;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;

public class SearchInteractor extends AbstractInteractor<ListingRequestData, List<FileInfo>> {
    private final boolean secure;

    public SearchInteractor(HttpServletRequest request) {
        super(request);
        this.secure = request.isSecure();
    }

    @Override
    public List<FileInfo> call(ListingRequestData requestData, OperationContext context) throws OperationException, Validator.ValidationException {
        Query query = null;
        try {
            validate(context);
            query = queryFor(requestData.query);
            Collection<String> fileNames = search(context, query);
            List<VirtualFile> files = resolve(context, fileNames, new PermissionVerifier());
            List<FileInfo> infos = new ArrayList<FileInfo>(files.size());
            for (VirtualFile file : files) {
                infos.add(asFileInfo(file));
            }
            sort(infos, requestData.sorting);
            return infos;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            logError(errorPrefix + query, e);
        }
        return Collections.emptyList();
    }

    private void validate(OperationContext context) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertSearchingAllowed(context);
    }

    private Query queryFor(ListingRequestData.SearchQueryData query) {
        QueryBuilder queryBuilder = new QueryBuilder();
        if (query.query != null && !query.query.trim().isEmpty()) {
            queryBuilder.add(new ContentQuery(query.query));
        }
        if (query.filename != null && !query.filename.trim().isEmpty()) {
            queryBuilder.add(new FilenameQuery(query.filename));
        }
        if (query.tag != null && !query.tag.trim().isEmpty()) {
            queryBuilder.add(new TextQuery(query.tag));
        }
        if (query.size != null) {
            queryBuilder.add(new com.elrorio.inet.mftserver.adapter.LongValueQuery(query.size, query.sizePredicate.value));
        }
        if (query.modified != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(query.modified);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            queryBuilder.add(new ModifiedQuery(calendar, query.modifiedPredicate.value));
        }
        return queryBuilder;
    }

    private Collection<String> search(OperationContext context, Query query) throws EventException {
        SearchRequest request = new SearchRequest(context.user.domainName(), context.user.username(),
                context.operationContext.scope, query);
        return context.eventContext.post(request).getResults();
    }

    @SneakyThrows
    private List<VirtualFile> resolve(OperationContext context, Collection<String> fileNames,
                                      PermissionVerifier permissionVerifier)
            throws BaseOperationException {
        List<VirtualFile> result = new ArrayList<VirtualFile>(fileNames.size());
        for (String fileName : fileNames) {
            VirtualFile file = context.operationService.getFile(context.operationContext, fileName);
            if (permissionVerifier.evaluate(file)) {
                result.add(file);
            }
        }
        return result;
    }
    public class PermissionVerifier extends UnaryPredicate<VirtualFile> {
        @Override
        public boolean evaluate(VirtualFile object) {
            return accessAllowed(object) && listingAllowed(object);
        }

        private boolean accessAllowed(VirtualFile object) {
            return !object.isDirectory() || secure;
        }

        private boolean listingAllowed(VirtualFile object) {
            return !SafeQueries.getOtherFlagOrDefault(object, false) || object.getPermissions().isDirectoriesListingAllowed();
        }
    }

    private final static String errorPrefix = "";
}
