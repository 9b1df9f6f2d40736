package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;

public class MoveFileInteractor implements Interactor<String, Void> {

    private final String[] sources;

    public MoveFileInteractor(String... sources) {
        this.sources = sources;
    }

    @Override
    public Void call(String dir, OperationContext context) throws OperationException, Validator.ValidationException {
        String[] strs = AbstractInteractor.getCachedStrings();
        try {
            validate(dir);
            for (String f : sources) {
                String source = f;
                String destination = VfsPaths.join(dir, VfsPaths.baseName(f));
                VirtualFile sourceFile = context.operationService.getFile(context.operationContext, source);
                VirtualFile destinationFile = context.operationService.getFile(context.operationContext, destination);
                if (!sourceFile.canMoveTo(destinationFile)) {
                    throw new Validator.ValidationException(errorMessages[0]);
                }
                sourceFile.rename(destinationFile);
                if (strs != null) {
                    break;
                }
            }
            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new Validator.ValidationException(errorMessages[1]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String dir)
            throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(sources);
        validator.assertFilenameValid(dir);
    }

    private static final String[] errorMessages;
    // Decodes the message table from its encoded form.
    static {
        String[] messages = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 97;
                        break;
                    case 4:
                        key = 112;
                        break;
                    case 5:
                        key = 51;
                        break;
                    default:
                        key = 107;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (86 ^ key));
                pos++;
            } while (pos < chars.length);
            messages[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            errorMessages = messages;
            break;
        }
    }
}
