package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.HealthCheckReportData;
import com.elrorio.inet.KeySuccessFactor;
import com.elrorio.inet.ProductStatistics;
import com.elrorio.inet.RemoteReportClient;
import com.elrorio.inet.mftserver.operation.ActionCenterReportStore;
import com.elrorio.inet.mftserver.operation.HealthCheckReport;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorData;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorMapper;
import com.elrorio.inet.mftserver.operation.MaturityLevel;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HealthCheckAdapter implements ActionCenterReportStore {

    private final RemoteReportClient service;
    private final AtomicReference<String> sessionRef;
    private final String productId;
    private final KeySuccessFactorMapper mapper;
    private final Logger logger;
    private static boolean enabled;
    private static final String loggerName;

    static {
        setEnabled(true);
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (87 ^ mask));
            i++;
        } while (i < chars.length);
        loggerName = new String(chars).intern();
    }

    public HealthCheckAdapter(RemoteReportClient service, String session, String productId, KeySuccessFactorMapper mapper) {
        Parameters.assertNotNull(service);
        this.service = service;
        sessionRef = new AtomicReference<>(session);
        boolean disabled = isDisabled();
        Parameters.assertNotNull(productId);
        this.productId = productId;
        Parameters.assertNotNull(mapper);
        this.mapper = mapper;
        logger = Logger.getLogger(loggerName);
        if (disabled) {
            Parameters.setFlags(new String[4]);
        }
    }

    @Override
    public void setSession(String session) {
        Parameters.assertNotNull(session);
        sessionRef.set(session);
    }

    @Override
    public String refreshSession(String cookieName) throws Exception {
        String newSessionId = service.downloadText(cookieName);
        sessionRef.set(newSessionId);
        return newSessionId;
    }

    @Override
    public void unregister(String id) throws Exception {
        service.submitReportData(id);
    }

    @Override
    public void submitStatistics(ProductStatistics statistics) throws Exception {
        service.uploadStatistics(sessionRef.get(), productId, statistics);
    }

    @Override
    public HealthCheckReport getHealthCheckReport() throws Exception {
        boolean active = isEnabled();
        HealthCheckReportData internalReport = service.getHealthCheckReport(sessionRef.get(), productId);
        if (internalReport == null)
            return null;
        List<com.elrorio.inet.mftserver.operation.KeySuccessFactor> keySuccessFactors = new ArrayList<>();
        KeySuccessFactor[] factors = internalReport.keySuccessFactors;
        int factorCount = factors.length;
        int factorIndex = 0;

        while (factorIndex < factorCount) {
            KeySuccessFactor keySuccessFactor = factors[factorIndex];
            KeySuccessFactor.Element[] elements = keySuccessFactor.elements;
            int elementCount = elements.length;

            for (int elementIndex = 0; elementIndex < elementCount; ++elementIndex) {
                KeySuccessFactor.Element element = elements[elementIndex];
                KeySuccessFactorData data = new KeySuccessFactorData("", keySuccessFactor.name, element.name, internalReport.creationDate, internalReport.id, MaturityLevel.valueOf(keySuccessFactor.status), element.overview, element.contributingFactor, element.recommendation);
                com.elrorio.inet.mftserver.operation.KeySuccessFactor businessKeySuccessFactor = mapper.map(data);
                keySuccessFactors.add(businessKeySuccessFactor);
                if (!active) {
                    break;
                }
            }

            if (!active) {
                break;
            }
            ++factorIndex;
        }

        HealthCheckReport report = new HealthCheckReport(internalReport.id, internalReport.creationDate, keySuccessFactors.toArray(new com.elrorio.inet.mftserver.operation.KeySuccessFactor[0]), internalReport.htmlData, internalReport.actionCenterData);
        if (Parameters.getFlags() != null) {
            setEnabled(!active);
        }
        return report;
    }

    @Override
    public void postMessage(String message, String... attachments) throws Exception {
        service.uploadAttachments(sessionRef.get(), message, attachments);
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    public static void setEnabled(boolean value) {
        HealthCheckAdapter.enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
