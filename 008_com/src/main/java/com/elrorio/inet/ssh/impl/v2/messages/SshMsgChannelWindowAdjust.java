package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelWindowAdjust extends SshMsg {

	private final long channelNo;
	private final long bytes;
	
	public SshMsgChannelWindowAdjust(ConnectionContext context, long channelNo, long bytes) {
		super(context);
		this.channelNo = channelNo;
        Assert.greaterOrEqual(bytes, 0L, strings[4]);
        this.bytes = bytes;
	}

	public long getChannelNo() {
		return channelNo;
	}

	public long getBytes() {
		return bytes;
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getParametersString() {
		return strings[1] + id + strings[2] + channelNo + strings[3] + bytes;
	}

	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

    public static interface Handler extends EventHandler {

		void handle(SshMsgChannelWindowAdjust sshMsgChannelWindowAdjust);
	}

    private static final String[] strings = new String[] {
        unmaskString(maskChars("")), 
        unmaskString(maskChars("")), 
        unmaskString(maskChars("")), 
        unmaskString(maskChars("")), 
        unmaskString(maskChars("")), 
    };

    private static char[] maskChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x21);
        }
        return chars;
    }

    private static String unmaskString(char[] chars) {
        int i = 0;
        for(int length = chars.length; i < length; i++) {
            int result = chars[i];
            switch(i % 5){
                case 0 : {
                    result ^= 0x38;
                    break;
                }
                case 1 : {
                    result ^= 0xa;
                    break;
                }
                case 2 : {
                    result ^= 0x6;
                    break;
                }
                case 3 : {
                    result ^= 0x4c;
                    break;
                }
                case 4 : {
                    result ^= 0x21;
                    break;
                }
            }
            chars[i] = (char) result;
        }
        return new String(chars).intern();
    }
}
