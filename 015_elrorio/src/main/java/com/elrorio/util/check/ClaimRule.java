package com.elrorio.util.check;

import com.elrorio.util.ResettableIterator;

public class ClaimRule implements Rule {

    @Override
    public void apply(Markable target, ResettableIterator<Lock2> locks) throws RuleException {
        RequirableTarget claimTarget = (RequirableTarget)target;
        String name = claimTarget.getName();
        locks.reset();
        while(locks.hasNext()) {
            Lock2 lock = locks.next();
            if (! lock.isUsed() && name.equals(lock.getText())) {
                claimTarget.mark();
                lock.markUsed();
                return;
            }
        }
        this.rejectIfRequired(claimTarget);
    }

    private void rejectIfRequired(RequirableTarget claimTarget) throws RuleException {
        if (claimTarget.isRequired()) {
            throw new RuleException(String.format(strings, claimTarget.getName()));
        }
    }

    // Unmasks a stored string with this class's repeating XOR key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    private static final String strings = decode("");
}
