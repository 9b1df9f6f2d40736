package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.FileKeywordsEvent;
import com.elrorio.inet.mft.operation.OperationException2;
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

    private static final String errorMessage;

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (29 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }

    @Override
    public Void call(TagFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
            try {
                validate(data);
                String[] paths = data.paths;
                Set<String> extras = (!data.tags.isEmpty())
                        ? new HashSet<String>(Arrays.asList(QuotedKeywordParser.parse(data.tags)))
                        : Collections.<String>emptySet();
                if (paths.length == 1) {
                    context.operationService.setKeywords(context.operationContext, paths[0], extras);
                    return null;
                } else {
                    for (String path : paths) {
                        Set<String> tags = keywordsFor(path, context);
                        tags.addAll(extras);
                        context.operationService.setKeywords(context.operationContext, path, tags);
                    }
                }

            } catch (Validator.ValidationException e) {
                throw e;
            } catch (OperationException2 e) {
                throw new Validator.ValidationException(errorMessage);
            } catch (Throwable e) {
                throw OperationException.wrap(e);
            }
        return null;
    }

    private void validate(TagFileData data) throws Validator.ValidationException {
        new VirtualFileSystemValidator().assertFilenameValid(data.paths);
    }

    private Set<String> keywordsFor(String path, OperationContext context) throws Exception {
        VirtualFile file = context.operationService.resolveFile(context.operationContext, path);
        Account account = context.user.accountFor(context.user.username());
        return context.eventContext.post(new FileKeywordsEvent(context.user.domainName(), account, file)).getKeywords();
    }

}
