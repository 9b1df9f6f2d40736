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
    public List<Form> call(String requestUri, OperationContext context) throws OperationException, Validator.ValidationException {
        String[] strs = AbstractInteractor.getCachedStrings();
        validate(requestUri, context);
        try {
            HttpConfiguration httpConfiguration = context.server.httpConfigurations.configurationFor(requestUri);
            List<Form> result = new ArrayList<>();
            for (Form form : httpConfiguration.getUploadForms()) {
                if (form.isEnabled() && (form.getGroup() == null || groupExists(requestUri, context, form))) {
                    result.add(form);
                }
                if (strs != null) {
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private static final String[] errorMessages;

    protected void validate(String requestUri, OperationContext context) throws Validator.ValidationException {
        Validator.Util.assertStringValid(requestUri, errorMessages[0]);
        try {
            context.server.lookupService.lookup(requestUri);
        } catch (LookupException e) {
            throw new Validator.ValidationException(errorMessages[1]);
        }
    }

    private boolean groupExists(String requestUri, OperationContext ctx, Form form) {
        try {
            ctx.server.groupService.findGroup(requestUri, form.getGroup());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Decodes the message table from its encoded form.
    static {
        String[] messages = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0012';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 17;
                        break;
                    case 4:
                        key = 84;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 116;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (37 ^ key));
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
