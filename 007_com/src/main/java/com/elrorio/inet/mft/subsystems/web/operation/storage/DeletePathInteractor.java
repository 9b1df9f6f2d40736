package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.RemoteOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeletePathInteractor implements Interactor<String[], Void> {

    private final boolean recursive;
    private static final String[] errorMessages;

    public DeletePathInteractor(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    public Void call(String[] arg, OperationContext context) throws OperationException, Validator.ValidationException {
        String[] markers = AbstractInteractor.getMarkers();
        try {
            validate(arg);
            String[] paths = arg;
            int count = paths.length;
            for (int index = 0; index < count; index++) {
                String path = paths[index];
                context.operationService.deletePath(context.operationContext, path, recursive);

                if (markers != null) {
                    break;
                }
            }
            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (RemoteOperationException e) {
            throw new Validator.ValidationException(errorMessages[0]);
        } catch (Exception e) {
            throw new Validator.ValidationException(errorMessages[1]);
        } catch (Throwable throwable) {
            throw OperationException.wrap(throwable);
        }
    }

    private void validate(String[] arg) throws Validator.ValidationException {
        new VirtualFileSystemValidator().assertFilenameValid(arg);
    }

    // Decodes the obfuscated string table; each chunk after the first is prefixed by its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '!';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (20 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        errorMessages = decoded;
    }
}
