package com.dalleria.omnione.core.data.iw.profile;

/**
 * How the data answering a profile is encrypted, by the number written in {@code encryptType}.
 */
public enum EncryptTypeEnum {
    NONE(0);

    private final int val;

    EncryptTypeEnum(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /** @return the constant of the number; null for an unknown number */
    public static EncryptTypeEnum getEnum(Integer val) {
        for (EncryptTypeEnum type : values()) {
            // Boxing type.val and calling equals makes a null argument fall through to the null
            // result instead of failing on unboxing.
            if (Integer.valueOf(type.val).equals(val)) {
                return type;
            }
        }
        return null;
    }
}
