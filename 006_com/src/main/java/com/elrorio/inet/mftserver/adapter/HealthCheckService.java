package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.HealthCheckReportData;
import com.elrorio.inet.HealthCheckWebService;
import com.elrorio.inet.KeySuccessFactor;
import com.elrorio.inet.ProductStatistics;
import com.elrorio.inet.mftserver.operation.HealthCheckGateway;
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

public class HealthCheckService implements HealthCheckGateway
{
    private final HealthCheckWebService service;
    private final AtomicReference<String> session;
    private final String productName;
    private final KeySuccessFactorMapper reportMapper;
    private final Logger logger;

    public HealthCheckService(HealthCheckWebService service, String session, String productName, KeySuccessFactorMapper reportMapper) {
        Parameters.assertNotNull(service);
        this.service = service;
        this.session = new AtomicReference<>(session);

        Parameters.assertNotNull(productName);
        this.productName = productName;

        Parameters.assertNotNull(reportMapper);
        this.reportMapper = reportMapper;

        this.logger = Logger.getLogger(logName);
    }

    @Override
    public void setSession(String session) {
        Parameters.assertNotNull(session);
        this.session.set(session);
    }

    @Override
    public String authenticate(String credentials) throws Exception {
        String session = service.fetchText(credentials);
        this.session.set(session);

        return session;
    }

    @Override
    public void remove(String id) throws Exception {
        service.invokeAction(id);
    }

    @Override
    public void submitStatistics(ProductStatistics statistics) throws Exception {
        service.postStatistics(session.get(), productName, statistics);
    }

    @Override
    public HealthCheckReport getHealthCheckReport() throws Exception {
        HealthCheckReportData reportData = service.fetchHealthCheckReport(session.get(), productName);

        if(reportData == null) return null;

        List<com.elrorio.inet.mftserver.operation.KeySuccessFactor> items = new ArrayList<>();

        for (KeySuccessFactor keySuccessFactor : reportData.keySuccessFactors) {
            for (KeySuccessFactor.Element element : keySuccessFactor.elements) {
                KeySuccessFactorData data = new KeySuccessFactorData("", keySuccessFactor.name, element.name, reportData.creationDate, reportData.id,
                    MaturityLevel.valueOf(keySuccessFactor.status), element.overview, element.contributingFactor, element.recommendation);
                com.elrorio.inet.mftserver.operation.KeySuccessFactor mapped = reportMapper.map(data);
                items.add(mapped);
            }
        }

        return new HealthCheckReport(reportData.id, reportData.creationDate, items.toArray(new com.elrorio.inet.mftserver.operation.KeySuccessFactor[0]),
            reportData.htmlData, reportData.actionCenterData);
    }

    @Override
    public void publish(String fileName, String... tags) throws Exception {
        service.postFiles(session.get(), fileName, tags);
    }

    private void logError(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    // Decodes the logger name when the class is loaded.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (91 ^ mask));
            index++;
        } while (index < chars.length);
        logName = new String(chars).intern();
    }

    private static final String logName;
}
