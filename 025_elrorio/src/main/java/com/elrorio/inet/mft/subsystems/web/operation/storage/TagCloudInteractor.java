package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.TagFrequencyEvent;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.EventException;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

public class TagCloudInteractor extends AbstractInteractor<Void, TagCloudInfo> {
    
    private static final String logTag;

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (115 ^ mask));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }

    public TagCloudInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public TagCloudInfo call(Void data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            return asInfo(documentTagFrequency(context));
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private Map<String, Integer> documentTagFrequency(OperationContext context) {
        try {
            return context.eventContext.post(new TagFrequencyEvent(context.user.domainName(), context.user.username())).getFrequencies();
        } catch (EventException e) {
            log(Level.CONFIG, logTag, e);
            return Collections.emptyMap();
        }
    }

    private TagCloudInfo asInfo(Map<String, Integer> tags) {
        TagCloudInfo tagCloudInfo = new TagCloudInfo();
        for (Map.Entry<String, Integer> tag : tags.entrySet()) {
            tagCloudInfo.add(QuotedKeywordParser.combine(tag.getKey()), tag.getValue());
        }
        return tagCloudInfo;
    }
    
}
