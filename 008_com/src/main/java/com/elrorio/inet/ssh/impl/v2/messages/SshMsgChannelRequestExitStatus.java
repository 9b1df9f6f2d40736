package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubAssembler;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelRequestExitStatus extends SshMsgChannelRequest {

	public static final String TYPE_STRING = unmaskString(maskChars(""));
	public static final byte[] TYPE = StringTools.encode(TYPE_STRING, unmaskString(maskChars("")));
	
	public final int exitStatus;
	
	public SshMsgChannelRequestExitStatus(ConnectionContext context, long recipientChannel, boolean wantReply, int exitStatus) {
        super(context, recipientChannel, TYPE, wantReply);
		this.exitStatus = exitStatus;
	}

	@Override
	public String getParametersString() {
		return super.getParametersString() + exitStatusLabel + exitStatus;
	}

	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

	private static final String exitStatusLabel = unmaskString(maskChars("")); 

    private static char[] maskChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x9);
        }
        return chars;
    }

    private static String unmaskString(char[] chars) {
        int i = 0;
        for(int length = chars.length; i < length; i++) {
            int result = chars[i];
            switch(i % 5){
                case 0 : {
                    result ^= 0xe;
                    break;
                }
                case 1 : {
                    result ^= 0x36;
                    break;
                }
                case 2 : {
                    result ^= 0x37;
                    break;
                }
                case 3 : {
                    result ^= 0x5a;
                    break;
                }
                case 4 : {
                    result ^= 0x9;
                    break;
                }
            }
            chars[i] = (char) result;
        }
        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {

		void handle(SshMsgChannelRequestExitStatus msgChannelRequestExec);
	}

	public static class Codec implements SshMsgChannelRequestSubAssembler {

                private static final String typeName = unmaskString(maskChars(""));

        public String getType() {
			return typeName;
		}

		public Class[] getMessageClasses() {
			return new Class[] {SshMsgChannelRequestExitStatus.class};
		}

		public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
			SshMsgChannelRequestExitStatus msg = (SshMsgChannelRequestExitStatus) sshMsg;
			IntCodec.writeBigEndianValue(msg.exitStatus, out);
		}

		public SshMsg restoreMessage(ConnectionContext context, long recipientChannel, boolean wantReply, InputStream in) throws IOException {
			int exitStatus = IntCodec.readBigEndianValue(in);
			return new SshMsgChannelRequestExitStatus(context, recipientChannel, wantReply, exitStatus);
		}

                private static char[] maskChars(String s) {
                    char[] chars = s.toCharArray();
                    if(chars.length < 2) {
                        chars[0] = (char) (chars[0] ^ 0x75);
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
                                result ^= 0x4a;
                                break;
                            }
                            case 2 : {
                                result ^= 0x18;
                                break;
                            }
                            case 3 : {
                                result ^= 0x32;
                                break;
                            }
                            case 4 : {
                                result ^= 0x75;
                                break;
                            }
                        }
                        chars[i] = (char) result;
                    }
                    return new String(chars).intern();
                }
        }
}
