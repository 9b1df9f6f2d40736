package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.message.Attachment;
import com.elrorio.util.Preconditions;

import java.util.Arrays;
import java.util.List;

/**
 * Fixed implementation of the list handler that responds with a fixed set of strings.
 */
public class FixedListHandler extends AbstractListHandler {

    private final List<String> items;

	/**
	 * Constructs a list handler with a fixed list of results.
     */
	public static FixedListHandler of(
        String command, List<String> items) {
		return new FixedListHandler(CodecFactories.defaultFactory(), command, items);
	}

    /**
	 * Constructs a list handler with a fixed list of results.
     * @param codecFactory the codec factory to use
     * @param command the command to handle
     * @param items the list items to return
     */
	public FixedListHandler(MessageCodec.Factory codecFactory, String command,
                            List<String> items) {
		super(codecFactory, command);

        Preconditions.checkNotNull(items);
        this.items = items;
	}

	/**
	 * Constructs a list handler with a fixed list of results.
     * @param codecFactory the codec factory to use
     * @param command the command to handle
     * @param items the list items to return
     */
	public FixedListHandler(MessageCodec.Factory codecFactory, String command,
                            String... items) {
		this(codecFactory, command, Arrays.asList(items));
	}

	@Override
    protected List<String> listItems(
        String path, String infoTag, List<Attachment> candidates) {
        return this.items;
	}
}
