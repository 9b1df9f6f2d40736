package com.elrorio.inet.gateway.adapter;

import com.elrorio.Digests;
import com.elrorio.inet.Cipher2;
import com.elrorio.inet.DecodingInputStream;
import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.RawHttpResponse;
import com.elrorio.inet.RawHttpResponseCodec;
import com.elrorio.inet.TransformingInputStream;
import com.elrorio.inet.gateway.operation.proxy.ProxyRouter;
import com.elrorio.util.IoUtils;
import com.elrorio.util.HexByteCodec;
import com.elrorio.util.Preconditions;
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

public class FileResponseCache implements ProxyRouter {

    private final Path cacheDirectory;
    private final Logger logger;
    private static final String[] strings;

    public FileResponseCache(Path cacheDirectory) {
        Preconditions.checkArgument(Files.isDirectory(cacheDirectory), strings[8]);
        this.cacheDirectory = cacheDirectory;
        this.logger = Logger.getLogger(strings[21]);
    }

    public static ProxyRouter create(Path cacheDirectory) throws Exception {
        Files.createDirectories(cacheDirectory);
        return new FileResponseCache(cacheDirectory);
    }

    @Override
    public HttpResponse route(TransportAddress serverAddress, HttpRequest request) {
        try {
            Path file = resolveCacheFile(serverAddress, request);
            if (!Files.isReadable(file)) {
                return null;
            }
            return readFile(file);
        } catch (Exception e) {
            logWarning(strings[16], e);
            return null;
        }
    }

    @Override
    public HttpResponse routeOrFallback(TransportAddress serverAddress, HttpRequest request, HttpResponse serverResponse) {
        if (!shouldCache(request, serverResponse)) {
            return serverResponse;
        }
        try {
            Path file = resolveCacheFile(serverAddress, request);
            ByteArrayOutputStream capture = new ByteArrayOutputStream(65536);
            try (TeeOutputStream tee = new TeeOutputStream(Files.newOutputStream(file), capture)) {
                RawHttpResponse stored = encodeResponse(serverResponse);
                RawHttpResponseCodec.write(stored, tee);
            }
            RawHttpResponse reloaded = RawHttpResponseCodec.read(new ByteArrayInputStream(capture.buffer(), 0, capture.position()));
            return decodeResponse(reloaded);
        } catch (Exception e) {
            logWarning(strings[24], e);
            return serverResponse;
        }
    }

    @Override
    public void reset() {
        try {
            AtomicReference error = new AtomicReference<>();
            Files.walkFileTree(cacheDirectory, EnumSet.noneOf(FileVisitOption.class), 0, new CacheDirectoryCleaner(this, error));
            if (error.get() != null) {
                throw (IOException)error.get();
            }
        } catch (Exception e) {
            logWarning(strings[20], e);
        }
    }

    private Path resolveCacheFile(TransportAddress serverAddress, HttpRequest request) {
        byte[] key = Digests.newDigest().update(serverAddress.toString().getBytes(StandardCharsets.UTF_8)).digest(request.uri.getBytes(StandardCharsets.UTF_8));
        String fileName = HexByteCodec.toHex(key, "");
        return cacheDirectory.resolve(String.format(strings[36], fileName));
    }

    private HttpResponse readFile(Path file) throws Exception {
        try (InputStream in = Files.newInputStream(file)) {
            return parseResponse(in);
        }
    }

    private HttpResponse parseResponse(InputStream in) throws Exception {
        RawHttpResponse stored = RawHttpResponseCodec.read(in);
        return decodeResponse(stored);
    }

    private RawHttpResponse encodeResponse(HttpResponse response) {
        InputStream rawBody = response.body;
        Long contentLength = HttpHeader.CONTENT_LENGTH.of(response.headers);
        if (contentLength != null) {
            rawBody = new LimitedInputStream(rawBody, contentLength, false);
        } else if (HttpHeader.TRANSFER_ENCODING_CHUNKED.of(response.headers)) {
            rawBody = new TransformingInputStream(rawBody, 4096, response.trailers);
        }
        return new RawHttpResponse(response.version, response.statusCode, response.reasonPhrase, response.headers.entries(), rawBody);
    }

    private HttpResponse decodeResponse(RawHttpResponse stored) throws Exception {
        Cipher2 headers = new Cipher2(stored.headers);
        Cipher2 trailers = new Cipher2();
        byte[] bodyBytes = IoUtils.toByteArray(stored.body);
        InputStream bodyStream = new ByteArrayInputStream(bodyBytes);
        Long contentLength = HttpHeader.CONTENT_LENGTH.of(headers);
        if (contentLength != null) {
            bodyStream = new LimitedInputStream(bodyStream, contentLength, false);
        } else if (HttpHeader.TRANSFER_ENCODING_CHUNKED.of(headers)) {
            bodyStream = new DecodingInputStream(bodyStream, trailers);
        }
        return new HttpResponse(stored.version, stored.statusCode, stored.reasonPhrase, headers, bodyStream, trailers);
    }

    private boolean shouldCache(HttpRequest request, HttpResponse response) {
        if (!response.isSuccessful()) {
            return false;
        }
        if (headerContains(response.headers, strings[23], strings[39]) || headerContains(response.headers, strings[9], strings[1])) {
            return false;
        }
        if (request.headers.get(strings[12]) != null || request.headers.get(strings[13]) != null || request.headers.get(strings[19]) != null || request.headers.get(strings[25]) != null || request.headers.get(strings[17]) != null || request.headers.get(strings[26]) != null) {
            return false;
        }
        boolean revalidate = request.headers.get(strings[33]) != null || request.headers.get(strings[3]) != null || headerContains(response.headers, strings[35], strings[10]) || headerContains(response.headers, strings[35], strings[38]);
        if (!revalidate) {
            return false;
        }
        if (headerContains(response.headers, strings[35], strings[1]) || headerContains(response.headers, strings[35], strings[28]) || headerContains(response.headers, strings[35], strings[32]) || headerContains(response.headers, strings[35], strings[2]) || headerContains(response.headers, strings[35], strings[31]) || headerContains(response.headers, strings[0], strings[1])) {
            return false;
        }
        return true;
    }

    private boolean headerContains(Cipher2 headers, String headerName, String part) {
        String value = headers.get(headerName);
        return value != null && value.contains(part);
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[40];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 78;
        boolean secondPart = false;
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 71;
            secondPart = true;
        }
        strings = decoded;
    }
}
