package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.Query;
import com.elrorio.inet.mft.SearchEvent;
import com.elrorio.inet.mft.operation.OperationFailureException;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.web.operation.ListingRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestValidator;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.adapter.ContentQuery;
import com.elrorio.inet.mftserver.adapter.FilenameQuery;
import com.elrorio.inet.mftserver.adapter.ModifiedQuery;
import com.elrorio.inet.mftserver.adapter.QueryBuilder;
import com.elrorio.inet.mftserver.adapter.SizeQuery;
import com.elrorio.inet.mftserver.adapter.TagQuery;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileUtils;
import com.elrorio.util.EventException;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

public class SearchInteractor extends ListingInteractor {

    private final boolean secure;

    public SearchInteractor(HttpServletRequest request) {
        super(request);
        secure = request.isSecure();
    }

    @Override
    public Page<FileInfo> call(ListingRequestData requestData, OperationContext context) throws OperationException, Validator.ValidationException {
        Query query = null;
        try {
            validate(requestData, context);
            query = queryFor(requestData.query);
            Collection<String> paths = search(context, query);
            List<VirtualFile> files = resolve(context, paths, new PermissionVerifier());
            List<FileInfo> fileInfos = new ArrayList<>(files.size());
            for (VirtualFile file : files) {
                fileInfos.add(asFileInfo(file));
            }
            return toPage(fileInfos, requestData);

        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable t) {
            logError(logPrefix + query, t);
            return Page.empty();
        }
    }

    private void validate(ListingRequestData requestData, OperationContext context) throws Validator.ValidationException {
        new VirtualFileSystemValidator().assertSearchingAllowed(context);
        new PageRequestValidator().assertValid(requestData);
    }

    private Query queryFor(ListingRequestData.SearchQueryData queryData) {
        QueryBuilder builder = new QueryBuilder();

        Optional.ofNullable(queryData.query)
                .filter(q -> !q.trim().isEmpty())
                .ifPresent(q -> builder.add(new ContentQuery(q)));

        Optional.ofNullable(queryData.filename)
                .filter(q -> !q.trim().isEmpty())
                .ifPresent(q -> builder.add(new FilenameQuery(q)));

        Optional.ofNullable(queryData.tag)
                .filter(q -> !q.trim().isEmpty())
                .ifPresent(q -> builder.add(new TagQuery(q)));

        Optional.ofNullable(queryData.size).ifPresent(q -> builder.add(new SizeQuery(q, queryData.sizePredicate.value)));

        Optional.ofNullable(queryData.modified).ifPresent(q -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(queryData.modified);
            // compare against noon of the given day
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            builder.add(new ModifiedQuery(calendar, queryData.modifiedPredicate.value));
        });

        return builder;
    }

    private Collection<String> search(OperationContext context, Query query) throws EventException {
        return context.eventContext.post(new SearchEvent(
                context.user.domainName(), context.user.username(), context.userSession.fileSystem, query)).results();
    }

    private List<VirtualFile> resolve(OperationContext context, Collection<String> filePaths, PermissionVerifier permissionVerifier) throws OperationFailureException {
        List<VirtualFile> files = new ArrayList<>(filePaths.size());

        for (String filePath : filePaths) {
            VirtualFile file = context.userSession.getFile(filePath);
            if (permissionVerifier.evaluate(file)) {
                files.add(file);
            }
        }

        return files;
    }

    public class PermissionVerifier extends UnaryPredicate<VirtualFile> {

        private static final long serialVersionUID = 1150340070220681360L;

        @Override
        public boolean evaluate(VirtualFile file) {
            return accessAllowed(file) && listingAllowed(file);
        }

        private boolean accessAllowed(VirtualFile file) {
            return !file.isHidden() || secure;
        }

        private boolean listingAllowed(VirtualFile file) {
            return !VirtualFileUtils.exists(file, false) || file.getPermissions().isDirectoriesListingAllowed();
        }

    }

    private static final String logPrefix =
            "".intern();

}
