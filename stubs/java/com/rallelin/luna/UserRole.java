// Stand-in for the HSM vendor's com.rallelin.luna.UserRole; no HSM behaviour.
package com.rallelin.luna;

public enum UserRole {
    NONE(-1L), USER(LunaAPI.CKU_USER);

    private final long pkcsUserType;

    UserRole(long pkcsUserType) { this.pkcsUserType = pkcsUserType; }

    public long getPkcsUserType() { return pkcsUserType; }
}
