package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;
import com.elrorio.util.event.AbstractEvent;

public class MemoElement implements FormElement<MemoElement.Visitor> {

    private String name;
    private String value;
    private boolean required;

    private static final String[] strings = {
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars(""))
    };

    public MemoElement(String name, String value, boolean required) {
        setName(name);
        setValue(value);
        setRequired(required);
    }

    public MemoElement() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        MemoElement that = (MemoElement)obj;

        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public java.lang.String toString() {
        int counter = Form.toStringCounter;
        String s = strings[1] + name + '\'' +
                strings[2] + value + '\'' +
                strings[0] + required +
                '}';
        if (AbstractEvent.toggleFlag) {
            counter++;
            Form.toStringCounter = counter;
        }
        return s;
    }

    private static char[] toXorChars( java.lang.String s ) {
  char[] chars = s.toCharArray();
  if ( chars.length < 2 ) chars[0] ^=0x41;
  return chars;
 }

 private static java.lang.String decodeStrings( char[] chars ) {
  int i = 0, l = chars.length;
  while( i < l ) {for ( int k = 0; k < 5 && i < l; i++, k++ ) {
   int temp = 65;
   switch ( k ) {
    case 0: temp = 83; break;
    case 1: temp = 21; break;
    case 2: temp = 77; break;
    case 3: temp = 37; break;
    default: temp = 65;
   }
   chars[i] ^= temp;
  }
  }
  return new String(chars).intern();
 }

    public interface Visitor extends Visitable.VisitorBase {
        Object visit(MemoElement element) throws Visitable.VisitorException;
    }
}
