package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DomainStatisticsTask
        extends AbstractManagementTask {

    private final String domainName;
    private DomainStatistics statistics;
    private static final String managerKey = decode(keyChars(""));

    public DomainStatisticsTask(EventContext eventContext, String domainName) {
        super(eventContext);

        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public DomainStatistics getDomainStatistics2() {
        return statistics;
    }

    @Override
    protected void execute()
            throws Exception {

        statistics = ((Manager) Registry.get(managerKey)).getDomainStatistics(domainName);
    }

    // Decodes an obfuscated string constant.
	private static char[] keyChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        char[] result = chars;
        for(int i = 0, len = result.length; i < len; ++i) {
            char c = result[i];
            result[i] = (char) (c ^ ((char)(i % 5 == 0 ? 15 : i % 5 == 1 ? 83 : i % 5 == 2 ? 30 : i % 5 == 3 ? 39 : 73)));
        }
        return new String(result).intern();
    }

}
