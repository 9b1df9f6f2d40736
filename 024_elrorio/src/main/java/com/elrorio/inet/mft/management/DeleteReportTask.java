package com.elrorio.inet.mft.management;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteReportTask extends AbstractManagementTask {

    private final String domain;
    private final String reportName;

    public DeleteReportTask(EventContext eventContext, String domain, String reportName) {
        super(eventContext);
        Assert.notNull(domain);
        this.domain = domain;
        Assert.notNull(reportName);
        this.reportName = reportName;
    }

    @Override
    protected void execute() throws Exception {
        Manager clientManager = (Manager)Registry.get(managerKey);
        clientManager.deleteReport(domain, reportName);
    }

    // Registry key of the Manager, decoded when the class is loaded
    private static final String managerKey =
            decryptKey(toCharKey(""));

    private static char[] toCharKey(String key) {
        char[] chars = key.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 112;
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decryptKey(char[] chars) {
        int i = 0;
        int n = chars.length;
        while(i < n) {
            chars[i] ^= i % 5 == 3? 40 : i % 5 == 4? 112 : i % 5 == 0? 127 : i % 5 == 2? 62 : i % 5 == 1? 122 : 112;
            i++;
        }
        String key = new String(chars);
        return key.intern();
    }

}
