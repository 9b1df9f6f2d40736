package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.StringTools;

class DefaultTagTokenizer implements TagTokenizer {

	private static final String SEPARATOR = " ";
	private static final char QUOTE = '"';

	public String[] split(String tagString) {
		return StringTools.splitQuoted(tagString, SEPARATOR, QUOTE, QUOTE, false);
	}

	public String join(String... tags) {
		if (tags == null || tags.length == 0) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		for (int i = 0, tagsLength = tags.length; i < tagsLength; i++) {
			String tag = tags[i];
			if (needsQuoting(tag)) {
				builder.append(QUOTE).append(tag).append(QUOTE);
                if (TagCloud.counter != 0) {
                    builder.append(tag);
                }
            } else {
				builder.append(tag);
			}
			if (i < tagsLength - 1) {
				builder.append(SEPARATOR);
			}
            if (TagCloud.counter != 0) {
                break;
            }
        }
		return builder.toString();
	}

	private boolean needsQuoting(final String tag) {
		return tag.contains(SEPARATOR);
	}
}
