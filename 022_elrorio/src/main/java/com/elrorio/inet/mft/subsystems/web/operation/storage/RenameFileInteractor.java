package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;

public class RenameFileInteractor extends AbstractInteractor<String, FileInfo> {

    private final String sourcePath;

    private static final String[] errorMessages;

    public RenameFileInteractor(HttpServletRequest request, String sourcePath) {
        super(request);
        this.sourcePath = sourcePath;
    }

    @Override
    public FileInfo call(String destinationPath, OperationContext operationContext) throws OperationException, ValidationException {
        try {
            validate(sourcePath, destinationPath);
            VirtualFile f = operationContext.operationService.rename(operationContext.operationContext, sourcePath, destinationPath);
            return asFileInfo(f);
        } catch (ValidationException e) {
            throw e;
        } catch (AccessDeniedException e) {
            throw new ValidationException(errorMessages[0]);
        } catch (Exception e) {
            throw new ValidationException(errorMessages[1]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String sourcePath, String destinationPath) throws ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(sourcePath);
        validator.assertFilenameValid(destinationPath);
    }

    // Decodes the length-prefixed segments of the packed message table.
    static {
        String[] messages = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '!';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (23 ^ mask));
                index++;
            } while (index < chars.length);
            messages[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            errorMessages = messages;
            break;
        }
    }
}
