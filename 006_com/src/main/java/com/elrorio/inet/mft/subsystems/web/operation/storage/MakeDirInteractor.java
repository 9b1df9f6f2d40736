package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.RemoteOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class MakeDirInteractor implements Interactor<String, String> {

    @Override
    public String call(String dirPath, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(dirPath);
            return context.operationService.createNode(context.operationContext, dirPath, false).getPath();
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (RemoteOperationException e) {
            throw new Validator.ValidationException(errorMessages[2]);
        } catch (OperationException2 e) {
            throw new Validator.ValidationException(errorMessages[0]);
        } catch (Exception e) {
            throw new Validator.ValidationException(errorMessages[1]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String dirPath) throws Validator.ValidationException {
        new VirtualFileSystemValidator().assertDirNameValid(dirPath);
    }

    private static final String[] errorMessages;
    // Decodes the message table from its encoded form.
    static {
        String[] messages = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = ' ';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 95;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 88;
                        break;
                    case 4:
                        key = 63;
                        break;
                    case 5:
                        key = 45;
                        break;
                    default:
                        key = 53;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (113 ^ key));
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
