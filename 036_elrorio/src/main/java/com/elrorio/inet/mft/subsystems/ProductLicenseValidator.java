package com.elrorio.inet.mft.subsystems;

import com.elrorio.LicenseException;
import com.elrorio.LicenseValidator;
import com.elrorio.Record;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.util.Preconditions;

import java.util.Arrays;
import java.util.List;

public class ProductLicenseValidator implements LicenseValidator {

  private final List<String> allowedProducts;

  public ProductLicenseValidator(final String... allowedProducts) {
    this.allowedProducts = Arrays.asList(allowedProducts);
  }

  @Override
  public void validate(Record record) throws LicenseException {
    Preconditions.checkNotNull(record);
    Preconditions.checkArgument(record instanceof ServerLicense, strings[2] + record.getClass());
    try {
      checkProduct(((ServerLicense) record).getProduct());
    } catch (Throwable e) {
      throw LicenseException.wrap(e);
    }
  }

  @Override
  public String toString() {
    return strings[1] + this.allowedProducts + '}';
  }

  private void checkProduct(final String product) throws LicenseException {
    if (!this.allowedProducts.contains(product)) throw new LicenseException(strings[0]);
  }
  private static final String[] strings;
  static {
    String[] decoded = new String[3];
    String str = "";
    int i = -1;
    l1: while (true) {
      char[] c = str.toCharArray();
      int m = 0;
      do {
        int y = m % 5;
        c[m] = (char) (c[m] ^ (y == 0 ? 113 : y == 1 ? 96 : y == 2 ? 108 : y == 3 ? 43 : 108));
        m++;
      } while (c.length > m);
      String string = new String(c).intern();
      switch (i) {
        case 0:
          decoded[1] = string;
          str = "";
          i = 1;
          continue l1;
        case 1:
          decoded[2] = string;
          strings = decoded;
          break l1;
        default:
          decoded[0] = string;
          str = "";
          i = 0;
          continue l1;
      }
    }
  }
}
