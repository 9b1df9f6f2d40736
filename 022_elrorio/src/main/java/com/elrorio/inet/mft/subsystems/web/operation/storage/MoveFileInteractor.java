package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VfsPaths;

public class MoveFileInteractor implements Interactor<String, Void> {

    private final String[] sources;

    private static final String[] messages;

    // XOR-decodes the embedded string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (35 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    public MoveFileInteractor(String... sources) {
        this.sources = sources;
    }

    @Override
    public Void call(String target, OperationContext context) throws OperationException, Validator.ValidationException {
        String flag = AbstractInteractor.flowToken();
        try {
            validate(target);
            for (String source : sources) {
                String dest = String.format(messages[0], target, VfsPaths.baseName(source));
                context.operationService.moveFile(context.operationContext, source, dest);
                if (flag == null) {
                    break;
                }
            }
            return null;
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (AccessDeniedException ade) {
            throw new Validator.ValidationException(messages[1]);
        } catch (Exception e) {
            throw new Validator.ValidationException(messages[2]);
        } catch (Throwable err) {
            throw OperationException.wrap(err);
        }
    }

    private void validate(String target) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(sources);
        validator.assertFilenameValid(target);
    }
}
