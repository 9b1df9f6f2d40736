package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.filetransfer.KeyValueMapping;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;
import com.elrorio.util.ProcessingException;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

public class TagCloudInteractor extends AbstractInteractor<Void, TagCloudInfo> {

    private static final String logTag;

    public TagCloudInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public TagCloudInfo call(Void v, OperationContext context) throws OperationException, ValidationException {
        try {
            Map<String, Integer> frequencies = documentTagFrequency(context);
            return asInfo(frequencies);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private Map<String, Integer> documentTagFrequency(OperationContext context) {
        try {
            return context.eventContext.process(new KeyValueMapping(context.user.domainName(), context.user.username())).tagFrequencies();
        } catch (ProcessingException e) {
            log(Level.CONFIG, logTag, e);
            return Collections.emptyMap();
        }
    }

    private TagCloudInfo asInfo(Map<String, Integer> frequencyMap) {
        TagCloudInfo info = new TagCloudInfo();
        for (Map.Entry<String, Integer> entry : frequencyMap.entrySet()) {
            info.add(QuotedKeywordParser.combine(entry.getKey()), entry.getValue());
        }
        return info;
    }

    // Decodes the encoded log message.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (113 ^ mask));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }
}
