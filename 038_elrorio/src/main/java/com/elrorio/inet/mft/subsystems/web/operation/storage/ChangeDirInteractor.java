package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.DirectoryOperationException;
import com.elrorio.inet.mft.operation.PathOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsPaths;

import javax.servlet.http.HttpServletRequest;

public class ChangeDirInteractor extends AbstractInteractor<String, FileInfo> {

    private static final String[] validationMessages;

    // Decodes the string table: length-prefixed parts, each XOR-masked.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u001d';
        int offset = -1;
        while (true) {
            offset++;
            char[] c = encoded.substring(offset, offset + partLength).toCharArray();
            int i = 0;
            do {
                int k = i % 7;
                c[i] = (char) (c[i] ^ (10 ^ (k == 0 ? 54 :
                        k == 1 ? 47 :
                                k == 2 ? 103 :
                                        k == 3 ? 28 :
                                                k == 4 ? 65 :
                                                        k == 5 ? 1 :
                                                                8)));
                i++;
            } while (i < c.length);
            strings[count++] = new String(c).intern();
            if ((offset += partLength) >= length)
                break;
            partLength = encoded.charAt(offset);
        }
        validationMessages = strings;
    }

    public ChangeDirInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public FileInfo call(String dir, OperationContext context) throws Validator.ValidationException, OperationException {
        try {
            validate(dir, context);
            return asFileInfo(context.operationService.changeDirectory(context.operationContext, dir));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (DirectoryOperationException e) {
            throw new Validator.ValidationException(validationMessages[0]);
        } catch (PathOperationException e) {
            throw new Validator.ValidationException(validationMessages[2]);
        } catch (Exception e) {
            throw new Validator.ValidationException(validationMessages[1]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String dir, OperationContext context) throws Validator.ValidationException, VfsException {
        VirtualFileSystemValidator v = new VirtualFileSystemValidator();
        try {
            v.assertDirNameValid(dir);
            if (!VfsPaths.isRoot(dir))
                v.assertBrowsingAllowed(dir, context);
        } catch (Validator.ValidationException e) {
            throw passThrough(e);
        }
    }

    private static Validator.ValidationException passThrough(Validator.ValidationException e) {
        return e;
    }
}
