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

    private static final String[] messages;

    // XOR-decodes the embedded string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0012';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (55 ^ mask));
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
    public List<Form> call(String contextName, OperationContext context) throws OperationException, Validator.ValidationException {
        String flag = AbstractInteractor.flowToken();
        validate(contextName, context);
        try {
            HttpConfiguration config = context.operationConfiguration.httpConfigurations.getConfiguration(contextName);
            List<Form> forms = new ArrayList<>();
            for (Form form : config.getUploadForms()) {
                if (form.isEnabled() && (form.getGroup() == null || groupExists(contextName, context, form))) {
                    forms.add(form);
                }
                if (flag == null) {
                    break;
                }
            }
            return forms;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    protected void validate(String contextName, OperationContext context) throws Validator.ValidationException {
        Validator.Util.assertStringValid(contextName, messages[1]);
        try {
            context.operationConfiguration.contextRegistry.find(contextName);
        } catch (LookupException ignored) {
            throw new Validator.ValidationException(messages[0]);
        }
    }

    private boolean groupExists(String contextName, OperationContext context, Form form) {
        try {
            context.operationConfiguration.groupRegistry.findGroup(contextName, form.getGroup());
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
