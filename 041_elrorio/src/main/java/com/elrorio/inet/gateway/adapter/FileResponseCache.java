package com.elrorio.inet.gateway.adapter;

import com.elrorio.Digester;
import com.elrorio.inet.ChunkedDecoderInputStream;
import com.elrorio.inet.ChunkedEncoderInputStream;
import com.elrorio.inet.HeaderProperty;
import com.elrorio.inet.HttpHeaders;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.HttpResponseCodec;
import com.elrorio.inet.RawHttpResponse;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionManager;
import com.elrorio.util.HexFormatter;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileResponseCache implements ProxySessionManager {

    private static final String TEXT_7;
    private static final String TEXT_36;
    private static final String TEXT_38;
    private static final String TEXT_31;
    private static final String TEXT_33;
    private static final String TEXT_20;
    private static final String TEXT_26;
    private static final String TEXT_23;
    private static final String TEXT_37;
    private static final String TEXT_28;
    private static final String TEXT_29;
    private static final String TEXT_3;
    private static final String TEXT_11;
    private static final String TEXT_1;
    private static final String TEXT_25;
    private static final String TEXT_15;
    private static final String TEXT_17;
    private final Path cacheDirectory;
    private final Logger logger;
    private static final String[] TEXTS;

    public static ProxySessionManager open(Path cacheDirectory) throws Exception {
        Files.createDirectories(cacheDirectory);
        return new FileResponseCache(cacheDirectory);
    }

    public FileResponseCache(Path cacheDirectory) {
        Preconditions.checkArgument(Files.isDirectory(cacheDirectory), TEXTS[4]);
        this.cacheDirectory = cacheDirectory;
        logger = Logger.getLogger(TEXTS[14]);
    }

    @Override
    public HttpResponse lookup(TransportAddress originTarget, HttpRequest clientRequest) {
        try {
            Path cacheFile = resolveCacheFile(originTarget, clientRequest);
            if (Files.isReadable(cacheFile)) {
                return readEntry(cacheFile);
            }
        } catch (Exception ex) {
            logWarning(TEXTS[2], ex);
        }

        return null;
    }

    @Override
    public HttpResponse store(TransportAddress originTarget, HttpRequest clientRequest, HttpResponse originResponse) {
        if (!isCacheable(clientRequest, originResponse)) {
            return originResponse;
        }

        try {
            Path cacheFile = resolveCacheFile(originTarget, clientRequest);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(65536);
            try (TeeOutputStream tee = new TeeOutputStream(Files.newOutputStream(cacheFile), buffer)) {
                HttpResponseCodec.write(toStored(originResponse), tee);
            }

            return parseStream(new ByteArrayInputStream(buffer.getBuffer(), 0, buffer.getCount()));
        } catch (Exception ex) {
            logWarning(TEXTS[27], ex);
            return originResponse;
        }
    }

    @Override
    public void clear() {
        try {
            AtomicReference<IOException> error = new AtomicReference<>();

            Files.walkFileTree(cacheDirectory, EnumSet.noneOf(FileVisitOption.class), 0, new CacheDirectoryCleaner(this, error));

            if (error.get() != null) {
                throw error.get();
            }
        } catch (Exception ex) {
            logWarning(TEXTS[6], ex);
        }
    }

    private Path resolveCacheFile(TransportAddress originTarget, HttpRequest clientRequest) {
        String cacheKeyHex = HexFormatter.format(Digester.create().update(originTarget.toString().getBytes(StandardCharsets.UTF_8)).digest(clientRequest.uri.getBytes(StandardCharsets.UTF_8)), "");
        return cacheDirectory.resolve(String.format(TEXTS[39], cacheKeyHex));
    }

    private HttpResponse readEntry(Path file) throws Exception {
        try (InputStream in = Files.newInputStream(file)) {
            return parseStream(in);
        }
    }

    private HttpResponse parseStream(InputStream stream) throws Exception {
        return fromStored(HttpResponseCodec.read(stream));
    }

    private RawHttpResponse toStored(HttpResponse response) {
        InputStream bodyStream = response.body;
        Long contentLength = HeaderProperty.CONTENT_LENGTH.of(response.headers);
        if (contentLength != null) {
            bodyStream = new LimitedInputStream(bodyStream, contentLength, false);
        } else if (HeaderProperty.TRANSFER_ENCODING_CHUNKED.of(response.headers)) {
            bodyStream = new ChunkedEncoderInputStream(bodyStream, 4096, response.trailers);
        }

        return new RawHttpResponse(response.version, response.statusCode, response.reasonPhrase, response.headers.fields(), bodyStream);
    }

    private HttpResponse fromStored(RawHttpResponse stored) throws Exception {
        HttpHeaders headers = new HttpHeaders(stored.fields);
        HttpHeaders trailers = new HttpHeaders();

        byte[] bodyBytes = StreamUtils.readAll(stored.body);
        InputStream bodyStream = new ByteArrayInputStream(bodyBytes);

        Long contentLength = HeaderProperty.CONTENT_LENGTH.of(headers);
        if (contentLength != null) {
            bodyStream = new LimitedInputStream(bodyStream, contentLength, false);
        } else if (HeaderProperty.TRANSFER_ENCODING_CHUNKED.of(headers)) {
            bodyStream = new ChunkedDecoderInputStream(bodyStream, trailers);
        }

        return new HttpResponse(stored.version, stored.statusCode, stored.reasonPhrase, headers, bodyStream, trailers);
    }

    private boolean isCacheable(HttpRequest clientRequest, HttpResponse originResponse) {
        if (!originResponse.isSuccessful()) {
            return false;
        }

        if (headerContains(originResponse.headers, TEXTS[24], TEXTS[21])) {
            return false;
        }

        if (headerContains(originResponse.headers, TEXTS[12], TEXTS[11])) {
            return false;
        }

        if (clientRequest.headers.get(TEXTS[18]) != null) {
            return false;
        }

        if (clientRequest.headers.get(TEXTS[34]) != null) {
            return false;
        }

        if (clientRequest.headers.get(TEXTS[10]) != null) {
            return false;
        }

        if (clientRequest.headers.get(TEXTS[30]) != null) {
            return false;
        }

        if (clientRequest.headers.get(TEXTS[5]) != null) {
            return false;
        }

        if (clientRequest.headers.get(TEXTS[22]) != null) {
            return false;
        }

        if (clientRequest.headers.get(TEXTS[13]) == null
                && clientRequest.headers.get(TEXTS[8]) == null
                && !headerContains(originResponse.headers, TEXTS[7], TEXTS[35])
                && !headerContains(originResponse.headers, TEXTS[7], TEXTS[19])) {
            return false;
        }

        if (headerContains(originResponse.headers, TEXTS[7], TEXTS[11])) {
            return false;
        }

        if (headerContains(originResponse.headers, TEXTS[7], TEXTS[16])) {
            return false;
        }

        if (headerContains(originResponse.headers, TEXTS[7], TEXTS[9])) {
            return false;
        }

        if (headerContains(originResponse.headers, TEXTS[7], TEXTS[32])) {
            return false;
        }

        if (headerContains(originResponse.headers, TEXTS[7], TEXTS[0])) {
            return false;
        }

        if (headerContains(originResponse.headers, TEXTS[36], TEXTS[11])) {
            return false;
        }

        return true;
    }

    private boolean headerContains(HttpHeaders headers, String name, String value) {
        String headerValue = headers.get(name);
        return headerValue != null && headerValue.contains(value);
    }

    private void logWarning(String message, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, ex);
        }
    }

    // Unpacks the length-prefixed, XOR-encoded string table.
    static {
        String[] texts = new String[40];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0007';
        int position = -1;
        int seed = 55;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 66;
                        break;
                    case 4:
                        key = 116;
                        break;
                    case 5:
                        key = 10;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
            }
            texts[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\r';
            position = -1;
            seed = 6;
        }
        TEXTS = texts;
        TEXT_25 = TEXTS[25];
        TEXT_31 = TEXTS[31];
        TEXT_23 = TEXTS[23];
        TEXT_20 = TEXTS[20];
        TEXT_11 = TEXTS[11];
        TEXT_36 = TEXTS[36];
        TEXT_3 = TEXTS[3];
        TEXT_7 = TEXTS[7];
        TEXT_26 = TEXTS[26];
        TEXT_1 = TEXTS[1];
        TEXT_29 = TEXTS[29];
        TEXT_38 = TEXTS[38];
        TEXT_15 = TEXTS[15];
        TEXT_28 = TEXTS[28];
        TEXT_33 = TEXTS[33];
        TEXT_17 = TEXTS[17];
        TEXT_37 = TEXTS[37];
    }
}
