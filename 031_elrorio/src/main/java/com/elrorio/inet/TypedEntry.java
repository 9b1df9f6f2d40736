package com.elrorio.inet;

public class TypedEntry extends ClientEvent {
    private String name;
    private String value;
    private String type;
    private static final String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public TypedEntry(Object source, String keyName, String newValue, String type) {
        super(source);
        name = keyName;
        value = newValue;
        this.type = type;
    }

    @Override
    public void accept(ClientListener visitor) {
        if (visitor != null) {
            visitor.handleTypedEntry(this);
        }

    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return labels[2] + name + labels[1] + value + labels[0] + type;
    }

    private static char[] decodeChars(String input){
        char[] enc = input.toCharArray();
        if(enc.length < 2){
            enc[0] = (char)(enc[0] ^ 0x73);
        }
        return enc;
    }

    private static String decodeString(char[] enc){
        for (int i = 0, l = enc.length; l > i; i++){
            switch(i % 5){
                case 0:
                    enc[i] = (char)(enc[i] ^ 0x39);
                    break;
                case 1:
                    enc[i] = (char)(enc[i] ^ 0x74);
                    break;
                case 2:
                    enc[i] = (char)(enc[i] ^ 0x53);
                    break;
                case 3:
                    enc[i] = (char)(enc[i] ^ 0x2d);
                    break;
                default:
                    enc[i] = (char)(enc[i] ^ 0x73);
            }
        }
        return new String(enc).intern();
    }
}
