package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryPredicate;

@SuppressObfuscation
public class DlpEntryVO {
    private final String id;
    private String rule;
    private String access;
    private boolean enabled;

    public static DlpEntryVO valueOf(DataLossPrevention.Entry entry) {
        DlpEntryVO vo = new DlpEntryVO(generateId(entry));
        vo.rule = entry.getRuleName();
        vo.access = entry.getAccess().name();
        vo.enabled = entry.isEnabled();
        return vo;
    }

    private static String generateId(DataLossPrevention.Entry entry) {
        return new MD5(Integer.toHexString(entry.hashCode())).getHash();
    }

    private DlpEntryVO(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getRule() {
        return rule;
    }

    public String getAccess() {
        return access;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DlpEntryVO vo = (DlpEntryVO) o;

        return id.equals(vo.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public static class Finder extends UnaryPredicate<DataLossPrevention.Entry> {
        private final String id;

        public Finder(String id) {
            Assert.notNull(id);
            this.id = id;
        }

        @Override
        public boolean evaluate(DataLossPrevention.Entry entry) {
            return id.equals(generateId(entry));
        }
    }
}
