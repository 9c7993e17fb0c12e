package com.dalleria.omnione.core.zkp.revoc.utils;

import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpSetting;
import org.apache.milagro.amcl.BN254.BIG;
import org.apache.milagro.amcl.BN254.ECP2;
import org.apache.milagro.amcl.BN254.PAIR;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The tails store: one file per revocation registry in the tails directory of {@link ZkpSetting},
 * holding tail[k] = g' * gamma^k for k = 0..2L (k = L+1 excepted, see {@link #storeTails}) as 128-byte records,
 * named by the hex SHA-256 of its content.
 */
public class RevocationTailsAccessor {

    /**
     * ECP2.toBytes writes four field elements of MODBYTES each: 4 * 32 = 128 bytes on BN254.
     */
    private static final int TAIL_SIZE = 4 * BIG.MODBYTES;

    /**
     * Reads tail[index] of the tails file named by tailsHash.
     */
    public static Tail accessTail(String tailsHash, int index) throws ZkpException {
        try (RandomAccessFile file = new RandomAccessFile(tailsPath(tailsHash).toFile(), "r")) {
            // A negative index, or a record reaching past the end of the file, counts as out of
            // range.
            if (index < 0 || (long) (index + 1) * TAIL_SIZE > file.length()) {
                throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_IO, "tail index out of range: " + index);
            }
            byte[] buffer = new byte[TAIL_SIZE];
            file.seek((long) index * TAIL_SIZE);
            file.readFully(buffer);

            PointG2 tail = new PointG2();
            tail.setPoint(ECP2.fromBytes(buffer));
            return new Tail(tail);
        } catch (IOException e) {
            // A missing file and a read error both come out as OMNI_ERROR_ZKP_IO.
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_IO, e.getMessage());
        }
    }

    /**
     * Writes the tails of a new registry and returns their hash.
     * tail[L+1] is kept as the point at infinity: g' * gamma^(L+1) would let anyone build a witness for a revoked index.
     */
    public static String storeTails(PointG2 gDash, GroupOrderElement gamma, int maxCredNum) throws ZkpException {
        ByteArrayOutputStream tails = new ByteArrayOutputStream();
        ECP2 infinity = new ECP2();
        infinity.inf();
        ECP2 tail = new ECP2(gDash.getPoint());
        byte[] buffer = new byte[TAIL_SIZE];

        // Writes 2L + 1 records. With L = 100 that is 201 records, or 25,728 bytes.
        for (int k = 0; k <= 2 * maxCredNum; k++) {
            (k == maxCredNum + 1 ? infinity : tail).toBytes(buffer);
            tails.write(buffer, 0, TAIL_SIZE);
            // tail still advances at the skipped index, so record k holds g' * gamma^k on both
            // sides of L + 1.
            tail = PAIR.G2mul(tail, gamma.getBn());
        }

        byte[] content = tails.toByteArray();
        // The file is named by its content hash, so equal tails map to one file and writing them
        // again leaves it the same.
        String tailsHash = HexUtils.toHex(Sha256.from(content).getBytes());
        try {
            // Creates the tails directory on first use. A relative setting resolves against the
            // working directory.
            Files.createDirectories(tailsPath(tailsHash).getParent());
            Files.write(tailsPath(tailsHash), content);
        } catch (IOException e) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_IO, e.getMessage());
        }
        return tailsHash;
    }

    private static Path tailsPath(String tailsHash) {
        // The setting is read on each call, so changing the directory also moves where existing
        // tails are looked up.
        return Paths.get(ZkpSetting.getInstance().getTailsDirectory(), tailsHash);
    }
}
