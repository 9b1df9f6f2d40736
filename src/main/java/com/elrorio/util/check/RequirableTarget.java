package com.elrorio.util.check;

import com.elrorio.util.Preconditions;

public class RequirableTarget implements Markable {
    
    public RequirableTarget(String name, boolean required) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        this.required = required;
    }
    
    public String getName() {
        return name;
    }
    
    public boolean isRequired() {
        return required;
    }
    
    @Override
    public boolean isMarked() {
        return marked;
    }
    
    @Override
    public void clearMark() {
        marked = false;
    }
    
    public void mark() {
        marked = true;
    }
    
    @Override
    public String toString() {
        return strings[2] + name + '\'' + strings[0] + required + strings[1] + marked + '}';
    }
    
    private final String name;
    private final boolean required;
    private boolean marked;

    // Unmasks a stored string with this class's repeating XOR key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {decode(""), decode(""), decode("")};
}
