package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.SpecificOperationException;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.FileWriteException;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;

public class GetPathInfoInteractor extends AbstractInteractor<String, FileInfo> {

    public GetPathInfoInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public FileInfo call(String path, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(path, context);

            VirtualFile file = context.userSession.resolveFile(path);

            return asFileInfo(file);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (SpecificOperationException e) {
            throw new Validator.ValidationException(errorMessages[1]);
        } catch (WrappedOperationException e) {
            throw new Validator.ValidationException(errorMessages[2]);
        } catch (Exception e) {
            throw new Validator.ValidationException(errorMessages[0]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }

    }

    private void validate(String path, OperationContext context) throws Validator.ValidationException, FileWriteException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        try {
            validator.assertFilenameValid(path);
            validator.assertDirNameValid(path);
            if (!VfsPaths.isRoot(path)) {
                validator.assertBrowsingAllowed(path, context);
            }
        } catch (Validator.ValidationException e) {
            throw passThrough(e);
        }
    }

    private static Validator.ValidationException passThrough(Validator.ValidationException exception) {
        return exception;
    }

    private static final String[] errorMessages;

    // Unpacks the message table: length-prefixed segments, each decoded with key 111.
    static {
        String[] result = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\u0019';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 0x47;
                        break;
                    case 1:
                        mask = 0x6E;
                        break;
                    case 2:
                        mask = 0x24;
                        break;
                    case 3:
                        mask = 0x40;
                        break;
                    case 4:
                        mask = 0x21;
                        break;
                    case 5:
                        mask = 0x70;
                        break;
                    default:
                        mask = 0x54;
                        break;
                }
                chars[index] ^= 111 ^ mask;
                index++;
            } while (index < chars.length);
            result[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        errorMessages = result;
    }

}
