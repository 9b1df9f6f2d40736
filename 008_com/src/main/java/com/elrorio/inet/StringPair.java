/*
 * Mutable, serializable pair of strings with a boolean flag that is false unless the
 * three-argument constructor or setFlag changes it. Equality looks only at the two strings.
 */
package com.elrorio.inet;

import java.io.Serializable;

public class StringPair implements Serializable {
    private String first;
    private String second;
    private boolean flag = false;
    
    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
    
    public StringPair(String first, String second, boolean flag) {
        this(first, second);
        this.flag = flag;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StringPair)) {
            return false;
        }
        StringPair p = (StringPair) o;
        if (p.getFirst().equals(first) && p.getSecond().equals(second)) {
            return true;
        }
        return false;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
