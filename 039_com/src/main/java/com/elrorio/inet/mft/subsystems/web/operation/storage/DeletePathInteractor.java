package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeletePathInteractor implements Interactor<String[], Void> {

    private final boolean recursive;
    private static final String[] messages;

    // Message strings are stored as XOR-masked, length-prefixed chunks and decoded on class load.
    static {
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int length = packed.length();
        int chunkLength = 33;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength));
            if ((offset += chunkLength) < length) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        messages = decoded;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int[] masks = {9, 79, 69, 39, 31, 12, 102};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 127 ^ masks[i % 7];
        }
        return new String(chars).intern();
    }

    public DeletePathInteractor(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    public Void call(String[] paths, OperationContext context)
            throws OperationException, Validator.ValidationException {
        int[] cm = AbstractInteractor.flags();
        try {
            validate(paths);
            for (String path : paths) {
                context.operationService.delete(context.operationContext, path, recursive);
                if (cm == null) break;
            }
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (TaggedOperationException e) {
            throw new Validator.ValidationException(messages[0]);
        } catch (Exception e) {
            throw new Validator.ValidationException(messages[1]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
        return null;
    }

    private void validate(String[] paths) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(paths);
    }
}
