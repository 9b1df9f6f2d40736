package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.SpecificOperationException;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.FileWriteException;
import com.elrorio.inet.vfs.VfsPaths;

import javax.servlet.http.HttpServletRequest;

public class ChangeDirInteractor extends AbstractInteractor<String, FileInfo> {

    public ChangeDirInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public FileInfo call(String dirName, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(dirName, context);

            return asFileInfo(context.userSession.changeDirectory(dirName));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (SpecificOperationException e) {
            throw new Validator.ValidationException(strings4[2]);
        } catch (WrappedOperationException e) {
            throw new Validator.ValidationException(strings4[0]);
        } catch (Exception e) {
            throw new Validator.ValidationException(strings4[1]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }


    private void validate(String dirName,OperationContext context) throws Validator.ValidationException, FileWriteException{
        VirtualFileSystemValidator virtualFileSystemValidator = new VirtualFileSystemValidator();
        virtualFileSystemValidator.assertDirNameValid(dirName);

        if (!VfsPaths.isRoot(dirName)) {
            virtualFileSystemValidator.assertBrowsingAllowed(dirName, context);
        }
    }

    private static final String[] strings4;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (55 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            strings4 = decoded;
            break;
        }
    }
}
