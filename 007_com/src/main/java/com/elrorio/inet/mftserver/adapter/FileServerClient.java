package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.PathInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.Time;
import com.elrorio.util.io.ZipCompressionService;
import com.elrorio.util.net.TransportAddress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class FileServerClient implements AutoCloseable {

    private static final String charsetName;
    private static final int bufferSize = 256 * 1024;

    static {
        String[] stringTable = new String[39];
        int currentIndex = 0;
        String encodedText = "";
        int textLength = encodedText.length();
        int chunkLength = 3;
        int position = -1;
        setGuard(null);
        int key = 67;
        boolean lastTable = false;
        // Each chunk is XOR-masked with a rotating key; the char after a chunk holds the next chunk's length
        while (true) {
            position++;
            char[] chunk = encodedText.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chunk[index] = (char) (chunk[index] ^ (key ^ mask));
                index++;
            } while (index < chunk.length);
            stringTable[currentIndex++] = new String(chunk).intern();
            position += chunkLength;
            if (position < textLength) {
                chunkLength = encodedText.charAt(position);
                continue;
            }
            if (lastTable) {
                strings = stringTable;
                charsetName = StandardCharsets.UTF_8.name();
                break;
            }
            encodedText = "";
            textLength = encodedText.length();
            chunkLength = 16;
            position = -1;
            key = 1;
            lastTable = true;
        }
    }

    private final ConnectionFactory2 connectionFactory;
    private final TransportAddress address;
    private final Time timeout;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final Logger logger;
    private final ObjectMapper objectMapper;
    private String sessionCookie;
    private String csrfToken;

    private static int[] guard;
    private static final String[] strings;

    public FileServerClient(ConnectionFactory2 connectionFactory, TransportAddress address, Time timeout, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, Logger logger) {
        Parameters.assertNotNull(connectionFactory);
        this.connectionFactory = connectionFactory;
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
        Parameters.assertNotNull(logger);
        this.logger = logger;
        objectMapper = new ObjectMapper();
        configureMapper();
    }

    @Override
    public void close() {
        try {
            logout();
        } catch (Exception ignored) {
        }
    }

    public void login(AuthenticationCredentials credentials) throws ClientException {
        int[] guardState = getGuard();
        fetchCsrfToken();
        try {
            HttpExchange exchange = openConnection(strings[10], strings[28]);
            Throwable err = null;
            try {
                writeBody(credentials, exchange);
                captureSessionCookie(exchange);
                fetchCsrfToken();
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    public void loginWithToken(String token) throws ClientException {
        int[] guardState = getGuard();
        fetchCsrfToken();
        try {
            HttpExchange exchange = openConnection(strings[10], strings[25]);
            Throwable err = null;
            try {
                writeBody(token, exchange);
                captureSessionCookie(exchange);
                fetchCsrfToken();
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    public void logout() throws ClientException {
        int[] guardState = getGuard();
        try {
            HttpExchange exchange = openConnection(strings[5], strings[8]);
            Throwable err = null;
            try {
                sessionCookie = null;
                verifyResponse(exchange);
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    public PathInfo getPathSummary(String path) throws ClientException {
        int[] guardState = getGuard();
        try {
            HttpExchange exchange = openConnection(strings[6], String.format(strings[11], URLEncoder.encode(path, charsetName)));
            Throwable err = null;
            try {
                PathInfo pathSummary = readResponse(exchange, PathInfo.class);
                return pathSummary;
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    public byte[] getHash(String filePath, HashType hashType) throws ClientException {
        int[] guardState = getGuard();
        try {
            HttpExchange exchange = openConnection(strings[6], String.format(strings[19], URLEncoder.encode(filePath, charsetName), hashType.name()));
            Throwable err = null;
            try {
                verifyResponse(exchange);
                byte[] hash = ByteFormat.parseBytes(readText(exchange), "");
                return hash;
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    public byte[] getPartialHash(String fp, HashType hashType, long length) throws ClientException {
        int[] guardState = getGuard();
        try {
            HttpExchange exchange = openConnection(strings[35], String.format(strings[26], URLEncoder.encode(fp, charsetName), hashType.name(), length));
            Throwable err = null;
            try {
                verifyResponse(exchange);
                byte[] hash = ByteFormat.parseBytes(readText(exchange), "");
                return hash;
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public byte[] getHashRange(String fp, long from, long to, HashType hashType) throws ClientException {
        int[] guardState = getGuard();
        try {
            HttpExchange exchange = openConnection(strings[6], String.format(strings[1], URLEncoder.encode(fp, charsetName), hashType.name(), from, to));
            Throwable err = null;
            try {
                verifyResponse(exchange);
                byte[] hash = ByteFormat.parseBytes(readText(exchange), "");
                return hash;
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public void truncateFile(String filePath, long length) throws ClientException {
        int[] guardState = getGuard();
        try {
            HttpExchange exchange = openConnection(strings[10], String.format(strings[13], URLEncoder.encode(filePath, charsetName), length));
            Throwable err = null;
            try {
                verifyResponse(exchange);
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    public void deleteEntry(String entryPath) throws ClientException {
        int[] guardState = getGuard();
        try {
            HttpExchange exchange = openConnection(strings[22], String.format(strings[31], URLEncoder.encode(entryPath, charsetName)));
            Throwable err = null;
            try {
                verifyResponse(exchange);
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    public String resolvePath(String basePath, String targetPath) throws ClientException {
        int[] guardState = getGuard();
        try {
            HttpExchange exchange = openConnection(strings[0], String.format(strings[34], URLEncoder.encode(basePath, charsetName), URLEncoder.encode(targetPath, charsetName)));
            Throwable err = null;
            try {
                verifyResponse(exchange);
                String result = readText(exchange);
                return result;
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    public List<PathInfo> listDirectory(String dirPath) throws ClientException {
        int[] guardState = getGuard();
        try {
            HttpExchange exchange = openConnection(strings[6], String.format(strings[23], URLEncoder.encode(dirPath, charsetName)));
            Throwable err = null;
            try {
                PathInfo[] summaries = readResponse(exchange, PathInfo[].class);
                List<PathInfo> list = CollectionUtil.listOf(summaries);
                return list;
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    public void renamePath(String from, String to) throws ClientException {
        int[] guardState = getGuard();
        try {
            HttpExchange exchange = openConnection(strings[10], String.format(strings[2], URLEncoder.encode(from, charsetName), URLEncoder.encode(to, charsetName)));
            Throwable err = null;
            try {
                verifyResponse(exchange);
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    public void setWritable(String path, boolean writable) throws ClientException {
        int[] guardState = getGuard();
        try {
            HttpExchange exchange = openConnection(strings[30], String.format(strings[17], URLEncoder.encode(path, charsetName), writable));
            Throwable err = null;
            try {
                verifyResponse(exchange);
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    public InputStream openDownload(String filePath, long startPos, boolean compress) throws ClientException {
        HttpExchange exchange = null;
        try {
            exchange = openConnection(strings[6], String.format(strings[21], URLEncoder.encode(filePath, charsetName), String.valueOf(startPos), compress));
            verifyResponse(exchange);
            return new ResponseStream(this, exchange.getInputStream(), exchange);
        } catch (Exception e) {
            IoUtils.closeQuietly(exchange);
            throw ClientException.wrap(e);
        }
    }

    public InputStream openRangeDownload(String filePath, long startPos, long length, boolean compress) throws ClientException {
        getGuard();
        HttpExchange exchange = null;
        ResponseStream is;
        try {
            exchange = openConnection(strings[6], String.format(strings[20], URLEncoder.encode(filePath, charsetName), String.valueOf(startPos), String.valueOf(length), compress));
            verifyResponse(exchange);
            is = new ResponseStream(this, exchange.getInputStream(), exchange);
        } catch (Exception e) {
            IoUtils.closeQuietly(exchange);
            throw ClientException.wrap(e);
        }
        if (Parameters.isGuardEnabled())
            setGuard(new int[2]);
        return is;
    }

    public OutputStream openUpload(String filePath, long fileSize, boolean overwrite, boolean isPartial, String handleId, Map<String, Object> params) throws ClientException {
        int[] guardState = getGuard();
        HttpExchange exchange = null;
        OutputStream result;
        try {
            exchange = openConnection(strings[22], String.format(strings[32], URLEncoder.encode(filePath, charsetName), String.valueOf(fileSize), overwrite, isPartial, URLEncoder.encode(handleId, charsetName)));
            exchange.connection.setReadTimeout(0);

            String delimiter = Long.toHexString(TimeUtil.now());
            exchange.connection.setRequestProperty(strings[9], strings[12] + delimiter);
            exchange.connection.setChunkedStreamingMode(1024);
            OutputStream output = exchange.getOutputStream();
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, charsetName), true);

            writeFormFields(params, delimiter, writer);

            String fileName = filePath.contains("") ? filePath.substring(filePath.lastIndexOf("") + 1) : filePath;
            writer.append(String.format(strings[4], delimiter, fileName)).flush();

            result = new MultipartOutputStream(this, output, writer, delimiter, exchange);
        } catch (Exception e) {
            IoUtils.closeQuietly(exchange);
            throw ClientException.wrap(e);
        }
        if (guardState != null)
            Parameters.setGuardActive(!Parameters.isGuardActive());
        return result;
    }

    private void configureMapper() {
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private void fetchCsrfToken() throws ClientException {
        int[] guardState = getGuard();
        try {
            HttpExchange exchange = openConnection(strings[6], strings[38]);
            Throwable err = null;
            try {
                verifyResponse(exchange);
                captureCsrfToken(exchange);
            } catch (Throwable ex) {
                err = ex;
                throw ex;
            } finally {
                if (exchange != null) {
                    if (err == null) {
                        exchange.close();
                    } else {
                        try {
                            exchange.close();
                        } catch (Throwable suppressed) {
                            err.addSuppressed(suppressed);
                            if (guardState != null) {
                                exchange.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    private HttpExchange openConnection(String httpMethod, String endpoint) throws Exception {
        HttpURLConnection conn = connectionFactory.connect(address.getHost(), address.getPort(), endpoint, hostnameVerifier, sslSocketFactory);
        conn.setReadTimeout((int) timeout.toMillis());
        conn.setRequestMethod(httpMethod);
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        applySessionCookie(conn);
        applyCsrfToken(conn);
        conn.setRequestProperty(strings[15], strings[3]);
        return new HttpExchange(conn);
    }

    private <T> T writeAndRead(Object requestBody, HttpExchange exchange, Class<T> responseType) throws IOException {
        exchange.setContentType(strings[37]);
        byte[] bodyBytes = objectMapper.writeValueAsBytes(requestBody);
        writeBytes(bodyBytes, exchange);
        checkStatus(exchange);
        return objectMapper.readValue(exchange.getInputStream(), responseType);
    }

    private void writeBody(Object body, HttpExchange exchange) throws IOException {
        exchange.setContentType(strings[18]);
        byte[] data = objectMapper.writeValueAsBytes(body);
        writeBytes(data, exchange);
        checkStatus(exchange);
    }

    private <T> T readResponse(HttpExchange exchange, Class<T> responseType) throws IOException {
        checkStatus(exchange);
        return objectMapper.readValue(exchange.getInputStream(), responseType);
    }

    private void verifyResponse(HttpExchange exchange) throws IOException {
        checkStatus(exchange);
    }

    private void writeBytes(byte[] data, HttpExchange exchange) throws IOException {
        exchange.setContentLength(data.length);
        OutputStream os = exchange.getOutputStream();
        try {
            os.write(data);
            os.flush();
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    private void checkStatus(HttpExchange exchange) throws IOException {
        int code = exchange.getResponseCode();
        if (code <= 299)
            return;
        try {
            ErrorSummary summary = objectMapper.readValue(exchange.getErrorStream(), ErrorSummary.class);
            throw new ApiErrorException(summary.code, summary.message, summary.details);
        } catch (ApiErrorException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ApiErrorException(ErrorCode.INTERNAL_ERROR, String.format(strings[33], code), "");
        }
    }

    private void captureSessionCookie(HttpExchange exchange) throws Exception {
        String setCookie = exchange.connection.getHeaderField(strings[29]);
        int startIdx = setCookie.indexOf(strings[16]);
        int endIdx = setCookie.indexOf(';', startIdx);
        sessionCookie = setCookie.substring(startIdx, endIdx);
    }

    private void applySessionCookie(HttpURLConnection conn) {
        if (sessionCookie != null) {
            conn.setRequestProperty(strings[7], sessionCookie);
        }
    }

    private void captureCsrfToken(HttpExchange exchange) throws Exception {
        csrfToken = readText(exchange);
    }

    private void applyCsrfToken(HttpURLConnection conn) {
        if (csrfToken != null) {
            conn.setRequestProperty(strings[14], csrfToken);
        }
    }

    private String readText(HttpExchange exchange) throws IOException {
        int[] guardState = getGuard();
        InputStream is = exchange.getInputStream();
        try {
            InputStreamReader reader = new InputStreamReader(is, charsetName);
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[1024];
            int count;
            while ((count = reader.read(buf)) != -1) {
                sb.append(buf, 0, count);
                if (guardState != null)
                    break;
            }
            return sb.toString();
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    private InputStream bufferInput(InputStream inStream) {
        return new BufferedInputStream(inStream, bufferSize);
    }

    private OutputStream bufferOutput(OutputStream outStream) {
        return new BufferedOutputStream(outStream, bufferSize);
    }

    private OutputStream decompressOutput(OutputStream outStream, boolean compress) throws IOException {
        if (compress) {
            return new ZipCompressionService().decompress(outStream);
        } else {
            return outStream;
        }
    }

    private InputStream compressInput(InputStream inStream, boolean compress) throws IOException {
        if (compress) {
            return new ZipCompressionService().compress(inStream);
        } else {
            return inStream;
        }
    }

    private void writeFormFields(Map<String, Object> formFields, String toggle, PrintWriter writer) throws IOException {
        Map<String, Object> fields = new HashMap<>(formFields);
        int[] arr = getGuard();
        fields.put(strings[24], csrfToken);
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            writer.append(String.format(strings[27], toggle, entry.getKey(), entry.getValue()));
            if (arr != null)
                break;
        }
    }

    private void logWarning(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[36], throwable);
        }
    }

    public static void setGuard(int[] guard) {
        FileServerClient.guard = guard;
    }

    public static int[] getGuard() {
        return guard;
    }
}
