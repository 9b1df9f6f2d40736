package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.filetransfer.Query;
import com.elrorio.inet.filetransfer.SearchRequest;
import com.elrorio.util.EventException;
import com.elrorio.inet.mft.subsystems.web.operation.ListingRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;
import com.elrorio.inet.mftserver.adapter.CompositeQuery;
import com.elrorio.inet.mftserver.adapter.FilenameQuery;
import com.elrorio.inet.mftserver.adapter.ModifiedQuery;
import com.elrorio.inet.mftserver.adapter.SizeQuery;
import com.elrorio.inet.mftserver.adapter.TagQuery;
import com.elrorio.inet.mftserver.adapter.TextQuery;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class SearchInteractor extends AbstractInteractor<ListingRequestData, List<FileInfo>> {

    private final boolean secure;

    private static final String logPrefix;

    public SearchInteractor(HttpServletRequest request) {
        super(request);
        this.secure = request.isSecure();
    }

    @Override
    public List<FileInfo> call(ListingRequestData requestData, OperationContext context) throws OperationException, ValidationException {
        Query query = null;
        try {
            validate(context);
            query = queryFor(requestData.query);
            List<VirtualFile> files = resolve(context, search(context, query), new PermissionVerifier());
            List<FileInfo> infos = new ArrayList(files.size());
            for (VirtualFile file : files) {
                infos.add(asFileInfo(file));
            }
            sort(infos, requestData.sorting);
            return infos;
        } catch (ValidationException e) {
            throw e;
        } catch (Throwable t) {
            logError(logPrefix + query, t);
            return Collections.emptyList();
        }
    }

    private void validate(OperationContext context) throws ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertSearchingAllowed(context);
    }

    private Query queryFor(ListingRequestData.SearchQueryData searchQueryData) {
        CompositeQuery query = new CompositeQuery();
        if (searchQueryData.query != null && !searchQueryData.query.trim().isEmpty()) {
            query.add(new TextQuery(searchQueryData.query));
        }
        if (searchQueryData.filename != null && !searchQueryData.filename.trim().isEmpty()) {
            query.add(new FilenameQuery(searchQueryData.filename));
        }
        if (searchQueryData.tag != null && !searchQueryData.tag.trim().isEmpty()) {
            query.add(new TagQuery(searchQueryData.tag));
        }
        if (searchQueryData.size != null) {
            query.add(new SizeQuery(searchQueryData.size, searchQueryData.sizePredicate.value));
        }
        if (searchQueryData.modified != null) {
            Calendar value = Calendar.getInstance();
            value.setTimeInMillis(searchQueryData.modified);
            value.set(Calendar.HOUR_OF_DAY, 12);
            query.add(new ModifiedQuery(value, searchQueryData.modifiedPredicate.value));
        }
        return query;
    }

    private Collection<String> search(OperationContext context, Query query) throws ProcessingException {
        SearchRequest request = new SearchRequest(context.user.domainName(), context.user.username(), context.operationContext.rootDirectory, query);
        return context.eventContext.process(request).results();
    }

    private List<VirtualFile> resolve(OperationContext context, Collection<String> paths, PermissionVerifier verifier) throws EventException {
        List<VirtualFile> files = new ArrayList(paths.size());
        for (String path : paths) {
            VirtualFile file = context.operationService.getFile(context.operationContext, path);
            if (verifier.evaluate(file)) {
                files.add(file);
            }
        }
        return files;
    }

    // Decodes the encoded log prefix.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (8 ^ mask));
            index++;
        } while (index < chars.length);
        logPrefix = new String(chars).intern();
    }

    public class PermissionVerifier extends UnaryPredicate<VirtualFile> {

        @Override
        public boolean evaluate(VirtualFile file) {
            return accessAllowed(file) && listingAllowed(file);
        }

        private boolean accessAllowed(VirtualFile file) {
            return !file.requiresSecureConnection() || secure;
        }

        private boolean listingAllowed(VirtualFile file) {
            return !VirtualFiles.isDirectory(file, false) || file.account().isDirectoriesListingAllowed();
        }
    }
}
