package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public abstract class SshMsgChannelRequest extends SshMsg {

    private final long recipientChannel;
	private final byte[] type;
	private final boolean wantReply;

	protected SshMsgChannelRequest(ConnectionContext context, long recipientChannel, byte[] type, boolean wantReply) {
		super(context);
        this.recipientChannel = recipientChannel;
        Assert.notNull(type);
		this.type = type;
		this.wantReply = wantReply;
	}

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public byte[] getType() {
		return type;
	}

	public String getTypeString() {
		return StringTools.decode(type, strings[0]);
	}

	public boolean isWantReply() {
		return wantReply;
	}

	@Override
	public String getName() {
		return strings[5];
	}
	
	@Override
	public String getParametersString() {
		return strings[2] + id + strings[3] + recipientChannel + strings[4] + getTypeString() + strings[1] + wantReply;
	}

        private static final String[] strings = new String[] {
            unmaskString(maskChars("")), 
            unmaskString(maskChars("")), 
            unmaskString(maskChars("")), 
            unmaskString(maskChars("")), 
            unmaskString(maskChars("")), 
            unmaskString(maskChars("")), 
        };

    private static char[] maskChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x13);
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
                    result ^= 0x3a;
                    break;
                }
                case 2 : {
                    result ^= 0x59;
                    break;
                }
                case 3 : {
                    result ^= 0x43;
                    break;
                }
                case 4 : {
                    result ^= 0x13;
                    break;
                }
            }
            chars[i] = (char) result;
        }
        return new String(chars).intern();
    }
}
