package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;

public class Form {

    private String name;
    private String description;
    private boolean enabled;
    private boolean batch;
    private String group;
    private FormElement[] elements;

    private static final String[] strings = {
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars(""))};

    public Form(String name, String description, boolean enabled, boolean batch, String group, FormElement[] elements) {
        setName(name);
        setDescription(description);
        setEnabled(enabled);
        setBatch(batch);
        setGroup(group);
        setElements(elements);
    }

    public Form() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public FormElement[] getElements() {
        return elements;
    }

    public void setElements(FormElement[] elements) {
        this.elements = elements;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Form that = (Form)obj;

        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public java.lang.String toString() {
        int counter = Form.toStringCounter;
        String s = strings[4] + name + '\'' +
                strings[3] + description + '\'' +
                strings[2] + enabled +
                strings[5] + batch +
                strings[0] + group + '\'' +
                strings[1] + Arrays.asList(elements) +
                '}';
        if (counter != 0) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
        return s;
    }

    private static char[] toXorChars( java.lang.String s ) {
  char[] chars = s.toCharArray();
  if ( chars.length < 2 ) chars[0] ^=0xa;
  return chars;
 }

 private static java.lang.String decodeStrings( char[] chars ) {
  int i = 0, l = chars.length;
  while( i < l ) {for ( int k = 0; k < 5 && i < l; i++, k++ ) {
   int temp = 10;
   switch ( k ) {
    case 0: temp = 111; break;
    case 1: temp = 78; break;
    case 2: temp = 89; break;
    case 3: temp = 40; break;
    default: temp = 10;
   }
   chars[i] ^= temp;
  }
  }
  return new String(chars).intern();
 }

 public static int toStringCounter;
}
