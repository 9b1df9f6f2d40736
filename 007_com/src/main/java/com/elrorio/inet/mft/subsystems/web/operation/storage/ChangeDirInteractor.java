package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.InvalidFilenameException;
import com.elrorio.inet.mft.operation.RemoteOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VirtualFileSystemException;
import com.elrorio.inet.vfs.VfsPaths;

import javax.servlet.http.HttpServletRequest;

public class ChangeDirInteractor extends AbstractInteractor<String, FileInfo> {

    private static final String[] errorMessages;

    // Decodes the obfuscated string table; each chunk after the first is prefixed by its length.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u001e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (74 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        errorMessages = decoded;
    }

    public ChangeDirInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public FileInfo call(String path, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(path, context);
            return asFileInfo(context.operationService.changeDirectory(context.operationContext, path));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (InvalidFilenameException e) {
            throw new Validator.ValidationException(errorMessages[1]);
        } catch (RemoteOperationException e) {
            throw new Validator.ValidationException(errorMessages[0]);
        } catch (Exception e) {
            throw new Validator.ValidationException(errorMessages[2]);
        } catch (Throwable throwable) {
            throw OperationException.wrap(throwable);
        }
    }

    private void validate(String path, OperationContext context) throws Validator.ValidationException, VirtualFileSystemException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        try {
            validator.assertDirNameValid(path);
            if (!VfsPaths.isRoot(path)) {
                validator.assertBrowsingAllowed(path, context);
            }
        } catch (Validator.ValidationException e) {
            throw sameValidationException(e);
        }
    }

    private static Validator.ValidationException sameValidationException(Validator.ValidationException e) {
        return e;
    }
}
