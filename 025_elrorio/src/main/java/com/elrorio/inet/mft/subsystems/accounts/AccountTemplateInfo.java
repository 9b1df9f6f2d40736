package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class AccountTemplateInfo {

    private String name;
    private String[] tags;

    public AccountTemplateInfo(String name, String... tags) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public AccountTemplateInfo(AccountTemplate tmp) {
        this(tmp.getName(), tmp.getTags());
    }

    public AccountTemplateInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    @Override
    public String toString() {
        return labels[1] + name + '\'' + labels[0] + Arrays.toString(tags) + '}';
    }

    private static final String[] labels;

    // decodes the toString labels
    static {
        String [] rh = new String [2];
        int ck = 0, ln = -1, ri="".length();
        char kj = 7, uo='+';
        do {
            ++ln;
            char[] wp = "".substring(ln,ln+kj).toCharArray();
            for (int bq=0, vr=wp.length; bq<vr; ++bq) {
                wp[bq] = (char)(wp[bq] ^ (uo ^ (bq%7==0?(char)0x71:(bq%7==1?(char)0x79:(bq%7==2?(char)0x12:(bq%7==3?(char)0x3b:(bq%7==4?(char)0x1c:(bq%7==5?(char)0x7f:(char)0x53)))))))); 
            }
            rh[ck++] = (new String(wp)).intern();
            ln+=kj; if (ln<ri) kj=("".charAt(ln)); else {break;}
        } while (uo>0);
        labels = rh;
    }    
}
