package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.ComponentAnnotation;

@ComponentAnnotation
public class Company {

  private static final String prefix;

  private String name;

  // decodes the text that starts toString()
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 38;
          break;
        case 1:
          key = 65;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 8;
          break;
        case 4:
          key = 66;
          break;
        case 5:
          key = 91;
          break;
        default:
          key = 6;
          break;
      }
      chars[index] = (char) (chars[index] ^ (40 ^ key));
      index++;
    } while (index < chars.length);
    prefix = new String(chars).intern();
  }

  public Company(String name) {
    setName(name);
  }

  public Company() {
  }

  public Company(Company company) {
    this(company.name);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    Assert.isValidString(name);

    this.name = name;
  }

  @Override
  public String toString() {
    return prefix + name + '\'' + '}';
  }

  @Override
  public boolean equals(Object o) {

    if (this == o) {
      return true;
    }

    if (!(o instanceof Company)) {
      return false;
    }

    Company company = (Company) o;

    return name != null ? name.equals(company.name) : company.name == null;

  }

  @Override
  public int hashCode() {
    return name != null ? name.hashCode() : 0;
  }

}
