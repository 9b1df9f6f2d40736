package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.KeywordsRequest;
import com.elrorio.inet.mft.operation.BaseOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TagFileInteractor implements Interactor<TagFileData, Void> {

    @Override
    public Void call(TagFileData request, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(request);
            String[] paths = request.paths;
            Set<String> keywords;
            try {
                keywords = !request.tags.isEmpty()
                        ? new HashSet<String>(Arrays.asList(QuotedKeywordParser.parse(request.tags)))
                        : Collections.<String>emptySet();
                // a single file gets exactly the given tags; several files keep their tags and gain the given ones
                if (paths.length == 1) {
                    context.operationService.setKeywords(context.operationContext, paths[0], keywords);
                } else {
                    for (String path : paths) {
                        Set<String> existingKeywords = keywordsFor(path, context);
                        existingKeywords.addAll(keywords);
                        context.operationService.setKeywords(context.operationContext, path, existingKeywords);
                    }
                }
            } catch (Validator.ValidationException e) {
                throw e;
            }
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (BaseOperationException e) {
            throw new Validator.ValidationException(validationMessage);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        return null;
    }

    private void validate(TagFileData data) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(data.paths);
    }

    private Set<String> keywordsFor(String path, OperationContext context) throws Exception {
        VirtualFile virtualFile = context.operationService.getFile(context.operationContext, path);
        Account account = context.user.accountFor(context.user.username());
        KeywordsRequest request = new KeywordsRequest(context.user.domainName(),
                account, virtualFile);
        return context.eventContext.post(request).getKeywords();
    }

    private static final String validationMessage = "";
}
