package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.OperationValidationException;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileSystemException;

import javax.servlet.http.HttpServletRequest;

public class ChangeDirInteractor extends AbstractInteractor<String, FileInfo> {
    private static final String[] messages;

    // Message strings are stored as XOR-masked, length-prefixed chunks and decoded on class load.
    static {
        String packed = "";
        String[] decoded = new String[3];
        int count = 0;
        int length = packed.length();
        int chunkLength = 29;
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
        int[] masks = {85, 53, 39, 70, 42, 77, 120};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 29 ^ masks[i % 7];
        }
        return new String(chars).intern();
    }

    public ChangeDirInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public FileInfo call(String s, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(s, context);
            return asFileInfo(context.operationService.changeDirectory(context.operationContext, s));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (OperationValidationException e) {
            throw new Validator.ValidationException(messages[1]);
        } catch (TaggedOperationException e) {
            throw new Validator.ValidationException(messages[2]);
        } catch (Exception e) {
            throw new Validator.ValidationException(messages[0]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String dirname, OperationContext context) throws Validator.ValidationException, VirtualFileSystemException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertDirNameValid(dirname);
        if (!PathUtils.isEmptyPath(dirname)) {
            validator.assertBrowsingAllowed(dirname, context);
        }
    }
}
