/*
 * Carries the scalars of a non-revocation proof as named fields and converts them to and from a
 * positional list. asList and fromList share one fixed index order, so a list built by asList
 * rebuilds an equal field set. Any code that combines two lists index by index relies on that
 * order. Lombok generates the unprimed getters; the primed ones are hand-written, with a lowercase
 * letter after get.
 */
package com.dalleria.omnione.core.zkp.revoc.data;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import lombok.AccessLevel;
import lombok.Getter;

import java.util.Arrays;
import java.util.List;

/**
 * The 14 scalars of a non-revocation proof, in this order: rho, r, r', r'', r''', o, o', m, m', t, t',
 * m2, s, c.
 */
@Getter
public class NonRevocProofXList extends ZkpObject {
    private GroupOrderElement rho;
    private GroupOrderElement r;
    // getters of the primed values are written by hand (getrPrime, ..., getoPrime, getmPrime, gettPrime)
    @Getter(AccessLevel.NONE)
    private GroupOrderElement rPrime;
    @Getter(AccessLevel.NONE)
    private GroupOrderElement rPrimePrime;
    @Getter(AccessLevel.NONE)
    private GroupOrderElement rPrimePrimePrime;
    private GroupOrderElement o;
    @Getter(AccessLevel.NONE)
    private GroupOrderElement oPrime;
    private GroupOrderElement m;
    @Getter(AccessLevel.NONE)
    private GroupOrderElement mPrime;
    private GroupOrderElement t;
    @Getter(AccessLevel.NONE)
    private GroupOrderElement tPrime;
    private GroupOrderElement m2;
    private GroupOrderElement s;
    private GroupOrderElement c;

    public NonRevocProofXList(GroupOrderElement rho, GroupOrderElement r, GroupOrderElement rPrime, GroupOrderElement rPrimePrime,
                              GroupOrderElement rPrimePrimePrime, GroupOrderElement o, GroupOrderElement oPrime, GroupOrderElement m,
                              GroupOrderElement mPrime, GroupOrderElement t, GroupOrderElement tPrime, GroupOrderElement m2,
                              GroupOrderElement s, GroupOrderElement c) {
        this.rho = rho;
        this.r = r;
        this.rPrime = rPrime;
        this.rPrimePrime = rPrimePrime;
        this.rPrimePrimePrime = rPrimePrimePrime;
        this.o = o;
        this.oPrime = oPrime;
        this.m = m;
        this.mPrime = mPrime;
        this.t = t;
        this.tPrime = tPrime;
        this.m2 = m2;
        this.s = s;
        this.c = c;
    }

    public GroupOrderElement getrPrime() {
        return rPrime;
    }

    public GroupOrderElement getrPrimePrime() {
        return rPrimePrime;
    }

    public GroupOrderElement getrPrimePrimePrime() {
        return rPrimePrimePrime;
    }

    public GroupOrderElement getoPrime() {
        return oPrime;
    }

    public GroupOrderElement getmPrime() {
        return mPrime;
    }

    public GroupOrderElement gettPrime() {
        return tPrime;
    }

    /**
     * @return the 14 scalars in constructor order
     */
    public List<GroupOrderElement> asList() {
        // Arrays.asList gives a fixed-size list over a new array: set works, but add and remove
        // throw.
        return Arrays.asList(rho, r, rPrime, rPrimePrime, rPrimePrimePrime, o, oPrime, m, mPrime, t, tPrime, m2, s, c);
    }

    /**
     * @param list 14 scalars in constructor order
     */
    public static NonRevocProofXList fromList(List<GroupOrderElement> list) {
        // Index i maps to the i-th constructor parameter; for example, index 5 is o, 11 is m2 and
        // 13 is c. A list shorter than 14 throws IndexOutOfBoundsException, and entries past index
        // 13 are ignored.
        return new NonRevocProofXList(list.get(0), list.get(1), list.get(2), list.get(3), list.get(4), list.get(5), list.get(6),
                list.get(7), list.get(8), list.get(9), list.get(10), list.get(11), list.get(12), list.get(13));
    }
}
