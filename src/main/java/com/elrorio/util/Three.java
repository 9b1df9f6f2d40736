package com.elrorio.util;

/**
 * This class represents a tuple of three elements.
 */
public final class Three<F, S, T> {
    private F first;
    private S second;
    private T third;
    
    /**
     * This method creates new three tuple.
     *
     * @param first  is the first element in the tuple.
     * @param second is the second element in the tuple.
     * @param third  is the third element in the tuple.
     * @return three tuple
     */
    public static <F, S, T> Three<F, S, T> three(F first, S second, T third) {
        
        return new Three<F, S, T>(first, second, third);
        
    }
    
    /**
     * This method creates new three tuple that contains three times the same value
     *
     * @param value is the value to repeat three times
     * @return three tuple
     */
    public static <F> Three<F, F, F> three(F value) {
        
        return three(value, value, value);
        
    }
    
    /**
     * This constructor creates new three.
     * <p>
     * The <b>first</b> is the first element in the tuple.
     * <p>
     * The <b>second</b> is the second element in the tuple.
     * <p>
     * The <b>third</b> is the third element in the tuple.
     *
     * @param first  is the first element in the tuple.
     * @param second is the second element in the tuple.
     * @param third  is the third element in the tuple.
     */
    public Three(F first, S second, T third) {
        
        this.first = first;
        this.second = second;
        this.third = third;
        
    }
    
    /**
     * This constructor creates new three w/ all <code>null</code> elements.
     */
    public Three() {
        
        this(null, null, null);
        
    }
    
    /**
     * This method returns first element in the tuple.
     *
     * @return first element in the tuple.
     */
    public F getFirst() {
        
        return first;
        
    }
    
    /**
     * This method sets first element in the tuple.
     * <p>
     * The <b>first</b> is the new first element in the tuple.
     *
     * @param first is the first element.
     */
    public void setFirst(F first) {
        
        this.first = first;
        
    }
    
    /**
     * This method returns second element in the tuple.
     *
     * @return second element in the tuple.
     */
    public S getSecond() {
        
        return second;
        
    }
    
    /**
     * This method sets second element in the tuple.
     * <p>
     * The <b>second</b> is the new second element in the tuple.
     *
     * @param second is the new second element in the tuple.
     */
    public void setSecond(S second) {
        
        this.second = second;
        
    }
    
    /**
     * This method returns third element in the tuple.
     *
     * @return third element in the tuple.
     */
    public T getThird() {
        
        return third;
        
    }
    
    /**
     * This method sets third element in the tuple.
     * <p>
     * The <b>third</b> is the new third element in the tuple.
     *
     * @param third is the new third element in the tuple.
     */
    public void setThird(T third) {
        
        this.third = third;
        
    }
    
    @Override
    public String toString() {
        
        return separators[2] + first + separators[1] + second + separators[0] + third + '}';
        
    }
    
    private static final String[] separators;
    
    static {
        
            separators = new String[]{unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars(""))};
        
        
    }
    
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        char pivot;
        if ((chars.length < 2)) {
            chars[0] ^= ((pivot = 124) + 1 - 1);
        }
        return chars;
    }
    
    private static String unscramble(char[] chars) {
        char pivot;
        for (int i = 0, j; (j = chars.length) > i; ++i) {
            switch (i % 5) {
                case 0:
                    pivot = 73;
                    break;
                case 1:
                    pivot = 76;
                    break;
                case 2:
                    pivot = 57;
                    break;
                case 3:
                    pivot = 114;
                    break;
                default:
                    pivot = 124;
                    break;
            }
            chars[i] ^= pivot;
        }
        return new String(chars).intern();
    }
}
