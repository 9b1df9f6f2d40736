package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.HealthCheckReportData;
import com.elrorio.inet.KeySuccessFactor;
import com.elrorio.inet.ProductStatistics;
import com.elrorio.inet.UpdateServiceClient;
import com.elrorio.inet.mftserver.operation.HealthCheckReport;
import com.elrorio.inet.mftserver.operation.HealthCheckService;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorData;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorMapper;
import com.elrorio.inet.mftserver.operation.MaturityLevel;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HealthCheckClient implements HealthCheckService {
    private static final String LOGGER_NAME;
    private static String sharedKey;
    private final UpdateServiceClient healthCheckRemote;
    private final AtomicReference<String> key;
    private final String productCode;
    private final KeySuccessFactorMapper mapper;
    private final Logger logger;

    // The logger name is stored XOR-encoded and decoded here.
    static {
        setSharedKey(null);
        char[] ac = "".toCharArray();
        for (int j = 0; j < ac.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 121;
                    break;
            }
            ac[j] = (char) (ac[j] ^ (86 ^ mask));
        }
        LOGGER_NAME = new String(ac).intern();
    }

    public HealthCheckClient(UpdateServiceClient healthCheckRemote, String key, String productCode,
                             KeySuccessFactorMapper mapper) {

        Parameters.assertNotNull(healthCheckRemote);
        this.healthCheckRemote = healthCheckRemote;

        this.key = new AtomicReference<>(key);
        Parameters.assertNotNull(productCode);
        this.productCode = productCode;
        Parameters.assertNotNull(mapper);
        this.mapper = mapper;

        logger = Logger.getLogger(LOGGER_NAME);
    }

    @Override
    public void setKey(String key) {
        Parameters.assertNotNull(key);
        this.key.set(key);
    }

    @Override
    public String fetchKey(String challenge) throws Exception {
        String text = healthCheckRemote.fetchText(challenge);
        key.set(text);
        return text;
    }

    @Override
    public void sendPing(String timestamp) throws Exception {
        healthCheckRemote.sendPing(timestamp);
    }

    @Override
    public void submitStatistics(ProductStatistics statistics) throws Exception {
        healthCheckRemote.submitStatistics(key.get(), productCode, statistics);
    }

    @Override
    public HealthCheckReport getHealthCheckReport() throws Exception {
        HealthCheckReportData reportData = healthCheckRemote.fetchHealthCheckReport(key.get(), productCode);

        if (reportData == null) {
            return null;
        }

        List<com.elrorio.inet.mftserver.operation.KeySuccessFactor> factorList = new ArrayList<>();

        KeySuccessFactor[] factors;
        int factorCount = (factors = reportData.keySuccessFactors).length;
        for (int factorIndex = 0; factorIndex < factorCount; ++factorIndex) {
            KeySuccessFactor factor = factors[factorIndex];

            KeySuccessFactor.Element[] elements;
            int elementCount = (elements = factor.elements).length;
            for (int elementIndex = 0; elementIndex < elementCount; ++elementIndex) {
                KeySuccessFactor.Element element = elements[elementIndex];
                KeySuccessFactorData factorData = new KeySuccessFactorData("", factor.name, element.name,
                        reportData.creationDate,
                        reportData.id, MaturityLevel.valueOf(factor.status), element.overview,
                        element.contributingFactor, element.recommendation);
                factorList.add(mapper.map(factorData));
            }
        }

        HealthCheckReport report = new HealthCheckReport(reportData.id, reportData.creationDate,
                factorList.toArray(new com.elrorio.inet.mftserver.operation.KeySuccessFactor[0]),
                reportData.htmlData, reportData.actionCenterData);

        return report;
    }

    @Override
    public void uploadFields(String filePath, String... descriptions) throws Exception {
        healthCheckRemote.uploadFields(key.get(), filePath, descriptions);
    }

    @SuppressWarnings("unused")
    private void logWarning(String message, Throwable ignored) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, ignored);
        }
    }

    public static void setSharedKey(String sharedKey) {
        HealthCheckClient.sharedKey = sharedKey;
    }

    public static String getSharedKey() {
        return sharedKey;
    }
}
