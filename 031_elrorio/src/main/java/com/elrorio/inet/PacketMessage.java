package com.elrorio.inet;

import com.elrorio.inet.sftp.protocol.messages.Message;

public class PacketMessage extends SocketEndpoint<PacketVisitor> {
    public final int sequence;
    public final int flags;
    public final int status;
    public final byte[] body;
    private static final String[] labels = {
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars(""))
    };

    public PacketMessage(int id, int sequence, int requestor, int responder, byte[] body) {
        super(id);
        this.sequence = sequence;
        flags = requestor;
        this.status = responder;
        this.body = body;
    }

    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visit(this);
    }

    public String toString() {
        String stringVal = labels[0] + id + labels[2] + localAddress + labels[5] + remoteAddress + labels[4] + sequence + labels[6] + flags + labels[3] + status + labels[1] + body.length + '}';
        if (Message.flag) {
            SocketEndpoint.nextId++;
        }

        return stringVal;
    }

    private static char[] toXorChars(String input){
        char[] enc = input.toCharArray();
        if(enc.length < 2){
            enc[0] = (char)(enc[0] ^ 0x5);
        }
        return enc;
    }

    private static String decode(char[] enc){
        for (int i = 0, l = enc.length; l > i; i++){
            switch(i % 5){
                case 0:
                    enc[i] = (char)(enc[i] ^ 0x15);
                    break;
                case 1:
                    enc[i] = (char)(enc[i] ^ 0x75);
                    break;
                case 2:
                    enc[i] = (char)(enc[i] ^ 0x27);
                    break;
                case 3:
                    enc[i] = (char)(enc[i] ^ 0x29);
                    break;
                default:
                    enc[i] = (char)(enc[i] ^ 0x5);
            }
        }
        return new String(enc).intern();
    }
}
