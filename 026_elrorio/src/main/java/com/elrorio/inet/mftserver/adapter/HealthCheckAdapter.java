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

/**
 * Implements the health check service on top of a remote service client.
 */
public class HealthCheckAdapter implements HealthCheckService {
    private final UpdateServiceClient connector;
    private final AtomicReference<String> token;
    private final String productName;
    private final KeySuccessFactorMapper factorMapper;
    private final Logger logger;

	public HealthCheckAdapter(UpdateServiceClient connector, String token, String productName, KeySuccessFactorMapper factorMapper) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        this.token = new AtomicReference<String>(token);
        Parameters.assertNotNull(productName);
        this.productName = productName;
        Parameters.assertNotNull(factorMapper);
        this.factorMapper = factorMapper;

        this.logger = Logger.getLogger(loggerName);
    }

    @Override
    public void setToken(String token) {
        Parameters.assertNotNull(token);
        this.token.set(token);
    }

    @Override
    public String renewToken(String currentToken) throws Exception {
        String renewedToken = connector.fetchText(currentToken);
        this.token.set(renewedToken);
        return renewedToken;
    }

    @Override
    public void unregister(String currentToken) throws Exception {
        connector.sendEvent(currentToken);
    }

    @Override
    public void reportStatistics(ProductStatistics statistics) throws Exception {
        connector.submitStatistics(token.get(), productName, statistics);
    }

    @Override
    public HealthCheckReport getHealthCheckReport() throws Exception {
        HealthCheckReportData healthCheckReportData = connector.fetchHealthCheckReport(token.get(), productName);
        if (healthCheckReportData == null)
            return null;

        List<com.elrorio.inet.mftserver.operation.KeySuccessFactor> factors = new ArrayList<com.elrorio.inet.mftserver.operation.KeySuccessFactor>();
        for (KeySuccessFactor factor : healthCheckReportData.keySuccessFactors)
            for (KeySuccessFactor.Element element : factor.elements) {
                KeySuccessFactorData factorData = new KeySuccessFactorData("", factor.name, element.name,
                    healthCheckReportData.creationDate, healthCheckReportData.id,
                    MaturityLevel.valueOf(factor.status), element.overview, element.contributingFactor, element.recommendation);
                factors.add(factorMapper.map(factorData));
            }

        return new HealthCheckReport(healthCheckReportData.id, healthCheckReportData.creationDate, factors.toArray(new com.elrorio.inet.mftserver.operation.KeySuccessFactor[0]),
            healthCheckReportData.htmlData, healthCheckReportData.actionCenterData);
    }

    @Override
    public void storeKeys(String entryKey, String... keys) throws Exception {
        connector.submitEntries(token.get(), entryKey, keys);
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, message, e);

    }

    private static final String loggerName;

    static {
        // Each char is XOR-ed with the seed and a key chosen by its position
        int[] keys = {11, 119, 74, 62, 102, 29, 48};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ (12 ^ keys[i % keys.length]));
        loggerName = new String(chars).intern();
    }
}
