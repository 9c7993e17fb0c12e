/*
 * Turns HTTP failures from the EOS node into BlockChainException values carrying the SDK's own
 * codes. An I/O cause maps straight to one code; otherwise the error body is parsed as JSON and
 * its nested error object is checked first for a number embedded in detail messages, then for one
 * specific node code, before falling back to a generic code whose message carries the node's
 * numeric code and name. Key names, markers and prefixes all come from decryptString or
 * StringUtil.decodeString calls.
 */
package com.dalleria.omnione.sdk_server_core.blockchain.eos.extend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.util.http.HttpException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainExceptionCode;
import com.dalleria.omnione.sdk_server_core.util.StringUtil;

import java.io.IOException;

public class EosErrorMapper {
  public static BlockChainException toBlockChainException(HttpException httpException) {
    String eosErrMsg = httpException.getErrorMsg();
    int httpErrorCode = httpException.getHttpErrorCode();

    // Checked before any parsing, so an I/O failure never needs a JSON body.
    if (httpException.getCause() instanceof IOException) {
      return new BlockChainException(BlockChainExceptionCode.CODE_100100, httpException.getErrorMsg(), httpException);
    }

    // Assumes the body is a JSON object holding a nested error object; errorName falls back to a
    // decoded default when that object lacks the name field.
    JsonObject root = new JsonParser().parse(eosErrMsg).getAsJsonObject()
        .getAsJsonObject(StringUtil.decodeString(""));
    Integer errorCode = root.get(decryptString("")).getAsInt();
    String errorName = root.get(StringUtil.decodeString("")) != null ? root.get(decryptString("")).toString()
        : StringUtil.decodeString("");

    if (httpErrorCode == 500) {
      // indexOf > 0 means a marker sitting at position 0 does not count as found.
      if (eosErrMsg.indexOf(decryptString("")) > 0) {
        if (root.has(StringUtil.decodeString(""))) {
          JsonArray details = root.getAsJsonArray(decryptString(""));
          // Details are scanned in order and the first message matching either marker wins: the
          // text after the marker is split again, the first part trimmed and parsed as the
          // exception code, and the second, with a decoded substring removed, appended to a
          // decoded prefix as the message. A non-numeric first part makes Integer.parseInt throw.
          for (JsonElement detail : details) {
            JsonObject detailJson = detail.getAsJsonObject();
            if (detailJson.has(StringUtil.decodeString(""))) {
              String message = detailJson.get(decryptString("")).getAsString();

              if (message.indexOf(StringUtil.decodeString("")) > 0) {
                String[] errorNumberParts = message.split(decryptString(""))[1]
                    .split(StringUtil.decodeString(""));
                String errorNumber = errorNumberParts[0].trim();
                String errorMessage = errorNumberParts[1].replace(decryptString(""), "");
                return new BlockChainException(Integer.parseInt(errorNumber),
                    StringUtil.decodeString("") + errorMessage);
              }

              if (message.indexOf(decryptString("")) > 0) {
                String[] errorNumberParts = message.split(StringUtil.decodeString(""))[1]
                    .split(decryptString(""));
                String errorNumber = errorNumberParts[0].trim();
                String errorMessage = errorNumberParts[1].replace(StringUtil.decodeString(""), "");
                return new BlockChainException(Integer.parseInt(errorNumber),
                    decryptString("") + errorMessage);
              }
            }
          }
        }

        // Reached when no detail matched; a non-zero node code is joined in front of the name by a
        // decoded separator, under CODE_100000.
        if (errorCode.intValue() != 0) {
          errorName = errorCode + StringUtil.decodeString("") + errorName;
        }
        return new BlockChainException(BlockChainExceptionCode.CODE_100000, errorName);
      }

      // Only reached for HTTP 500 bodies without the marker; node code 3050001 alone maps to
      // CODE_100006, and every other case falls through to the generic code below.
      if (root.has(decryptString("")) && root.get(StringUtil.decodeString("")).getAsInt() == 3050001) {
        return new BlockChainException(BlockChainExceptionCode.CODE_100006);
      }
    }

    if (errorCode.intValue() != 0) {
      errorName = errorCode + decryptString("") + errorName;
    }
    return new BlockChainException(BlockChainExceptionCode.CODE_100000, errorName);
  }
  
  public static BlockChainException toBlockChainException(IWException omniException) {
    // Keeps the original exception as the cause and reuses its message under CODE_100200.
    return new BlockChainException(BlockChainExceptionCode.CODE_100200, omniException.getMessage(), omniException);
  }

  public static String decode(String s) {
    return decryptString(s);
  }

  // XORs characters from the end, alternating between two keys.
  public static String decryptString(String str) {
    int length = str.length();
    char[] array = new char[length];
    // Shift binds tighter than XOR in Java, so firstKey is 60 and secondKey is 13; the last
    // character always uses firstKey, e.g. for three characters indexes 2 and 0 use 60 and index 1
    // uses 13. Because XOR undoes itself, passing the result through again restores the input.
    int firstKey = (2 ^ 5) << 3 ^ 4;
    int secondKey = 1 << 3 ^ 5;
    int i = length - 1;
    while (i >= 0) {
      array[i] = (char) (str.charAt(i) ^ firstKey);
      i--;
      if (i < 0) {
        break;
      }
      array[i] = (char) (str.charAt(i) ^ secondKey);
      i--;
    }
    return new String(array);
  }
}
