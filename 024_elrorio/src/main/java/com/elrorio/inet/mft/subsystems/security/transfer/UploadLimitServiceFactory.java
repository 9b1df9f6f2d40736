package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.filetransfer.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.regex.CreationException;
import com.elrorio.util.regex.JDKRegexFactory;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;
import com.elrorio.util.service.Service;

import java.util.ArrayList;
import java.util.List;

public class UploadLimitServiceFactory
        extends AbstractServiceFactory {

    public UploadLimitServiceFactory(String actionName, SubsystemContext context) {
        super(serviceName, actionName, context);
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return UploadLimitServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor dd, String physicalName) throws Exception {
        UploadLimitServiceDescriptor sd = (UploadLimitServiceDescriptor) dd;
        List<Regex> bannedList = toExpressions(sd.getPatterns(), new JDKRegexFactory());
        return new UploadLimitService(bannedList, sd.isEnabled());
    }

    private List<Regex> toExpressions(List<String> patterns, RegexFactory factory) throws CreationException {
        List<Regex> expressions = new ArrayList<Regex>(patterns.size());
        for (String pattern : patterns) {
            expressions.add(factory.create(pattern));
        }
        return expressions;
    }

    private static final String serviceName = decodeString(xorChars(""));

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 121;
        return c;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, l = c.length; i < l; i++)
            switch (i % 5) {
                case 0:
                    c[i] ^= 120;
                    break;
                case 1:
                    c[i] ^= 21;
                    break;
                case 2:
                    c[i] ^= 27;
                    break;
                case 3:
                    c[i] ^= 121;
                    break;
                default:
                    c[i] ^= 121;
            }
        return new String(c).intern();
    }
}
