package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelRequestSubsystem extends SshMsgChannelRequest {

	public static final String TYPE_STRING = unmaskString(maskChars(""));

        private static final String[] strings = new String[] {
            unmaskString(maskChars("")), 
            unmaskString(maskChars("")), 
        };

	public static final byte[] TYPE = StringTools.encode(TYPE_STRING, strings[0]);
	
	private final byte[] subsystem;
	
	public SshMsgChannelRequestSubsystem(ConnectionContext context, long recipientChannel, boolean wantReply, byte[] subsystem) {
		super(context, recipientChannel, TYPE, wantReply);
       Assert.notNull(subsystem);
        this.subsystem = subsystem;
	}
	
	public SshMsgChannelRequestSubsystem(ConnectionContext context, long recipientChannel, boolean wantReply, String subsystem) {
		this(context, recipientChannel, wantReply, StringTools.encode(subsystem, strings[0]));
	}

	public byte[] getSubsystem() {
		return subsystem;
	}
	
	public String getSubsystemString() {
		return StringTools.decode(subsystem, strings[0]);
	} 

	@Override
	public String getParametersString() {
		return super.getParametersString() + strings[1] + getSubsystemString();
	}

	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

    private static char[] maskChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x12);
        }
        return chars;
    }

    private static String unmaskString(char[] chars) {
        int i = 0;
        for(int length = chars.length; i < length; i++) {
            int result = chars[i];
            switch(i % 5){
                case 0 : {
                    result ^= 0x3c;
                    break;
                }
                case 1 : {
                    result ^= 0x27;
                    break;
                }
                case 2 : {
                    result ^= 0x47;
                    break;
                }
                case 3 : {
                    result ^= 0x2f;
                    break;
                }
                case 4 : {
                    result ^= 0x12;
                    break;
                }
            }
            chars[i] = (char) result;
        }
        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {

		void handle(SshMsgChannelRequestSubsystem msgChannelRequestSubsystem);
	}
}
