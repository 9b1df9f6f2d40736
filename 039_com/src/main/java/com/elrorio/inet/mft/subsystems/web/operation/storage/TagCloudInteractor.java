package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.StringPairCounts;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.EventException;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

public class TagCloudInteractor extends AbstractInteractor<Void, TagCloudInfo> {

    public TagCloudInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public TagCloudInfo call(Void request, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            return asInfo(documentTagFrequency(context));
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private Map<String, Integer> documentTagFrequency(OperationContext context) {
        try {
            StringPairCounts request = new StringPairCounts(context.user.domainName(),
                    context.user.username());
            return context.eventContext.post(request).getCounts();
        } catch (EventException e) {
            log(Level.CONFIG, logMessage, e);
        }
        return Collections.emptyMap();
    }

    private TagCloudInfo asInfo(Map<String, Integer> documents) {
        TagCloudInfo info = new TagCloudInfo();
        for (Map.Entry<String, Integer> entry : documents.entrySet()) {
            info.add(QuotedKeywordParser.combine(entry.getKey()), entry.getValue());
        }
        return info;
    }

    private static final String logMessage = "";
}
