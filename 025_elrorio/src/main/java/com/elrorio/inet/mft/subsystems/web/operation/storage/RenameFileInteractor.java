package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.RenameFailedException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import javax.servlet.http.HttpServletRequest;

public class RenameFileInteractor extends AbstractInteractor<String, FileInfo> {

    private final String sourcePath;
    private static final String[] errorMessages;

    // Decodes the packed string constants.
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ' ';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (94 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        errorMessages = strings;
    }

    public RenameFileInteractor(HttpServletRequest request, String sourcePath) {
        super(request);
        this.sourcePath = sourcePath;
    }

    @Override
    public FileInfo call(String targetPath, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(sourcePath, targetPath);
            return asFileInfo(context.operationService.renameFile(context.operationContext, sourcePath, targetPath));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (RenameFailedException e) {
            throw new Validator.ValidationException(errorMessages[1]);
        } catch (Exception e) {
            throw new Validator.ValidationException(errorMessages[0]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String sourcePath, String targetPath) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(sourcePath);
        validator.assertFilenameValid(targetPath);
    }

}
