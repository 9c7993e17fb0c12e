/*
 * Builds a uniform result of integer code, message and optional data from several sources: plain
 * codes, ResultCode or BlockChainExceptionCode enums, blockchain and ZKP responses, SDK exceptions
 * or another SDKResponse. Each source has a setResult overload that fills the fields and returns
 * this for chaining, and the constructors delegate to these overloads. isSuccess compares the code
 * with ResultCode.SUCCESS, and the JSON methods use plain Gson.
 */
package com.dalleria.omnione.sdk_server_core.data.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.exception.IWCommonException;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpResponse;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainExceptionCode;
import com.dalleria.omnione.sdk_server_core.blockchain.common.TxResponse;

public class SDKResponse extends IWObject {
    private int resultCode;
    private String resultMsg;
    private Object resultData;

    /**
     * Defaults to ERR_UNKNOWN with its enum message, so a response nobody fills in does not read
     * as success.
     */
    public SDKResponse() {
        setResult(ResultCode.ERR_UNKNOWN);
    }

    public SDKResponse(int resultCode) {
        setResult(resultCode);
    }

    public SDKResponse(int resultCode, String resultMsg) {
        setResult(resultCode, resultMsg);
    }

    /**
     * Checks run in this order and the first matching type wins. Null or an object of any other
     * type sets nothing, leaving code 0 and message and data null. Java calls this constructor
     * only when the argument's static type is not TxResponse or ZkpResponse.
     */
    public SDKResponse(Object e) {
        if(e instanceof ZkpResponse) {
            setResult((ZkpResponse) e);
        } else if(e instanceof TxResponse) {
            setResult((TxResponse) e);
        } else if(e instanceof SDKResponse) {
            setResult((SDKResponse) e);
        } else if(e instanceof BlockChainException) {
            setResult((BlockChainException) e);
        } else if(e instanceof ZkpException) {
            setResult((ZkpException) e);
        } else if(e instanceof IWException) {
            setResult((IWException) e);
        } else if(e instanceof IWCommonException) {
            setResult((IWCommonException) e);
        }
    }

    public SDKResponse(TxResponse res) {
        int resultCode = res.getErrorCode();
        this.resultData = res.toString();
        setResult(BlockChainExceptionCode.valueOf(resultCode));
    }

    /**
     * Keeps the response's text form as data, along with its own code and message. Passing the
     * same response through the Object constructor stores the ZkpResponse object itself instead.
     */
    public SDKResponse(ZkpResponse res) {
        int resultCode = res.getErrorCode();
        String errorMsg = res.getErrorMessage();
        this.resultData = res.toString();
        setResult(resultCode, errorMsg);
    }


    public SDKResponse setResult(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public SDKResponse setResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        return this;
    }

    public SDKResponse setResult(ResultCode resultCode) {
        return setResult(resultCode, resultCode.getMessage());
    }

    public SDKResponse setResult(ResultCode resultCode, String resultMsg) {
        this.resultCode = resultCode.getCode();
        this.resultMsg = resultMsg;
        return this;
    }

    public SDKResponse setResult(TxResponse res) {
        BlockChainExceptionCode err = BlockChainExceptionCode.valueOf(res.getErrorCode());
        setResult(err);
        return this;
    }

    /**
     * Stores the enum itself as data, besides its code and message.
     */
    public SDKResponse setResult(BlockChainExceptionCode err) {
        this.resultCode = err.getCode();
        this.resultMsg = err.getMsg();
        this.resultData = err;
        return this;
    }

    /**
     * ZkpException carries an error-code object, so its number is read through getCode, while the
     * IW exceptions below return an int directly. None of these three exception overloads touches
     * resultData.
     */
    public SDKResponse setResult(ZkpException res) {
        resultCode =  res.getErrorCode().getCode();
        resultMsg = res.getErrorMsg();
        return this;
    }

    public SDKResponse setResult(IWException res) {
        resultCode =  res.getErrorCode();
        resultMsg = res.getErrorMsg();
        return this;
    }

    public SDKResponse setResult(IWCommonException res) {
        resultCode =  res.getErrorCode();
        resultMsg = res.getErrorMsg();
        return this;
    }

    public SDKResponse setResult(ZkpResponse res) {
        resultCode =  res.getErrorCode();
        resultMsg = res.getErrorMessage();
        this.resultData = res;
        return this;
    }

    /**
     * Copies all three fields, so the data object is shared with the other response, not cloned.
     */
    public SDKResponse setResult(SDKResponse res) {
        resultCode =  res.getResultCode();
        resultMsg = res.getResultMsg();
        this.resultData = res.getResultData();
        return this;
    }

    /**
     * For example, a null message and the reason "timeout" give "timeout". The data keeps the
     * exception itself.
     */
    public SDKResponse setResult(BlockChainException res) {
        String errorMsg = res.getErrorMsg();
        String errorReason = res.getErrorReason();
        int resultCode = res.getErrorCode();

        String resultMsg = null;
        // with neither message nor reason, fall back to the code's default message;
        // with exactly one of them, use that one; with both, use the message
        if(errorMsg == null && errorReason == null) {
            resultMsg = BlockChainExceptionCode.valueOf(resultCode).getMsg();
        } else if(errorMsg == null || errorReason == null) {
            resultMsg = (errorMsg == null) ? errorReason : errorMsg;
        } else {
            resultMsg = errorMsg;
        }


        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.resultData = res;
        return this;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getResultData() {
        return resultData;
    }

    public void setResultData(Object resultData) {
        this.resultData = resultData;
    }

    /**
     * Never returns null: any code other than SUCCESS's, including the unfilled default, gives
     * false.
     */
    public Boolean isSuccess() {
        Boolean ret = false;
        if(resultCode == ResultCode.SUCCESS.getCode()) {
            ret = true;
        }

        return ret;
    }

    @Override
    public void fromJson(String json) {
        // resultData is declared as Object, so Gson rebuilds it as generic maps, lists, strings,
        // Double numbers or booleans, never as the original response or exception type.
        SDKResponse obj = (new Gson()).fromJson(json, SDKResponse.class);
        this.resultCode = obj.getResultCode();
        this.resultMsg = obj.getResultMsg();
        this.resultData = obj.getResultData();
    }

    @Override
    public String toJson() {
        // A default Gson omits null fields, so a response without a message or data serializes
        // only its code.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        // Delegates to toJson, so printing or logging a response serializes its data as well.
        return this.toJson();
    }
}
