package com.elrorio.ftcl.ast;

public class EmptyNode extends Node<EmptyNodeVisitor> {

    private static final String TEXT;

    static {
        // the text is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        TEXT = new String(chars).intern();
    }

    @Override
    public void accept(EmptyNodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return TEXT;
    }
}
