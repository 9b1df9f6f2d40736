package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubAssembler;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelRequestShell extends SshMsgChannelRequest {

	public static final String TYPE_STRING = unmaskString(maskChars(""));
	public static final byte[] TYPE = StringTools.encode(TYPE_STRING, unmaskString(maskChars("")));
	
	public SshMsgChannelRequestShell(ConnectionContext context, long recipientChannel, boolean wantReply) {
		super(context, recipientChannel, TYPE, wantReply);
	}

	@Override
	public String getParametersString() {
		return super. getParametersString();
	}

	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

    private static char[] maskChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x2d);
        }
        return chars;
    }

    private static String unmaskString(char[] chars) {
        int i = 0;
        for(int length = chars.length; i < length; i++) {
            int result = chars[i];
            switch(i % 5){
                case 0 : {
                    result ^= 0x65;
                    break;
                }
                case 1 : {
                    result ^= 0x55;
                    break;
                }
                case 2 : {
                    result ^= 0x15;
                    break;
                }
                case 3 : {
                    result ^= 0x65;
                    break;
                }
                case 4 : {
                    result ^= 0x2d;
                    break;
                }
            }
            chars[i] = (char) result;
        }
        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {

		void handle(SshMsgChannelRequestShell msgChannelRequestExec);
	}

	public static class Codec implements SshMsgChannelRequestSubAssembler {

                private static final String typeName = unmaskString(maskChars(""));

        public String getType() {
			return typeName;
		}

		public Class[] getMessageClasses() {
			return new Class[] {SshMsgChannelRequestShell.class};
		}

		public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
		}

		public SshMsg restoreMessage(ConnectionContext context, long recipientChannel, boolean wantReply, InputStream in) throws IOException {
			return new SshMsgChannelRequestShell(context, recipientChannel, wantReply);
		}

                private static char[] maskChars(String s) {
                    char[] chars = s.toCharArray();
                    if(chars.length < 2) {
                        chars[0] = (char) (chars[0] ^ 0x28);
                    }
                    return chars;
                }

                private static String unmaskString(char[] chars) {
                    int i = 0;
                    for(int length = chars.length; i < length; i++) {
                        int result = chars[i];
                        switch(i % 5){
                            case 0 : {
                                result ^= 0x20;
                                break;
                            }
                            case 1 : {
                                result ^= 0x72;
                                break;
                            }
                            case 2 : {
                                result ^= 0x4b;
                                break;
                            }
                            case 3 : {
                                result ^= 0x69;
                                break;
                            }
                            case 4 : {
                                result ^= 0x28;
                                break;
                            }
                        }
                        chars[i] = (char) result;
                    }
                    return new String(chars).intern();
                }
        }
}
