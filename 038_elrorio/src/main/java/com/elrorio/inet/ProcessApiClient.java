package com.elrorio.inet;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.a.ErrorSummary;
import com.elrorio.inet.a.IntegrationVersion;
import com.elrorio.inet.a.ProcessStatus;
import com.elrorio.inet.a.ProcessSubmitData;
import com.elrorio.inet.a.ProcessSummary;
import com.elrorio.inet.a.ProcessSummaryResponse;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class ProcessApiClient {

    private static final String[] strings;

    private static final String charsetName;

    public ProcessApiClient(TransportAddress address, Time timeout, SSLSocketFactory socketFactory, HostnameVerifier hostnameVerifier,
                     String basePath, String userAgent, Logger logger) {
        boolean debug = isDebugMode();
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(socketFactory);
        this.socketFactory = socketFactory;
        Parameters.assertNotNull(hostnameVerifier);
        this.hostnameVerifier = hostnameVerifier;
        Parameters.assertNotNull(basePath);
        this.basePath = basePath;
        Parameters.assertNotNull(userAgent);
        this.userAgent = userAgent;
        Parameters.assertNotNull(logger);
        this.logger = logger;
        this.mapper = new ObjectMapper();
        configureMapper();
        if (debug) {
            int counter = Parameters.getCounter();
            counter++;
            Parameters.setCounter(counter);
        }
    }

    public TransportAddress getAddress() {
        return new TransportAddress(address);
    }

    public IntegrationVersion getVersion() throws ProcessApiException {
        try (HttpExchange exchange = openExchange(strings[11], strings[17])) {
            return readResponse(exchange, IntegrationVersion.class);
        } catch (Exception e) {
            throw ProcessApiException.wrap(e);
        }
    }

    public ProcessSummary[] listProcesses() throws ProcessApiException {
        try (HttpExchange exchange = openExchange(strings[2], strings[0])) {
            ProcessSummaryResponse response = readResponse(exchange, ProcessSummaryResponse.class);
            normalizeSummaries(response);
            return response.results;
        } catch (Exception e) {
            throw ProcessApiException.wrap(e);
        }
    }

    public ProcessStatus submitProcess(String resourceUri, ProcessSubmitData submitData) throws ProcessApiException {
        try (HttpExchange exchange = openExchange(strings[6],
                String.format(strings[16], URLEncoder.encode(resourceUri, StandardCharsets.UTF_8.name())))) {
            return writeAndRead(submitData.asMap(), exchange, ProcessStatus.class);
        } catch (Exception e) {
            throw ProcessApiException.wrap(e);
        }
    }

    public ProcessStatus getProcessStatus(String id) throws ProcessApiException {
        try (HttpExchange exchange = openExchange(strings[2], String.format(strings[8], id))) {
            return readResponse(exchange, ProcessStatus.class);
        } catch (Exception e) {
            throw ProcessApiException.wrap(e);
        }
    }

    public ProcessStatus cancelProcess(String id) throws ProcessApiException {
        try (HttpExchange exchange = openExchange(strings[3], String.format(strings[1], id))) {
            return readResponse(exchange, ProcessStatus.class);
        } catch (Exception e) {
            throw ProcessApiException.wrap(e);
        }
    }

    private void configureMapper() {
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
        mapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES);
        mapper.setPropertyNamingStrategy(new PropertyNamingStrategies.UpperCamelCaseStrategy());
    }

    private HttpExchange openExchange(String method, String uriSuffix) throws Exception {
        HttpURLConnection connection = openConnection(uriSuffix);
        connection.setReadTimeout((int) timeout.toMillis());
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        applyUserAgent(connection);
        applyContentHeaders(connection);
        return new HttpExchange(connection);
    }

    private HttpURLConnection openConnection(String uriSuffix) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(strings[4], address.getHost(), address.getPort(),
                buildUrl(uriSuffix)).openConnection();
        connection.setHostnameVerifier(hostnameVerifier);
        connection.setSSLSocketFactory(socketFactory);
        return connection;
    }

    private String buildUrl(String uriSuffix) {
        String formattedBasePath = basePath.endsWith("") ? basePath.substring(0, basePath.length() - 1) : basePath;
        return formattedBasePath + uriSuffix;
    }

    private void applyUserAgent(HttpURLConnection connection) {
        connection.setRequestProperty(strings[5], userAgent);
    }

    private void applyContentHeaders(HttpURLConnection connection) {
        connection.setRequestProperty(strings[7], strings[14]);
    }

    private <T> T writeAndRead(Object value, HttpExchange exchange, Class<T> responseType) throws IOException {
        writeBytes(mapper.writeValueAsBytes(value), exchange);
        throwOnErrorStatus(exchange);
        return mapper.readValue(exchange.getInputStream(), responseType);
    }

    private void writeBody(Object value, HttpExchange exchange) throws IOException {
        writeBytes(mapper.writeValueAsBytes(value), exchange);
        throwOnErrorStatus(exchange);
    }

    private <T> T readResponse(HttpExchange exchange, Class<T> responseType) throws IOException {
        throwOnErrorStatus(exchange);
        return mapper.readValue(exchange.getInputStream(), responseType);
    }

    private void checkResponse(HttpExchange exchange) throws IOException {
        throwOnErrorStatus(exchange);
    }

    private void writeBytes(byte[] bytes, HttpExchange exchange) throws IOException {
        exchange.setContentLength(bytes.length);
        OutputStream outputStream = exchange.getOutputStream();
        try {
            outputStream.write(bytes);
            outputStream.flush();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    private String readBody(HttpExchange exchange) throws IOException {
        InputStream inputStream = exchange.getInputStream();
        try {
            InputStreamReader reader = new InputStreamReader(inputStream, charsetName);
            StringBuilder result = new StringBuilder();
            char[] buf = new char[1024];
            int charsRead;

            while ((charsRead = reader.read(buf)) != -1) {
                result.append(buf, 0, charsRead);
            }

            return result.toString();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    private void throwOnErrorStatus(HttpExchange exchange) throws IOException {
        try {
            int statusCode = exchange.getStatusCode();
            if (statusCode > 299) {
                ErrorSummary errorSummary;
                try {
                    errorSummary = mapper.readValue(exchange.getErrorStream(), ErrorSummary.class);
                } catch (ProcessApiException e) {
                    throw e;
                } catch (Exception e) {
                    throw new ProcessApiResponseException(statusCode, "");
                }
                if (statusCode == 401) {
                    throw new ProcessApiAuthorizationException();
                }
                throw new ProcessApiResponseException(errorSummary.code, errorSummary.message);
            }
        } catch (UnknownHostException | ConnectException e) {
            throw new ProcessApiConnectionException(e);
        }
    }

    private void normalizeSummaries(ProcessSummaryResponse response) {
        Arrays.stream(response.results).forEach(summary -> {
            if (StringUtils.isNotEmpty(summary.partition) && summary.partition.startsWith(strings[10])) {
                summary.partition = summary.partition.substring(strings[9].length()).trim();
            }

            if (StringUtils.isNotEmpty(summary.defaultQueue) && summary.defaultQueue.startsWith(strings[15])) {
                summary.defaultQueue = summary.defaultQueue.substring(strings[13].length()).trim();
            }
        });
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[12], t);
        }
    }

    private final Logger logger;
    private final TransportAddress address;
    private final Time timeout;
    private final SSLSocketFactory socketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final String basePath;
    private final String userAgent;
    private final ObjectMapper mapper;

    private static boolean debugMode;

    public static void setDebugMode(boolean debugMode) {
        ProcessApiClient.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isProduction() {
        return !ProcessApiClient.isDebugMode();
    }

    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0017';
        int position = -1;
        setDebugMode(false);
        int key = 87;
        boolean lastPart = false;

        // Two encoded texts, each split into length-prefixed chunks; every character is XORed
        // with the part's key and a repeating seven-value mask.
        while (true) {
            position++;
            char[] charArr = encoded.substring(position, position + chunkLength).toCharArray();
            int charIdx = 0;
            do {
                int mask;
                switch (charIdx % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                charArr[charIdx] = (char) (charArr[charIdx] ^ (key ^ mask));
                charIdx++;
            } while (charIdx < charArr.length);

            decoded[count++] = new String(charArr).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }

            encoded = "";
            length = encoded.length();
            chunkLength = '\n';
            position = -1;
            key = 108;
            lastPart = true;
        }

        strings = decoded;
        charsetName = StandardCharsets.UTF_8.name();
    }

}
