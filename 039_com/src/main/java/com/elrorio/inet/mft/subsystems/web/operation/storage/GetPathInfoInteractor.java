package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.ValidationException;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.PathUtils;

import javax.servlet.http.HttpServletRequest;

public class GetPathInfoInteractor extends AbstractInteractor<String, FileInfo> {

    private static final String[] MESSAGES = new String[3];

    public GetPathInfoInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public FileInfo call(String path, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(path, context);
            return asFileInfo(context.operationService.getFile(context.operationContext, path));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (ValidationException e) {
            throw new Validator.ValidationException(MESSAGES[1]);
        } catch (TaggedOperationException e) {
            throw new Validator.ValidationException(MESSAGES[0]);
        } catch (Exception e) {
            throw new Validator.ValidationException(MESSAGES[2]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String path, OperationContext context) throws Validator.ValidationException, VfsException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(path);
        validator.assertDirNameValid(path);
        if (!PathUtils.isEmptyPath(path)) validator.assertBrowsingAllowed(path, context);
    }

    // message texts are stored encoded and decoded once when the class loads
    static {
        decode("", '\u001a', 31, MESSAGES, 0);
    }

    // each chunk after the first is prefixed by a char holding its length
    private static int decode(String packed, int firstLength, int key, String[] target, int index) {
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) return index;
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0: return 10;
            case 1: return 104;
            case 2: return 61;
            case 3: return 64;
            case 4: return 79;
            case 5: return 85;
            default: return 60;
        }
    }
}
