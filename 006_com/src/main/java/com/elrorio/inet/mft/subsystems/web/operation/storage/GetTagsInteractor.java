package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.KeywordsEvent;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.NotAllowedException;

public class GetTagsInteractor implements Interactor<String, TagFileInfo> {
    @Override
    public TagFileInfo call(String filename, OperationContext context) throws
            OperationException,
            Validator.ValidationException {
        try {
            validate(filename);
            VirtualFile file = context.userSession.resolveFile(filename);
            Account account = context.user.accountFor(context.user.username());

            String tags = QuotedKeywordParser.combine(context.eventContext.post(
                    new KeywordsEvent(context.user.domainName(), account, file)).keywords());

            return new TagFileInfo(filename, tags);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (NotAllowedException e) {
            throw new OperationException.OperationNotAllowedException(e.getMessage());
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String filename) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(filename);
    }
}
