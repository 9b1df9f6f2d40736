package com.elrorio.inet.gateway.adapter;

import com.elrorio.Digests;
import com.elrorio.inet.ChunkedDecoderInputStream;
import com.elrorio.inet.ChunkedEncoderInputStream;
import com.elrorio.inet.HeaderField;
import com.elrorio.inet.HttpHeaders;
import com.elrorio.inet.HttpMessages;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.RawHttpResponse;
import com.elrorio.inet.gateway.operation.proxy.ProxyResolver;
import com.elrorio.util.Checks;
import com.elrorio.util.HexStrings;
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

public class FileResponseCache implements ProxyResolver {

    private static final String[] strings;

    private final Path root;
    private final Logger log;

    static {
        String[] decoded = new String[40];
        int count = decode("", '\u001e', 22, decoded, 0);
        decode("", '\'', 56, decoded, count);
        strings = decoded;
    }

    public FileResponseCache(Path root) {
        Checks.checkArgument(Files.isDirectory(root), strings[10]);

        this.root = root;

        this.log = Logger.getLogger(strings[38]);
    }

    public static ProxyResolver create(Path root) throws Exception {
        Files.createDirectories(root);

        return new FileResponseCache(root);
    }

    @Override
    public HttpResponse resolve(TransportAddress serverAddress, HttpRequest request) {
        try {
            Path path = resolvePath(serverAddress, request);
            if (Files.isReadable(path)) {
                return loadFile(path);
            }
        } catch (Exception e) {
            logWarning(strings[16], e);
        }
        return null;
    }

    @Override
    public HttpResponse resolveOrDefault(TransportAddress serverAddress, HttpRequest request, HttpResponse response) {
        if (!shouldCache(request, response)) {
            return response;
        }
        try {
            Path path = resolvePath(serverAddress, request);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(64 * 1024);

            try (TeeOutputStream tee = new TeeOutputStream(Files.newOutputStream(path), outputStream)) {
                HttpMessages.write(wrapBody(response), tee);
            }

            return parseResponse(new ByteArrayInputStream(outputStream.getBuf(), 0, outputStream.getCount()));
        } catch (Exception e) {
            logWarning(strings[26], e);
        }
        return response;
    }

    @Override
    public void reset() {
        try {
            AtomicReference<IOException> errorRef = new AtomicReference<>();
            Files.walkFileTree(root, EnumSet.noneOf(FileVisitOption.class), 0, new CacheResetVisitor(this, errorRef));
            if (errorRef.get() != null) {
                throw errorRef.get();
            }
        } catch (Exception e) {
            logWarning(strings[0], e);
        }
    }

    // Private members
    private Path resolvePath(TransportAddress serverAddress, HttpRequest request) {
        String hash = HexStrings.encode(Digests.create().update(serverAddress.toString().getBytes(StandardCharsets.UTF_8))
                .digest(request.uri.getBytes(StandardCharsets.UTF_8)), "");
        return root.resolve(String.format(strings[1], hash));
    }

    private HttpResponse loadFile(Path path) throws Exception {
        try (InputStream inputStream = Files.newInputStream(path)) {
            return parseResponse(inputStream);
        }
    }

    private HttpResponse parseResponse(InputStream inputStream) throws Exception {
        return unwrapBody(HttpMessages.read(inputStream));
    }

    private RawHttpResponse wrapBody(HttpResponse response) {
        InputStream bodyStream = response.body;
        Long contentLength = (Long) HeaderField.CONTENT_LENGTH.of(response.headers);
        if (contentLength != null) {
            bodyStream = new LimitedInputStream(bodyStream, contentLength, false);
        } else if ((Boolean) HeaderField.TRANSFER_ENCODING_CHUNKED.of(response.headers)) {
            bodyStream = new ChunkedEncoderInputStream(bodyStream, 4096, response.trailers);
        }
        return new RawHttpResponse(response.version, response.statusCode, response.reasonPhrase,
                response.headers.copy(), bodyStream);
    }

    private HttpResponse unwrapBody(RawHttpResponse response) throws Exception {
        HttpHeaders headers = new HttpHeaders(response.headers);
        HttpHeaders trailers = new HttpHeaders();
        byte[] body = StreamUtils.readFully(response.body);
        InputStream bodyStream = new ByteArrayInputStream(body);
        Long contentLength = (Long) HeaderField.CONTENT_LENGTH.of(headers);
        if (contentLength != null) {
            bodyStream = new LimitedInputStream(bodyStream, contentLength, false);
        } else if ((Boolean) HeaderField.TRANSFER_ENCODING_CHUNKED.of(headers)) {
            bodyStream = new ChunkedDecoderInputStream(bodyStream, trailers);
        }
        return new HttpResponse(response.version, response.statusCode, response.reasonPhrase, headers, bodyStream,
                trailers);
    }

    private boolean shouldCache(HttpRequest request, HttpResponse response) {
        return response.isSuccessful()
                && !headerContains(response.headers, strings[25], strings[23])
                && !headerContains(response.headers, strings[17], strings[4])
                && request.headers.get(strings[6]) == null
                && request.headers.get(strings[15]) == null
                && request.headers.get(strings[32]) == null
                && request.headers.get(strings[5]) == null
                && request.headers.get(strings[34]) == null
                && request.headers.get(strings[22]) == null
                && (request.headers.get(strings[39]) != null
                || request.headers.get(strings[2]) != null
                || headerContains(response.headers, strings[24], strings[28])
                || headerContains(response.headers, strings[24], strings[11]))
                && !headerContains(response.headers, strings[24], strings[4])
                && !headerContains(response.headers, strings[24], strings[27])
                && !headerContains(response.headers, strings[24], strings[18])
                && !headerContains(response.headers, strings[24], strings[13])
                && !headerContains(response.headers, strings[24], strings[19])
                && !headerContains(response.headers, strings[30], strings[4]);
    }

    private boolean headerContains(HttpHeaders headers, String name, String value) {
        String fieldValue = headers.get(name);
        return fieldValue != null && fieldValue.contains(value);
    }

    private void logWarning(String message, Throwable e) {
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, message, e);
        }
    }

    // Splits a packed string into length-prefixed chunks and XOR-decodes each one into target
    private static int decode(String packed, int firstLength, int key, String[] target, int count) {
        int[] mask = {1, 73, 76, 108, 27, 40, 37};
        int offset = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }
}
