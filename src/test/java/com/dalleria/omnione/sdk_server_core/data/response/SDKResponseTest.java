/*
 * Checks how SDKResponse turns chain outcomes into a result code and message. The inputs are a
 * TxResponse whose body carries a transaction_id, one whose body carries only an error code, an
 * empty response and a BlockChainException. The expected codes come from BlockChainExceptionCode
 * and IWApiErrorEnum, so changing those enums changes what these tests expect.
 */
package com.dalleria.omnione.sdk_server_core.data.response;

import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainExceptionCode;
import com.dalleria.omnione.sdk_server_core.blockchain.common.TxResponse;
import com.dalleria.omnione.sdk_server_core.data.IWApiErrorEnum;
import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SDKResponseTest {

    /**
     * A body with transaction_id counts as success. A body with only a code fails and reports
     * CODE_100000, not the 500 from the body. A response built with no arguments is not a success.
     */
    @Test
    void chainResultsBecomeResultCodes() {
        assertTrue(new SDKResponse(new TxResponse("{}", "{\"transaction_id\":\"ab12\"}")).isSuccess());
        SDKResponse failed = new SDKResponse(new TxResponse("{}", "{\"code\":500}"));
        assertFalse(failed.isSuccess());
        assertEquals(BlockChainExceptionCode.CODE_100000.getCode(), failed.getResultCode());
        assertFalse(new SDKResponse().isSuccess());

        // the exception is kept as data; writing it needs the JDK 17 --add-opens flags of the surefire argLine
        SDKResponse error = new SDKResponse(new BlockChainException(IWApiErrorEnum.ERROR_NOT_EXIST_KEY));
        assertEquals(IWApiErrorEnum.ERROR_NOT_EXIST_KEY.getCode(), error.getResultCode());
        assertEquals(IWApiErrorEnum.ERROR_NOT_EXIST_KEY.getMsg(), error.getResultMsg());
        assertTrue(error.toString().contains("\"resultCode\":" + IWApiErrorEnum.ERROR_NOT_EXIST_KEY.getCode()));
    }

    /**
     * When the exception has both its own message and an IOException cause, the result message is
     * the given text, not the cause's "connection refused".
     */
    @Test
    void chainExceptionWithMessageAndReasonKeepsTheMessage() {
        BlockChainException e = new BlockChainException(BlockChainExceptionCode.CODE_100100, "node unreachable",
                new IOException("connection refused"));
        assertEquals("node unreachable", new SDKResponse(e).getResultMsg());
    }
}
