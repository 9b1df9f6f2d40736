package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.filetransfer.AccountScope;
import com.elrorio.util.EventException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TagFileInteractor implements Interactor<TagFileData, Void> {

    private static final String errorMessage;

    @Override
    public Void call(TagFileData requestData, OperationContext context) throws OperationException, ValidationException {
        try {
            validate(requestData);
            String[] paths = requestData.paths;
            Set<String> tags = requestData.tags.isEmpty() ? Collections.<String>emptySet() : new HashSet<String>(Arrays.asList(QuotedKeywordParser.parse(requestData.tags)));
            if (paths.length == 1) {
                context.operationService.setKeywords(context.operationContext, paths[0], tags);
            } else {
                for (String path : paths) {
                    Set<String> existingTags = keywordsFor(path, context);
                    existingTags.addAll(tags);
                    context.operationService.setKeywords(context.operationContext, path, existingTags);
                }
            }
        } catch (ValidationException e) {
            throw e;
        } catch (EventException e) {
            throw new ValidationException(errorMessage);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
        return null;
    }

    private void validate(TagFileData requestData) throws ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(requestData.paths);
    }

    private Set<String> keywordsFor(String path, OperationContext context) throws Exception {
        VirtualFile f = context.operationService.getFile(context.operationContext, path);
        Account ac = context.user.accountFor(context.user.username());
        return context.eventContext.process(new AccountScope(context.user.domainName(), ac, f)).keywords();
    }

    // Decodes the encoded error message.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (53 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }
}
