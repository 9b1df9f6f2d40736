/*
 * Encodes and decodes Message objects as a start line, a header block and a body. The start line
 * holds a name token, an id token and the rest of the line. register builds two maps, one linking
 * each wire name to its descriptor and one linking each message class back to its descriptor; read
 * looks up by name and write looks up by class. read builds the chosen class by reflection,
 * passing the id, the rest of the start line, the parsed headers and the remaining input stream.
 */
package com.elrorio.inet;

import com.elrorio.util.Checks;
import com.elrorio.util.Instances;
import com.elrorio.util.IoStreams;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec3 implements DataCodec<Message> {

    private static final int bufferSize = 65536;
    private final Map<String, CodecDescriptor> byName = new HashMap<String, CodecDescriptor>();
    private final Map<Class, CodecDescriptor> byClass = new HashMap<Class, CodecDescriptor>();
    private static final String[] messages = {"".intern(), "".intern()};

    public MessageCodec3(CodecDescriptor ... descriptors) {
        register(descriptors);
    }

    /**
     * Both maps are cleared first, so each call replaces the previous set entirely. When names or
     * classes repeat, the later descriptor wins.
     */
    public MessageCodec3 register(CodecDescriptor ... descriptors) {
        byName.clear();
        byClass.clear();

        for (CodecDescriptor descriptor : descriptors) {
            byName.put(descriptor.name, descriptor);
            byClass.put(descriptor.type, descriptor);
        }

        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        // The name token is read first because the descriptor it selects decides which class gets
        // built. At end of stream the token is null and finds no descriptor, since every
        // registered name is non-null.
        CodecDescriptor descriptor = findByName(LineIo.readToken(StandardCharsets.US_ASCII, in));
        CodecDescriptor[] handlers = CodecDescriptor.getHandlers();
        String id = LineIo.readToken(StandardCharsets.US_ASCII, in);
        String header = LineIo.readLine(StandardCharsets.US_ASCII, in);
        Chunk[] headers = HeaderIo.readHeaders(in);
        Message message;
        try {
            // unknown names fall back to the unregistered message type
            Class type = descriptor != null ? descriptor.type : UnregisteredMessage.class;
            // A missing id token becomes an empty string. Any failure during construction is
            // wrapped in an IOException.
            message = (Message) Instances.newInstanceOf(type, new Object[]{id != null ? id : "", header, headers, in});
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (handlers != null) {
            Checks.setMessage("");
        }
        return message;
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        // Only BaseMessage instances can be written; any other Message fails with a
        // ClassCastException.
        BaseMessage _message = (BaseMessage) message;
        // Lookup uses the exact runtime class, so a subclass of a registered type is not found and
        // causes an IOException.
        CodecDescriptor descriptor = codecFor(_message);
        LineIo.writeLine(String.format(messages[1], descriptor.name, _message.id, _message.header), StandardCharsets.US_ASCII, out);
        HeaderIo.writeHeaders(_message.headers, out);
        IoStreams.copy(_message.body, out, 65536);
    }

    private CodecDescriptor codecFor(BaseMessage message) throws IOException {
        CodecDescriptor descriptor = byClass.get(message.getClass());
        if (descriptor == null) {
            throw new IOException(String.format(messages[0], message.getClass()));
        } else {
            return descriptor;
        }
    }

    private CodecDescriptor findByName(String name) {
        return byName.get(name);
    }
}
