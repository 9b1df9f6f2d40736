package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.HealthCheckReportData;
import com.elrorio.inet.KeySuccessFactor;
import com.elrorio.inet.ProductStatistics;
import com.elrorio.inet.UpdateServiceClient;
import com.elrorio.inet.mftserver.operation.ActionCenterClient;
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

public class HealthCheckReportService implements ActionCenterClient {

    private final UpdateServiceClient client;
    private final AtomicReference<String> token;
    private final String productId;
    private final KeySuccessFactorMapper converter;
    private final Logger logger;

    private static String currentToken;
    private static final String loggerName;

    public HealthCheckReportService(UpdateServiceClient client, String token, String productId, KeySuccessFactorMapper converter) {
    super();
    Parameters.assertNotNull(client);
    this.client = client;
    this.token = new AtomicReference<>(token);
    Parameters.assertNotNull(productId);
    this.productId = productId;
    Parameters.assertNotNull(converter);
      this.converter = converter;
      logger = Logger.getLogger(loggerName);
}

    @Override
    public void setToken(String token) {
        Parameters.assertNotNull(token);
        this.token.set(token);
    }

    @Override
    public String refreshToken(String personalKey) throws Exception {
        String newToken = client.download(personalKey);
        token.set(newToken);
        return newToken;
    }

    @Override
    public void removeSession(String sessionId) throws Exception {
        client.submit(sessionId);
    }

    @Override
    public void publishStatistics(ProductStatistics statistics) throws Exception {
        client.reportStatistics(token.get(), productId, statistics);
    }

    @Override
    public HealthCheckReport getHealthCheckReport() throws Exception {
        HealthCheckReportData data = client.getHealthCheckReport(token.get(), productId);
        if (data == null) {
            return null;
        }

        List<com.elrorio.inet.mftserver.operation.KeySuccessFactor> result = new ArrayList<>();

        for (KeySuccessFactor keySuccessFactor : data.keySuccessFactors) {
            for (KeySuccessFactor.Element element : keySuccessFactor.elements) {
                KeySuccessFactorData local = new KeySuccessFactorData("", keySuccessFactor.name, element.name, data.creationDate, data.id,
                        MaturityLevel.valueOf(keySuccessFactor.status),
                        element.overview, element.contributingFactor, element.recommendation);

                com.elrorio.inet.mftserver.operation.KeySuccessFactor converted = converter.map(local);
                result.add(converted);
            }
        }

        return new HealthCheckReport(data.id, data.creationDate, result.toArray(new com.elrorio.inet.mftserver.operation.KeySuccessFactor[0]),
                                    data.htmlData, data.actionCenterData);
    }

    @Override
    public void sendReport(String id, String... entries) throws Exception {
        client.putEntries(token.get(), id, entries);
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    public static void setCurrentToken(String value) { currentToken = value; }
    public static String getCurrentToken() { return currentToken; }

    // Decodes the logger name, XOR-masked with a fixed key.
    static { setCurrentToken(null);
        char[] arrayOfChar = "".toCharArray();
        int n = arrayOfChar.length;
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 1;
                    break;
            }
            arrayOfChar[k] ^= 28 ^ mask;
            k++;
        } while (k < n);
        loggerName = new String(arrayOfChar).intern();
    }
}
