package com.elrorio.util.check;

import com.elrorio.util.ResettableIterator;

public class UniqueNameRule implements Rule {
    
    @Override
    public void apply(Markable target, ResettableIterator<Lock2> locks) throws RuleException {
        NamedTarget parameterTarget = (NamedTarget)target;
        String name = parameterTarget.getName();
        locks.reset();
        while(locks.hasNext()) {
            Lock2 lock = locks.next();
            if (lock.isUsed() || !name.equals(lock.getText())) continue;
            if (locks.hasNext()) {
                Lock2 firstLock = locks.next();
                this.rejectIfLocked(parameterTarget, firstLock);
                this.tryAssign(parameterTarget, firstLock.getText());
                lock.markUsed();
                firstLock.markUsed();
                return;
            }
        }
        this.rejectIfFlagged(parameterTarget);
    }
    
    private void rejectIfLocked(NamedTarget parameterTarget, Lock2 lock) throws RuleException {
        if (lock.isUsed()) {
            throw new RuleException(String.format(strings[0], parameterTarget.getName()));
        }
    }

    private void tryAssign(NamedTarget parameterTarget, String name) throws RuleException {
        try {
            parameterTarget.setValue(name);
        } catch (Exception e) {
            throw new RuleException(String.format(strings[2], parameterTarget.getName()));
        }
    }

    private void rejectIfFlagged(NamedTarget parameterTarget) throws RuleException {
        if (parameterTarget.isRequired()) {
            throw new RuleException(String.format(strings[1], parameterTarget.getName()));
        }
    }

    // Unmasks a stored string with this class's repeating XOR key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {decode(""), decode(""), decode("")};
}
