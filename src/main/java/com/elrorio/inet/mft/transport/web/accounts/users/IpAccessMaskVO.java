package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.managedtransfer.MaskIPAccessVerifier;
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
    private String reason;
    private boolean allowed;

    public static IpAccessMaskVO valueOf(MaskIPAccessVerifier.IPMask mask) {
        IpAccessMaskVO vo = new IpAccessMaskVO(generateId(mask));
        vo.mask = mask.getMask();
        vo.reason = mask.getReason();
        vo.allowed = mask.isAllowed();
        return vo;
    }

    public static IpAccessMaskVO[] toArray(IPAccessVerifier verifier) {
        if (MaskIPAccessVerifier.class.isAssignableFrom(verifier.getClass())) {
            return Algorithms.toArray(((MaskIPAccessVerifier) verifier).getAllowedMasks().iterator(), IpAccessMaskVO.class, new Converter());
        }
        return new IpAccessMaskVO[0];
    }

    private static String generateId(MaskIPAccessVerifier.IPMask mask) {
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

    public String getReason() {
        return reason;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public static class Converter extends UnaryFunction<MaskIPAccessVerifier.IPMask, IpAccessMaskVO> {
        @Override
        public IpAccessMaskVO evaluate(MaskIPAccessVerifier.IPMask mask) {
            return IpAccessMaskVO.valueOf(mask);
        }
    }

    public static final class Finder extends UnaryPredicate<MaskIPAccessVerifier.IPMask> {
        private final String id;

        public Finder(String id) {
            Assert.notNull(id);
            this.id = id;
        }

        @Override
        public boolean evaluate(MaskIPAccessVerifier.IPMask mask) {
            return id.equals(IpAccessMaskVO.generateId(mask));
        }
    }
}
