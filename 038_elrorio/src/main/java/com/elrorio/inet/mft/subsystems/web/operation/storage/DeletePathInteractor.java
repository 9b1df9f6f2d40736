package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.PathOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeletePathInteractor implements Interactor<String[], Void> {

    private final boolean recursive;
    private static final String[] errorMessages;

    // Decodes the string table: length-prefixed parts, each XOR-masked.
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = ' ';
        int offset = -1;
        while (true) {
            offset++;
            char[] c = encoded.substring(offset, offset + partLength).toCharArray();
            int i = 0;
            do {
                int k = i % 7;
                c[i] = (char) (c[i] ^ (6 ^ (k == 0 ? 60 :
                        k == 1 ? 6 :
                                k == 2 ? 116 :
                                        k == 3 ? 30 :
                                                k == 4 ? 113 :
                                                        k == 5 ? 125 :
                                                                10)));
                i++;
            } while (i < c.length);
            strings[count++] = new String(c).intern();
            if ((offset += partLength) >= length)
                break;
            partLength = encoded.charAt(offset);
        }
        errorMessages = strings;
    }

    public DeletePathInteractor(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    public Void call(String[] paths, OperationContext context) throws Validator.ValidationException, OperationException {
        String[] markers = AbstractInteractor.getMarkers();
        try {
            validate(paths);
            for (String path : paths) {
                context.operationService.delete(context.operationContext, path, recursive);
                if (markers != null)
                    break;
            }
            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (PathOperationException e) {
            throw new Validator.ValidationException(errorMessages[1]);
        } catch (Exception e) {
            throw new Validator.ValidationException(errorMessages[0]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String[] paths) throws Validator.ValidationException {
        VirtualFileSystemValidator v = new VirtualFileSystemValidator();
        v.assertFilenameValid(paths);
    }
}
