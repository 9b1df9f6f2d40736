package com.elrorio.inet;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.UpdateFileSummary;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.UrlPathEncoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Client for the product service, reached over HTTPS with JSON payloads.
 */
public class ProductServiceClient {

    private static final String charsetName = StandardCharsets.UTF_8.name();

    private static final String[] strings;

    private final TransportAddress address;
    private final Time timeout;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final Logger logger;
    private final ObjectMapper mapper;

    // Decodes the string table: length-prefixed chunks, each character XOR-ed with a key and a position mask.
    static {
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int key = 56;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '2';
            key = 121;
            lastPart = true;
            position = -1;
        }
        strings = decoded;
    }

    public ProductServiceClient(
            TransportAddress address,
            Time timeout,
            SSLSocketFactory sslSocketFactory,
            HostnameVerifier hostnameVerifier
    ) {
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
        this.logger = Logger.getLogger(strings[16]);
        this.mapper = new ObjectMapper();
        configureMapper();
    }

    /**
     * Sends a request for the given access key and checks the response.
     *
     * @param accessKey an access key
     */
    public void invokeAction(String accessKey) throws ServiceException {
        try (StreamHandle handle = openConnection(strings[4], strings[6], accessKey)) {
            verifyResponse(handle);
        } catch (Exception exception) {
            throw ServiceException.wrap(exception);
        }
    }

    /**
     * Fetches the resource for the given name and returns its body as text.
     *
     * @param name a name, escaped into the request path
     * @return the response body
     */
    public String fetchText(String name) throws ServiceException {
        try (StreamHandle handle = openConnection(strings[4], String.format(strings[19], UrlPathEncoder.encode(name)), null)) {
            verifyResponse(handle);
            return new String(IoUtils.readBytes(handle.inputStream()), charsetName);
        } catch (Exception exception) {
            throw ServiceException.wrap(exception);
        }
    }

    /**
     * Posts the given values as JSON.
     *
     * @param hash an access hash
     * @param name a name placed into the request path
     * @param data the values to send
     */
    public void postValues(String hash, String name, String... data) throws ServiceException {
        try (StreamHandle handle = openConnection(strings[2], String.format(strings[9], name), hash)) {
            writeObject(data, handle);
        } catch (Exception exception) {
            throw ServiceException.wrap(exception);
        }
    }

    /**
     * Posts statistics as JSON.
     *
     * @param hash   an access hash
     * @param name   a name placed into the request path
     * @param values a statistics object
     */
    public void postStatistics(String hash, String name, ProductStatistics values) throws ServiceException {
        try (StreamHandle handle = openConnection(strings[2], String.format(strings[14], name), hash)) {
            writeObject(values, handle);
        } catch (Exception exception) {
            throw ServiceException.wrap(exception);
        }
    }

    /**
     * Fetches the health check report.
     *
     * @param hash an access hash
     * @param name a name placed into the request path
     * @return a report, or null when the response is empty
     */
    public HealthCheckReportData fetchHealthCheckReport(String hash, String name) throws ServiceException {
        try (StreamHandle handle = openConnection(strings[4], String.format(strings[8], name), hash)) {
            verifyResponse(handle);
            return handle.contentLength() > 0
                   ? parseReport(handle)
                   : null;
        } catch (Exception exception) {
            throw ServiceException.wrap(exception);
        }
    }

    /**
     * Sends the given attachments as JSON.
     *
     * @param hash       an access hash
     * @param reportId   a report id
     * @param attachment the attachments to send
     */
    public void postFiles(String hash, String reportId, String... attachment) throws ServiceException {
        try (StreamHandle handle = openConnection(strings[0], String.format(strings[20], reportId), hash)) {
            writeObject(attachment, handle);
        } catch (Exception exception) {
            throw ServiceException.wrap(exception);
        }
    }

    /**
     * Fetches a URL for the given id.
     *
     * @param hash an access hash
     * @param id   an upload id
     * @return the URL, or null when the response is empty
     */
    public URL fetchUrl(String hash, String id) throws ServiceException {
        try (StreamHandle handle = openConnection(strings[7], String.format(strings[21], UrlPathEncoder.encode(id)), hash)) {
            verifyResponse(handle);
            return handle.contentLength() > 0
                   ? new URL(new String(IoUtils.readBytes(handle.inputStream()), StandardCharsets.UTF_8))
                   : null;
        } catch (Exception exception) {
            throw ServiceException.wrap(exception);
        }
    }

    /**
     * Fetches the current version of the given product.
     */
    public ApplicationVersion fetchVersion(ProductType productType) throws ServiceException {
        try (StreamHandle handle = openConnection(strings[4], String.format(strings[5], UrlPathEncoder.encode(productType.name())), null)) {
            verifyResponse(handle);
            return ApplicationVersion.forData(new String(IoUtils.readBytes(handle.inputStream()), charsetName));
        } catch (Exception exception) {
            throw ServiceException.wrap(exception);
        }
    }

    /**
     * Fetches and returns update information.
     *
     * @param productType a product type
     * @param version     an update version
     * @return the update summary, or null when the response is empty
     */
    public UpdateFileSummary fetchUpdateSummary(ProductType productType, String version) throws ServiceException {
        try (StreamHandle handle = openConnection(strings[4], String.format(strings[1], UrlPathEncoder.encode(productType.name()), version), null)) {
            verifyResponse(handle);
            return handle.contentLength() > 0
                   ? mapper.readValue(IoUtils.readBytes(handle.inputStream()), UpdateFileSummary.class)
                   : null;
        } catch (Exception exception) {
            throw ServiceException.wrap(exception);
        }
    }

    // The response is a Base64-encoded ZIP holding the report JSON, its HTML and the action center data.
    private HealthCheckReportData parseReport(StreamHandle handle) throws IOException {
        HealthCheckReportData report = null;
        byte[] htmlData = null;
        byte[] actionCenterData = null;
        byte[] zip = Base64Format.parseData(new String(IoUtils.readBytes(handle.inputStream())));
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while (null != (entry = zipInputStream.getNextEntry())) {
                String entryName = entry.getName();
                if (entryName.equals(strings[12])) {
                    report = mapper.readValue(IoUtils.readBytes(zipInputStream), HealthCheckReportData.class);
                } else if (entryName.equals(strings[18])) {
                    htmlData = IoUtils.readBytes(zipInputStream);
                } else if (entryName.equals(strings[13])) {
                    actionCenterData = IoUtils.readBytes(zipInputStream);
                }
                zipInputStream.closeEntry();
            }
        }
        if (null == report || null == htmlData) {
            throw new ServiceException(strings[17]);
        }
        report.htmlData = htmlData;
        report.actionCenterData = actionCenterData;
        return report;
    }

    private void configureMapper() {
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private StreamHandle openConnection(String method, String command, String hash) throws Exception {
        HttpURLConnection connection = createConnection(command);
        connection.setReadTimeout((int) timeout.toMillis());
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        setHeaders(connection);
        setHeader(connection, hash);
        return new StreamHandle(connection, null);
    }

    private HttpURLConnection createConnection(String command) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(strings[15], address.getHost(), address.getPort(), command).openConnection();
        connection.setHostnameVerifier(hostnameVerifier);
        connection.setSSLSocketFactory(sslSocketFactory);
        return connection;
    }

    private void setHeaders(HttpURLConnection connection) {
        connection.setRequestProperty(strings[22], strings[11]);
    }

    private void setHeader(HttpURLConnection connection, String hash) {
        if (null != hash) connection.setRequestProperty(strings[3], hash);
    }

    private <T> T writeAndRead(Object data, StreamHandle handle, Class<T> type) throws IOException {
        writeBytes(mapper.writeValueAsBytes(data), handle);
        checkResponse(handle);
        return mapper.readValue(handle.inputStream(), type);
    }

    private void writeObject(Object o, StreamHandle handle) throws IOException {
        writeBytes(mapper.writeValueAsBytes(o), handle);
        checkResponse(handle);
    }

    private <T> T readObject(StreamHandle handle, Class<T> type) throws IOException {
        checkResponse(handle);
        return mapper.readValue(handle.inputStream(), type);
    }

    private void verifyResponse(StreamHandle handle) throws Exception {
        checkResponse(handle);
    }

    private void writeBytes(byte[] data, StreamHandle handle) throws IOException {
        handle.setFixedLength(data.length);
        OutputStream outputStream = handle.outputStream();
        try {
            outputStream.write(data);
            outputStream.flush();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    private void checkResponse(StreamHandle handle) throws IOException {
        try {
            int responseCode = handle.responseCode();
            if (responseCode > 299) {
                try {
                    ErrorSummary errorSummary = mapper.readValue(handle.errorStream(), ErrorSummary.class);
                    throw new ServiceResponseException(responseCode, handle.url(), errorSummary.message());
                } catch (ServiceException ise) {
                    throw ise;
                } catch (Exception ignore) {
                    throw new ServiceResponseException(responseCode, handle.url(), "");
                }
            }
        } catch (UnknownHostException | ConnectException e) {
            throw new ServiceConnectionException(e);
        }
    }

    @SuppressWarnings("unused")
    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[10], e);
        }
    }

}
