package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.DirectoryCreationException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class MakeDirInteractor implements Interactor<String, String> {

    private static final String[] messages;

    // XOR-decodes the embedded string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ' ';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (118 ^ mask));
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

    @Override
    public String call(String dir, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(dir);
            return context.operationService.makeDirectory(context.operationContext, dir).getPath();
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (DirectoryCreationException dce) {
            throw new Validator.ValidationException(messages[1]);
        } catch (AccessDeniedException ade) {
            throw new Validator.ValidationException(messages[0]);
        } catch (Exception e) {
            throw new Validator.ValidationException(messages[2]);
        } catch (Throwable err) {
            throw OperationException.wrap(err);
        }
    }

    private void validate(String dir) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertDirNameValid(dir);
    }
}
