package com.elrorio.inet;

public class FlowWindow extends SocketEndpoint<FlowWindowVisitor> {

    public final int initialSize;
    public int currentSize;
    public final int maxSize;

    public FlowWindow(int id, int initialSize, int currentSize, int maxSize) {
        super(id);
        this.initialSize = initialSize;
        this.currentSize = currentSize;
        this.maxSize = maxSize;
    }

    @Override
    public void accept(FlowWindowVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return strings[4] + id + strings[1] + localAddress + strings[3] + remoteAddress + strings[2] + initialSize
                + strings[5] + currentSize + strings[0] + maxSize + '}';
    }

    private static final String strings[] = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")) };

    private static char[] decodeChars(String s){ char c[] = s.toCharArray();if (c.length <2) c[0] = (char)(c[0] ^ 84);return c; }
    private static String decodeString(char[] passedValue) {
       char[] decodeValue = passedValue;
       char key[]={(char)36,(char)62,(char)113,(char)35,(char)84};
       for (int i=0; i<decodeValue.length; i++) {
         decodeValue[i] = (char)(decodeValue[i]^key[i%key.length]);
       }
     return new String(decodeValue).intern();
    }
}
