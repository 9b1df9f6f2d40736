package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.message.Attachment;
import com.elrorio.inet.message.ListMessage;
import com.elrorio.inet.message.ListRequest;
import com.elrorio.inet.message.ListResponse;
import com.elrorio.util.Preconditions;

import java.util.Collections;
import java.util.List;

/**
 * Base class for request / response handlers involving a list of results.
 */
public abstract class AbstractListHandler extends AbstractCodecHandler {


	protected static final String defaultName;
    protected final String command;

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\002';
		int offset = -1;
		for (;;) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				char mask;
				switch (index % 7) {
				case 0:
					mask = 'm';
					break;
				case 1:
					mask = 'u';
					break;
				case 2:
					mask = ':';
					break;
				case 3:
					mask = '*';
					break;
				case 4:
					mask = 'x';
					break;
				case 5:
					mask = 'P';
					break;
				default:
					mask = 'A';
				}
				chars[index] = (char) (chars[index] ^ (11 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		strings = decoded;
		defaultName = AbstractListHandler.strings[0];
	}

	/**
	 * Constructs a new list handler.
	 * @param codecFactory the codec factory to use
	 * @param command the command associated with this handler
	 */
    protected AbstractListHandler(MessageCodec.Factory codecFactory,
                                  String command) {
        super(codecFactory);
        Preconditions.checkNotNull((Object) command);
        this.command = command;
    }

    @Override
    public void process(KeyExchangeConnection conn,
                        String data)
            throws Exception {
        reset(conn);

        boolean quiet = isQuiet();
        sendRequest(conn, data);

        while (true) {
            AbstractMessageHandler message = receive(conn);

            boolean handled = false;

            if (message instanceof ListRequest) {
                handleListRequest((ListRequest) message, conn);
                handled = true;
            }

            if (!handled) {
                checkResponse(message);
                return;
            }

            if (!quiet) {
                break;
            }
        }
    }

    @Override
    protected void reset(KeyExchangeConnection conn) {
        super.reset(conn);
        this.codecFactory.update(conn.getSession().settings);
    }


    protected void sendRequest(KeyExchangeConnection conn, String path)
            throws Exception {
		conn.write(
			new ListMessage(this.command, path, strings[1],
                            Collections.emptyList()));
	}

    protected void handleListRequest(ListRequest request,
                                     KeyExchangeConnection conn)
            throws Exception {
		List<String> items = listItems(request.path, request.infoTag, request.candidates);
		ListResponse response = new ListResponse(items);
		conn.write(response);
	}

	protected abstract List<String> listItems(String path, String infoTag,
												List<Attachment> candidates)
            throws Exception;
}
