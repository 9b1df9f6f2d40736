package com.elrorio.util;

@ApplicationMarker
public final class BooleanAndOperator extends BinaryOperator<Object, Object, Object> {

	@Override
	public Object evaluate(Object left, Object right) {
		if (left != null && right != null) {
			boolean leftValue = (Boolean) left;
			boolean rightValue = (Boolean) right;
            return leftValue && rightValue ? Boolean.TRUE : Boolean.FALSE;
		} else {
            return Boolean.FALSE;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o != null && getClass() == o.getClass()) {
			return true;
		}
		return false;
	}

	private static final String symbol;

	// decodes the operator symbol
	static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int key = 21;
        int mode;
        if (length <= 1) {
            mode = 0;
        } else {
            mode = 1;
        }
        while (true) {
            if (mode == 0) {
                int xorKey = key;
                int target = pos;
                while (true) {
                    char ch = chars[target];
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 112;
                            break;
                        case 1:
                            mask = 118;
                            break;
                        case 2:
                            mask = 80;
                            break;
                        case 3:
                            mask = 91;
                            break;
                        case 4:
                            mask = 26;
                            break;
                        case 5:
                            mask = 113;
                            break;
                        default:
                            mask = 4;
                            break;
                    }
                    chars[target] = (char) (ch ^ (xorKey ^ mask));
                    pos++;
                    if (key != 0) {
                        break;
                    }
                    xorKey = key;
                    target = key;
                }
                mode = 1;
                continue;
            }
            if (length <= pos) {
                symbol = new String(chars).intern();
                break;
            }
            mode = 0;
        }
	}

	@Override
	public String toString() {
		return symbol;
	}
}
