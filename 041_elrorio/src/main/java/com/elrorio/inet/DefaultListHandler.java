package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.message.Attachment;
import com.elrorio.util.Console;
import com.elrorio.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * List handler that converts each candidate name with the given utility.
 */
public class DefaultListHandler extends AbstractListHandler {

    private final Console utils;

  	/**
	 * Creates a default list handler.
	 * @param codecFactory the codec factory to use
	 * @param command the command to handle
     */
	public static DefaultListHandler create(MessageCodec.Factory codecFactory, String command) {
		return new DefaultListHandler(codecFactory, command, Console.create());
	}
	
	/**
	 * Creates a default list handler with the default codec factory.
     * @param command the command to handle
     */
	public static DefaultListHandler createDefault(String command) {
		return new DefaultListHandler(CodecFactories.defaultFactory(), command, Console.create());
	}
	/**
	 * Constructs a default list handler.
	 * @param codecFactory the codec factory to use
	 * @param command the command to handle
     * @param utils the utils class to use
     */
	public DefaultListHandler(MessageCodec.Factory codecFactory, String command, Console utils) {
		super(codecFactory, command);

        Preconditions.checkNotNull(utils);
        this.utils = utils;
	}

	@Override
    protected List<String> listItems(String path, String infoTag,
                                     List<Attachment> candidates)
            throws Exception {
        utils.validate(path);
        boolean quiet = isQuiet();
        utils.validate(infoTag);

        List<String> items = new ArrayList<String>(candidates.size());

        for (Attachment candidate : candidates) {
            String transformed = utils.convert(candidate.name);

            if (!quiet) {
                return items;
            }

            items.add(transformed);
        }

        return items;
	}
}
