package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default client-side implementation of the {@link EventHandler} interface
 * that handles {@link ProcessEvent} events.
 * <p/>
 * Performs mainly the following tasks:
 * <ul>
 * <li> Reads the initial command from the client. </li>
 * <li> Dispatches a {@link ConnectionEvent} with the initial command that has been
 * read. </li>
 * </ul>
 */
public class ClientConnectionHandler extends ConnectionHandler {
    private final Logger logger;

    /**
     * Construct an instance of this class with the timeout in milliseconds.
     *
     * @param timeout timeout in milliseconds
     */
    public ClientConnectionHandler(long timeout) {
        super(timeout);
        this.logger = Logger.getLogger(strings[0]);
    }

    /**
     * Process {@link ProcessEvent} events.
     *
     * @param event to process
     */
    public void process(ProcessEvent event) {
        Session conn = event.getConnection();

        try {
            conn.getConnection().setTimeout(timeout);
            this.readRequest(conn);
            this.reserveBuffer(conn);
            this.finish(conn);
            event.setHandled();
        } catch (SecurityException e) {
            conn.close();
        } catch (Throwable error) {
            logger.log(Level.WARNING, strings[3], error);
            conn.close();
        }
    }

    private void readRequest(Session conn) throws IOException {
        Buffer tokens = new Buffer(100);
        InputStream in = conn.getConnection().getInputStream();
        StringBuffer data = new StringBuffer();

        do {
            tokens.reset();
            IOTools.readSequence(in, tokens, lineTerminator, true);

            if (tokens.startsWith(commandPrefix)) {
                stripCommandPrefix(tokens);

                String encoding = strings[2];
                ClientCommand command = new ClientCommand(new String(tokens.getBuffer(), 0, tokens.getLength(), encoding));

                new ConnectionEvent(conn, command).dispatch();
                OptionsBase.setPreamble(conn, data.toString());
                OptionsBase.setCommand(conn, command);

                return;
            }

            String encoding = strings[1];
            data.append(new String(tokens.getBuffer(), 0, tokens.getLength(), encoding));
        } while (true);
    }


    private void reserveBuffer(Session conn) throws IOException {
        new Buffer(100);
    }

    private static char[] toCharBuffer(String maybeValue) {
        char[] data = maybeValue.toCharArray();

        if (data.length < 2) {
            data[0] ^= '\u0036';
        }

        return data;
    }

    private static String xorDecode(char[] data) {
        int len = data.length;
        char[] decoded = data;

        for (int i = 0; len > i; i++) {
            char c = data[i];
            int mask;
            switch (i % 5) {
                case 0: {
                    mask = 34;
                    break;
                }
                case 1: {
                    mask = 105;
                    break;
                }
                case 2: {
                    mask = 119;
                    break;
                }
                case 3: {
                    mask = 71;
                    break;
                }
                default: {
                    mask = 54;
                }
            }
            decoded[i] = (char) (c ^ mask);
        }

        return new String(decoded).intern();
    }

    private static final String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))
    };
}
