package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.InvalidNameException;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class MakeDirInteractor implements Interactor<String, String> {

    @Override
    public String call(String dirname, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(dirname);
            return context.operationService.makeDirectory(context.operationContext, dirname).getPath();
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (InvalidNameException e) {
            throw new Validator.ValidationException(messages[0]);
        } catch (OperationFailedException e) {
            throw new Validator.ValidationException(messages[2]);
        } catch (Exception e) {
            throw new Validator.ValidationException(messages[1]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String dirname) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertDirNameValid(dirname);
    }

    // message texts are XOR-encoded and decoded once when the class loads
    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 30;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (44 ^ mask));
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
