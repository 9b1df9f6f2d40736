package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.filetransfer.MaskIPAccessVerifier;
import com.elrorio.inet.filetransfer.MaskIPAccessVerifier.IPMask;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

@SuppressObfuscation
public class IpAccessMaskVO {

  private final String id;
  private String mask;

  public static IpAccessMaskVO[] toArray(IPAccessVerifier accessVerifier) {
    if (MaskIPAccessVerifier.class.isAssignableFrom(accessVerifier.getClass())) {
      return Algorithms.toArray(((MaskIPAccessVerifier)accessVerifier).getAllowedMasks().iterator(), IpAccessMaskVO.class, new Converter());
    }
    return new IpAccessMaskVO[0];
  }

  public static IpAccessMaskVO valueOf(IPMask mask) {
    IpAccessMaskVO ipAccessMaskVO = new IpAccessMaskVO(generateId(mask));
    ipAccessMaskVO.mask = mask.getMask();
    return ipAccessMaskVO;
  }

  private static String generateId(IPMask mask) {
    return new MD5(mask.getMask()).getHash();
  }

  private IpAccessMaskVO(String id) {
    Assert.isValidString(id);
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public String getMask() {
    return mask;
  }

  public static class Converter extends UnaryFunction<IPMask, IpAccessMaskVO> {
    @Override
    public IpAccessMaskVO evaluate(IPMask mask) {
      return valueOf(mask);
    }
  }

  public static final class Finder extends UnaryPredicate<IPMask> {

    private final String id;

    public Finder(String id) {
      Assert.notNull(id);
      this.id = id;
    }

    @Override
    public boolean evaluate(IPMask ipMask) {
      return id.equals(generateId(ipMask));
    }
  }
}
