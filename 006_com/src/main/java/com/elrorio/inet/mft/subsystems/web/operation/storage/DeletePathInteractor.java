package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeletePathInteractor implements Interactor<String[], Void> {

    private final boolean recursive;

    public DeletePathInteractor(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    public Void call(String[] files, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(files);
            for (String file : files) {
                context.userSession.delete(file, recursive);
            }
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (WrappedOperationException t) {
            throw new Validator.ValidationException(messages[0]);
        } catch (Exception e) {
            throw new Validator.ValidationException(messages[1]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        return null;
    }

    private void validate(String[] files) throws Validator.ValidationException {
        new VirtualFileSystemValidator().assertFilenameValid(files);
    }

    private static final String[] messages = decode("", 33, 2);

    // Reverses the XOR encoding of the packed string constants; each further entry's length is the character before it
    private static String[] decode(String packed, int firstLength, int count) {
        int[] key = {4, 80, 97, 81, 52, 123, 96};
        String[] result = new String[count];
        int resultIndex = 0;
        int length = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (1 ^ key[index % 7]));
                index++;
            } while (index < chars.length);
            result[resultIndex++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return result;
            }
            length = packed.charAt(offset);
        }
    }
}
