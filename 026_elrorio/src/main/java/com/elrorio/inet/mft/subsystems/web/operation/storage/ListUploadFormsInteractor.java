package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.LookupException;

import java.util.ArrayList;
import java.util.List;

public class ListUploadFormsInteractor implements Interactor<String, List<Form>> {

    @Override
    public List<Form> call(String serverId, OperationContext context) throws OperationException, Validator.ValidationException {
        validate(serverId, context);

        try {
            HttpConfiguration configuration = context.server.httpService.getConfiguration(serverId);
            Form[] uploadForms = configuration.getUploadForms();
            List<Form> availableForms = new ArrayList<>();
            for (Form form : uploadForms) {
                if (!form.isEnabled()) {
                    continue;
                }
                if (form.getGroup() != null && !groupExists(serverId, context, form)) {
                    continue;
                }
                availableForms.add(form);
            }
            return availableForms;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    protected void validate(String serverId, OperationContext context) throws Validator.ValidationException {
        Validator.Util.assertStringValid(serverId, messages[0]);
        try {
            context.server.serverService.getServer(serverId);
        } catch (LookupException e) {
            throw new Validator.ValidationException(messages[1]);
        }
    }

    private boolean groupExists(String serverId, OperationContext context, Form form) {
        try {
            context.server.groupService.getGroup(serverId, form.getGroup());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // message texts are XOR-encoded and decoded once when the class loads
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 18;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (122 ^ mask));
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
