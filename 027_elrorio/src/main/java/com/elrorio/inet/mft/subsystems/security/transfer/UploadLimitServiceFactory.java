package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.ConfigConstants;
import com.elrorio.inet.mft.subsystems.DataStore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.regex.CreationException;
import com.elrorio.util.regex.JDKRegexFactory;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;
import com.elrorio.util.service.Service;

import java.util.ArrayList;
import java.util.List;

public class UploadLimitServiceFactory extends ConfigConstants {

    // constants --------------------------------------------------------------

    private static final String typeName = decodeString(decodeChars(""));

    // constructors -----------------------------------------------------------

    public UploadLimitServiceFactory(String id, DataStore dataStore) {
        super(typeName, id, dataStore);
    }

    // ConfigConstants --------------------------------------------------------

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return UploadLimitServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, final String realm) throws Exception {
        UploadLimitServiceDescriptor d = (UploadLimitServiceDescriptor)descriptor;
        List<Regex> bannedList = toExpressions(d.getPatterns(), new JDKRegexFactory());
        return new UploadLimitService(bannedList, d.isEnabled());
    }

    // private methods --------------------------------------------------------

    private List<Regex> toExpressions(List<String> patterns, RegexFactory regexFactory) throws CreationException {
        boolean flag = AbstractBandwidthService.loopBreak;
        List<Regex> expressions = new ArrayList<Regex>(patterns.size());
        for (String pattern : patterns) {
            expressions.add(regexFactory.create(pattern));
            if (flag) {
                break;
            }
        }
        return expressions;
    }
    
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 6);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 45 : i % 5 == 1 ? 4 : i % 5 == 2 ? 68 : i % 5 == 3 ? 31 : 6));
        }
        return new String(chars).intern();
    }
}
