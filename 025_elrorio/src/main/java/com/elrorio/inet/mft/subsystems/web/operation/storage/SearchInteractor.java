package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.Query;
import com.elrorio.inet.mft.SearchEvent;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.subsystems.web.operation.ListingRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.adapter.CompositeQuery;
import com.elrorio.inet.mftserver.adapter.TextQuery;
import com.elrorio.inet.mftserver.adapter.ModifiedQuery;
import com.elrorio.inet.mftserver.adapter.FilenameQuery;
import com.elrorio.inet.mftserver.adapter.SizeQuery;
import com.elrorio.inet.mftserver.adapter.TagQuery;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileUtils;
import com.elrorio.util.EventException;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class SearchInteractor extends AbstractInteractor<ListingRequestData, List<FileInfo>> {

    private final boolean secure;
    private static final String errorPrefix;

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (55 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

    public SearchInteractor(HttpServletRequest request) {
        super(request);
        this.secure = request.isSecure();
    }

    @Override
    public List<FileInfo> call(ListingRequestData data, OperationContext context) throws OperationException, Validator.ValidationException {
        Query query = null;
        try {
            validate(context);
            query = queryFor(data.query);
            Collection<VirtualFile> files = resolve(context, search(context, query), new PermissionVerifier());
            List<FileInfo> infos = new ArrayList<FileInfo>(files.size());
            for (VirtualFile file : files) {
                infos.add(asFileInfo(file));
            }
            sort(infos, data.sorting);
            return infos;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            logError(errorPrefix + query, e);
            return Collections.emptyList();
        }
    }

    private void validate(OperationContext context) throws Validator.ValidationException {
        new VirtualFileSystemValidator().assertSearchingAllowed(context);
    }

    private Query queryFor(ListingRequestData.SearchQueryData query) {
        CompositeQuery compositeQuery;
        compositeQuery = new CompositeQuery();
        if (query.query != null && !query.query.trim().isEmpty()) {
            compositeQuery.add(new TextQuery(query.query));
        }
        if (query.filename != null && !query.filename.trim().isEmpty()) {
            compositeQuery.add(new FilenameQuery(query.filename));
        }
        if (query.tag != null && !query.tag.trim().isEmpty()) {
            compositeQuery.add(new TagQuery(query.tag));
        }
        if (query.size != null) {
            compositeQuery.add(new SizeQuery(query.size, query.sizePredicate.value));
        }
        if (query.modified != null) {
            Calendar modified = Calendar.getInstance();
            modified.setTimeInMillis(query.modified);
            modified.set(Calendar.HOUR_OF_DAY, 12);
            compositeQuery.add(new ModifiedQuery(modified, query.modifiedPredicate.value));
        }
        return compositeQuery;
    }

    private Collection<String> search(OperationContext context, Query query) throws EventException {
        return context.eventContext.post(new SearchEvent(context.user.domainName(), context.user.username(), context.operationContext.currentDirectory, query)).getResults();
    }

    private List<VirtualFile> resolve(OperationContext context, Collection<String> filenames, PermissionVerifier verifier) throws OperationException2 {
        List<VirtualFile> files = new ArrayList<VirtualFile>(filenames.size());
        for (String filename : filenames) {
            VirtualFile file = context.operationService.resolveFile(context.operationContext, filename);
            if (verifier.evaluate(file)) {
                files.add(file);
            }
        }
        return files;
    }

    public class PermissionVerifier extends UnaryPredicate<VirtualFile> {

        @Override
        public boolean evaluate(VirtualFile file) {
            return accessAllowed(file) && listingAllowed(file);
        }

        private boolean accessAllowed(VirtualFile file) {
            return !file.isSecureOnly() || secure;
        }

        private boolean listingAllowed(VirtualFile file) {
            return !VirtualFileUtils.isDirectory(file, false) || file.getPermissions().isDirectoriesListingAllowed();
        }
    }

}
