package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.subsystems.tagging.TagSet;
import com.elrorio.inet.mft.transport.events.AbstractFileSystemEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;
import java.util.Set;

@SuppressObfuscation
public class TagChangedEvent extends AbstractFileSystemEvent {

	private final TagSet newTag;
    private final static String helpName = decode(toChars(""));

    public static Resources getHelp() {
    	return new Resources(helpName);
    }

    public TagChangedEvent(EventContext eventContext, Connection connection, Account account, VirtualFile file, TagSet newTag, boolean isDirectory) {
		super(eventContext, connection, account, file, isDirectory);
		this.newTag = newTag;
	}

	public String[] getKeywords() {
		Set<String> tagsData = newTag.getTags();
		return tagsData.toArray(new String[tagsData.size()]);
	}

	public String getNewTags() {
		return Arrays.toString(getKeywords());
	}
	
	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

    // Helpers for decoding the obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
