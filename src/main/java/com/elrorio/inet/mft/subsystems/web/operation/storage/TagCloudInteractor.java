/*
 * Builds a tag cloud for the current user by posting a NamedMapElement with the user's domain name
 * and username through context.eventContext, then copying each tag and count from the returned map
 * into a TagCloudInfo. A failed post is logged and yields an empty cloud, while any other failure
 * reaches the caller as an OperationException.
 */
package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.NamedMapElement;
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
    public TagCloudInfo call(Void ignored, OperationContext context) throws OperationException, Validator.ValidationException {
        // Catching Throwable means runtime exceptions and errors from either step are wrapped too,
        // so callers only ever see OperationException or a completed cloud.
        try {
            return asInfo(documentTagFrequency(context));
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private Map<String, Integer> documentTagFrequency(OperationContext context) {
        try {
            return context.eventContext.post(new NamedMapElement(context.user.domainName(), context.user.username())).getEntries();
        } catch (EventException e) {
            // Logged at CONFIG only, then falls through to the empty map, so asInfo returns a
            // cloud with no entries instead of failing the operation.
            log(Level.CONFIG, logMessage, e);
        }
        return Collections.emptyMap();
    }

    private TagCloudInfo asInfo(Map<String, Integer> tagFrequency) {
        TagCloudInfo cloudInfo = new TagCloudInfo();
        for (Map.Entry<String, Integer> frequencyEntry : tagFrequency.entrySet()) {
            // Each tag key is passed through QuotedKeywordParser.combine before being added, while
            // its count is copied unchanged.
            cloudInfo.add(QuotedKeywordParser.combine(frequencyEntry.getKey()), frequencyEntry.getValue());
        }
        return cloudInfo;
    }

    private static final String logMessage =
            "".intern();

}
