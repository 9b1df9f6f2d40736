package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VirtualFiles;

public class MoveFileInteractor implements Interactor<String, Void> {

    private final String[] sources;

    public MoveFileInteractor(String... sources) {
        this.sources = sources;
    }

    @Override
    public Void call(String target, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(target);
            for (String source : sources) {
                String dest = VirtualFiles.join(target, VirtualFiles.getName(source));
                context.operationService.moveFile(context.operationContext, source, dest);
            }
            return null;
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (OperationFailedException e) {
            throw new Validator.ValidationException(messages[0]);
        } catch (Exception e) {
            throw new Validator.ValidationException(messages[1]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String target) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(sources);
        validator.assertFilenameValid(target);
    }

    // message texts are XOR-encoded and decoded once when the class loads
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 31;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (123 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }
}
