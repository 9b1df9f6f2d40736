package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.KeywordsEvent;
import com.elrorio.inet.mft.operation.OperationFailureException;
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
    public Void call(TagFileData tagFileData, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(tagFileData);

            String[] paths = tagFileData.paths;
            Set<String> newTags = !tagFileData.tags.isEmpty() ? new HashSet<>(Arrays.asList(QuotedKeywordParser.parse(tagFileData.tags))) : Collections.emptySet();
            // a single file gets exactly the given tags; several files keep their tags and gain the given ones
            if (paths.length == 1) {
                context.userSession.setKeywords(paths[0], newTags);
            } else {
                for (String path : paths) {
                    Set<String> tags = keywordsFor(path, context);
                    tags.addAll(newTags);
                    context.userSession.setKeywords(path, tags);
                }
            }

        } catch (Validator.ValidationException e) {
            throw e;
        } catch (OperationFailureException e) {
            throw new Validator.ValidationException(errorMessage);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }

        return null;
    }

    private void validate(TagFileData tagFileData) throws Validator.ValidationException {
        new VirtualFileSystemValidator().assertFilenameValid(tagFileData.paths);
    }

    private Set<String> keywordsFor(String path, OperationContext context) throws Exception {
        VirtualFile file = context.userSession.getFile(path);
        Account account = context.user.accountFor(context.user.username());
        return context.eventContext.post(new KeywordsEvent(context.user.domainName(), account, file)).keywords();
    }

    private static final String errorMessage =
               "".intern();

}
