package com.elrorio.inet;

public class LabeledBlock extends Visitable<BlockVisitor> {
    public final String label;
    public final int count;
    public final byte[] data;
    private static final String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public LabeledBlock(String label, int count, byte[] data) {
        com.elrorio.ArgumentChecks.requireNonNull((Object) label);
        this.label = label;
        com.elrorio.ArgumentChecks.checkGreater(count, 0L, labels[0]);
        this.count = count;
        com.elrorio.ArgumentChecks.requireNonNull(data);
        this.data = data;
    }

    @Override
    public void accept(BlockVisitor visitor, com.elrorio.Visitor<Data> parent) {
        visitor.visit(this, parent);
    }

    public String toString() {
        return labels[1] + label + '\'' + labels[3] + count + labels[2] + com.elrorio.ArrayFormat.format(data) + '}';
    }

    private static char[] decodeChars(String input){
        char[] enc = input.toCharArray();
        if(enc.length < 2){
            enc[0] = (char)(enc[0] ^ 0xe);
        }
        return enc;
    }

    private static String decodeString(char[] enc){
        for (int i = 0, l = enc.length; l > i; i++){
            switch(i % 5){
                case 0:
                    enc[i] = (char)(enc[i] ^ 0x5b);
                    break;
                case 1:
                    enc[i] = (char)(enc[i] ^ 0x37);
                    break;
                case 2:
                    enc[i] = (char)(enc[i] ^ 0x12);
                    break;
                case 3:
                    enc[i] = (char)(enc[i] ^ 0x43);
                    break;
                default:
                    enc[i] = (char)(enc[i] ^ 0xe);
            }
        }
        return new String(enc).intern();
    }
}
