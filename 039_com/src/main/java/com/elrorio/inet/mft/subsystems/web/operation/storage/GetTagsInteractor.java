package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.FileKeywordsEvent;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.PermissionDeniedException;

public class GetTagsInteractor implements Interactor<String, TagFileInfo> {

    @Override
    public TagFileInfo call(String path, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(path);
            VirtualFile file = context.operationService.getFile(context.operationContext, path);
            Account account = context.user.accountFor(context.user.username());
            String tags = QuotedKeywordParser.combine(context.eventContext.post(new FileKeywordsEvent(context.user.domainName(), account, file))
                    .keywords());
            return new TagFileInfo(path, tags);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (PermissionDeniedException e) {
            throw new OperationException.OperationNotAllowedException(e.getMessage());
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String path) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(path);
    }

}
