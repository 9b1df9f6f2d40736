package com.elrorio.inet.mft.subsystems;

import com.elrorio.Record;
import com.elrorio.RecordValidator;
import com.elrorio.inet.mft.subsystems.ValidationException;
import com.elrorio.inet.HttpClient;
import com.elrorio.inet.HttpRequester;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Preconditions;

import java.util.Map;

public class ServerLicenseValidator implements RecordValidator {

    private static final String[] STRINGS;
    private static final int TIMEOUT = 10000;
    private final String url;
    private final Map<String, OptionValidator> handlersByType;

    static {
        String[] literals = new String[3];
        literals[0] = decode("");
        literals[2] = decode("");
        literals[1] = decode("");
        STRINGS = literals;
    }

    public ServerLicenseValidator(String url, OptionValidator... handlers) {
        Preconditions.checkNotNull((Object) url);
        this.url = url;

        handlersByType = CollectionUtils.newMap();
        registerHandlers(handlers);
    }

    @Override
    public void validate(Record record) throws ValidationException {
        Preconditions.checkNotNull(record);

        Preconditions.checkArgument(record instanceof ServerLicense, STRINGS[0] + record.getClass());

        try {
            String serverLicenseType = ((ServerLicense) record).getType();
            OptionValidator optionValidator = handlersByType.get(serverLicenseType);
            if (optionValidator != null) {
                String response = fetchLicenseResponse();
                optionValidator.validate(response);
            }
        } catch (Throwable t) {
            throw ValidationException.wrap(t);
        }
    }

    private String fetchLicenseResponse() throws Exception {
        HttpClient client = new HttpClient();
        client.setTimeout(TIMEOUT);

        HttpRequester requester = new HttpRequester(client);
        return requester.get(url).getBody().trim();
    }

    @Override
    public String toString() {
        return STRINGS[1] + url + '\'' +
                STRINGS[2] + handlersByType +
                '}';
    }

    private void registerHandlers(OptionValidator[] handlers) {
        int flag = OptionValidator.flag;
        OptionValidator[] arr = handlers;
        int second = arr.length;
        int len = 0;

        if (0 < second) {
            do {
                OptionValidator handler = arr[len];
                handlersByType.put(handler.name, handler);
                if (flag != 0) {
                    break;
                }
            } while (++len < second);
        }
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
