package com.dalleria.omnione.core.sample;

import com.dalleria.omnione.core.crypto.GDPCryptoHelperClient;
import com.dalleria.omnione.core.data.did.DIDAssertionType;
import com.dalleria.omnione.core.data.did.DIDs;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.data.iw.Privacy;
import com.dalleria.omnione.core.data.iw.Unprotected;
import com.dalleria.omnione.core.eoscommander.crypto.ec.CurveParam;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWAppResult;
import com.dalleria.omnione.core.key.IWDIDManager;
import com.dalleria.omnione.core.key.IWDIDManagerInterface;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.core.key.data.IWKdf;
import com.dalleria.omnione.core.key.data.IWKey;
import com.dalleria.omnione.core.util.GDPBase64;
import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.core.util.http.HttpClient;
import com.dalleria.omnione.core.util.http.HttpException;
import com.dalleria.omnione.core.util.json.GsonWrapper;
import com.dalleria.omnione.core.zkp.util.helper.CredentialDefinitionHelper;
import com.dalleria.omnione.core.zkp.util.helper.CredentialHelper;
import com.dalleria.omnione.core.zkp.util.helper.StringDecoder;
import com.dalleria.omnione.core.zkp.util.verifier.CredentialVerifier;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.spongycastle.util.encoders.Hex;

/**
 * DID 플로우를 단계별로 실행하는 러너.
 */
public class DidFlowRunner {

    private IWDIDManager didManager;
    private IWKeyManager keyManager;

    private String addClaimUrl = "";
    private String claimCopyUrl = "";

    private static String labelDids = "";

    //keyId 리스트 출력
    private static String labelKeys = "";

    private static String defaultPin = "1234";

    public static void main(String[] args) throws Exception {
        IWDIDManager manager = new IWDIDManager(labelDids);
        manager.saveToFile(CredentialVerifier.decode(""));
    }

    DidFlowRunner(IWDIDManager didManager, IWKeyManager keyManager) {

        this.didManager = didManager;
        this.keyManager = keyManager;
    }

    /**
     * 전체 DID 플로우 실행
     */
    private void runFullFlow() {
        try {
            // DID를 생성한다.
            GDPLogger.print("");
            GDPLogger.print(StringDecoder.decode(""),
                    CredentialVerifier.decode(""));
            createDid(StringDecoder.decode(""), CredentialVerifier.decode(""), StringDecoder.decode(""));
            printStatus();

            // DID를 추가한다.
            GDPLogger.print("");
            GDPLogger.print(CredentialVerifier.decode(""), StringDecoder.decode(""));
            addDid(CredentialVerifier.decode(""), StringDecoder.decode(""));
            printStatus();

            // DID를 삭제한다.
            GDPLogger.print("");
            GDPLogger.print(CredentialVerifier.decode(""), StringDecoder.decode(""));
            deleteDid(CredentialVerifier.decode(""), StringDecoder.decode(""));
            printStatus();

            // 메시지에 서명하고 검증한다.
            GDPLogger.print("");
            GDPLogger.print(CredentialVerifier.decode(""), StringDecoder.decode(""));
            signAndVerify(CredentialVerifier.decode(""), StringDecoder.decode(""));

            // DID assertion을 생성한다.
            GDPLogger.print("");
            GDPLogger.print(CredentialVerifier.decode(""), StringDecoder.decode(""));
            makeAssertion(CredentialVerifier.decode(""), StringDecoder.decode(""));

            // 클레임 발급을 요청한다.
            GDPLogger.print("");
            GDPLogger.print(CredentialVerifier.decode(""), StringDecoder.decode(""));
            requestClaim();

            // 클레임 사본 발급을 요청한다.
            GDPLogger.print("");
            GDPLogger.print(CredentialVerifier.decode(""), StringDecoder.decode(""));
            requestClaimCopy();

        }catch (IWException e) {
            e.printStackTrace();
        }
    }

    /**
     * 단축 플로우: 클레임 사본 발급 요청만 수행
     */
    private void runShortFlow() {
        try {
            // 클레임 사본 발급을 요청한다.
            GDPLogger.print("");
            GDPLogger.print(CredentialVerifier.decode(""), StringDecoder.decode(""));
            requestClaimCopy();
            printStatus();
        } catch (IWException e) {
            e.printStackTrace();
        }
    }

    /**
     * 새 DID 문자열을 생성하고, token2와 token3를 담아 DID 생성을 요청한다.
     * token1은 생성된 DID로 대체되어 사용되지 않는다.
     *
     * @param token1
     * @param token2
     * @param token3
     * @throws IWException
     */
    private void createDid(String token1, String token2, String token3) throws IWException{

        String did = didManager.genDID();

        List keyTags = new ArrayList<>();
        keyTags.add(token2);
        keyTags.add(token3);
        didManager.makeRequestDIDsCreate(did, keyTags, keyManager);
    }

    /**
     * IWDIDManager에 key로 DID 추가를 요청한다.
     *
     * @param myId
     * @param key
     * @throws IWException
     */
    private void addDid(String myId, String key) throws IWException{
        didManager.makeRequestDIDsAdd(key, keyManager);
    }

    /**
     * IWDIDManager에서 두 번째 인자로 받은 DID의 삭제를 요청한다.
     *
     * @param alias
     * @param did
     * @throws IWException
     */
    private void deleteDid(String alias, String did) throws IWException{
        didManager.makeRequestDIDsDelete(did);
    }

    //DID, keyId 리스트 출력
    private void printStatus() throws IWException {
        GDPLogger.print(labelDids, didManager.makeRequestDIDsRead());
        GDPLogger.print(labelKeys, keyManager.getKeyIdList().toString());
    }

    /**
     * keyId에 해당하는 키로 메시지에 서명하고, 서명을 HEX로 출력한 뒤 검증한다.
     * 검증 결과를 로그로 출력한다.
     *
     * @param keyId
     * @param message
     * @throws IWException
     */
    private void signAndVerify(String keyId, String message) throws IWException{
        byte[] signed = didManager.getSign(keyId, message.getBytes(), keyManager);
        GDPLogger.print(CredentialVerifier.decode(""), Hex.toHexString(signed));
        try {
            didManager.verifySign(keyId, message.getBytes(), signed, keyManager);
            GDPLogger.print(StringDecoder.decode(""), CredentialVerifier.decode(""));
        } catch (IWException e) {
            GDPLogger.print(StringDecoder.decode(""), CredentialVerifier.decode("") + e.getErrorCode() +StringDecoder.decode(""));
        }
    }

    /**
     * keyId에 해당하는 키로 DEFAULT 타입의 DID assertion을 생성한다.
     *
     * @param keyId
     * @param message
     * @throws IWException
     */
    private void makeAssertion(String keyId, String message) throws IWException{
        byte[] data = message.getBytes();
        String assertionResult = didManager.makeDIDAssertion(DIDAssertionType.DEFAULT, keyId, data, null, keyManager);
        GDPLogger.print(CredentialVerifier.decode(""), assertionResult);
    }

    /**
     * 클레임 요청서를 생성하여 서버에 발급을 요청한다.
     *
     * nonce와 프라이버시를 생성하고, DID가 없으면 에러를 출력한다.
     * DID와 프라이버시로 클레임 요청서를 만들고, 첫 번째 키와 nonce로 proof를 생성한다.
     * 응답이 성공이면 받은 클레임을 IWKeyManager에 추가한다.
     */
    private void requestClaim() {
        try {
            // Nonce를 생성해줍니다
            byte[] nonce = new GDPCryptoHelperClient().generateNonce();
            // Privacy 생성
            Privacy privacy = buildPrivacy();

            if(didManager.isExistDID()){
                // DID 문서를 읽어 DID 아이디를 얻는다
                DIDs dids = new DIDs();
                dids.fromJson(didManager.makeRequestDIDsRead());
                String did = dids.getId();
                // 첫 번째 keyId를 이용한다.
                String keyId = keyManager.getKeyIdList().get(0);

                String claimReq = keyManager.makeRequestVerifiableClaim(did, privacy);
                String proof = keyManager.makeProof(claimReq, keyId, nonce);

                // HTTP 통신을 통해 서버에게 클레임 발급을 요청한다.
                this.sendRequest(addClaimUrl, proof, new IWDIDManagerInterface.Callback(){
                    @Override
                    public void processServerResponse(String content) throws Exception {
                        IWAppResult iwAppResult = new IWAppResult();
                        iwAppResult.fromJson(content);
                        if(iwAppResult.isResult()){
                            // 응답의 클레임을 Base64 URL 디코딩한다
                            String addClaimResult = new String(GDPBase64.decodeUrl(iwAppResult.getClaimBase64()));
                            if(keyManager.addClaim(addClaimResult)){
                                GDPLogger.print(GsonWrapper.decode(""), CredentialDefinitionHelper.decode(""));
                            }else{
                                GDPLogger.print(GsonWrapper.decode(""),CredentialDefinitionHelper.decode(""));
                            }
                        }else{
                            throw new Exception(GsonWrapper.decode(""));
                        }
                    }
                });
            }else{
                //IWDIDManager에 DID가 없는 상태
                GDPLogger.print(StringDecoder.decode(""),
                        CredentialVerifier.decode(""));
            }
        } catch (IWException e) {
            e.printStackTrace();
        }
    }

    /**
     * 클레임 사본 요청서를 생성하여 서버에 발급을 요청한다.
     *
     * nonce와 연령초과 항목만 담은 프라이버시를 생성하고, DID가 없으면 에러를 출력한다.
     * DID와 프라이버시로 클레임 사본 요청서를 만들고, 첫 번째 키와 nonce로 proof를 생성한다.
     * 응답이 실패이면 예외를 던진다.
     */
    private void requestClaimCopy() {
        try {
            // Nonce를 생성해줍니다
            byte[] nonce = new GDPCryptoHelperClient().generateNonce();
            // Privacy 생성
            Privacy privacy = buildAgeOnlyPrivacy(buildPrivacy());

            if(didManager.isExistDID()){
                // DID 문서를 읽어 DID 아이디를 얻는다
                DIDs dids = new DIDs();
                dids.fromJson(didManager.makeRequestDIDsRead());
                String did = dids.getId();

                // 첫 번째 keyId를 이용한다.
                String keyId = keyManager.getKeyIdList().get(0);

                String claimReq = keyManager.makeRequestVerifiableClaimCopy(did, privacy,null, null);
                String proof = keyManager.makeProof(claimReq, keyId, nonce);

                // HTTP 통신을 통해 서버에게 클레임사본 발급을 요청한다.
                this.sendRequest(claimCopyUrl, proof, new IWDIDManagerInterface.Callback(){
                    @Override
                    public void processServerResponse(String content) throws Exception {
                        IWAppResult iwAppResult = new IWAppResult();
                        iwAppResult.fromJson(content);
                        if(iwAppResult.isResult()){
                            GDPLogger.print(IWKdf.decode(""),
                                    CredentialHelper.decode(""));
                        }else{
                            throw new Exception(IWKdf.decode(""));
                        }
                    }
                });
            }else{
                //IWDIDManager에 DID가 없는 상태
                GDPLogger.print(StringDecoder.decode(""),
                        CredentialVerifier.decode(""));
            }
        } catch (IWException e) {
            e.printStackTrace();
        }
    }

    /**
     * 공개키 아이디들의 번호 중 가장 큰 값 + 1 로 다음 키 아이디를 생성한다.
     *
     * @param didManager
     * @return
     */
    private static String nextKeyId(IWDIDManager didManager){
        String keyId = null;
        try {
            DIDs dids = new DIDs();
            dids.fromJson(didManager.makeRequestDIDsRead());

            List<PublicKey> pubKeys = dids.getPublicKey();
            keyId = pubKeys.get(0).getId();

            //keyId 번호 위치 계산
            int keyIdStart = keyId.indexOf(StringDecoder.decode(""))+4;//구분자 위치에서 4글자 뒤부터 번호

            int maxNumber = Integer.MIN_VALUE;
            int tmpNumber = 0;

            // keyId 번호 중 최댓값 구하기
            for (int i = 0; i < pubKeys.size(); i++) {
                String keyIdStr = pubKeys.get(i).getId();
                tmpNumber = Integer.valueOf(keyIdStr.substring(keyIdStart));
                maxNumber = maxNumber < tmpNumber ? tmpNumber : maxNumber; //Equivalent of Math.max(x, y).
            }

            keyId = CredentialVerifier.decode("") + (maxNumber +1);

        } catch (IWException e) {
            e.printStackTrace();
        }

        return keyId;
    }

    /**
     * 공개키 아이디들의 번호 중 가장 큰 값으로 키 아이디를 생성한다.
     *
     * @param didManager
     * @return
     */
    private static String maxKeyIdSuffix(IWDIDManager didManager){
        String keyId = null;
        try {
            DIDs dids = new DIDs();
            dids.fromJson(didManager.makeRequestDIDsRead());

            List<PublicKey> pubKeys = dids.getPublicKey();
            keyId = pubKeys.get(0).getId();

            //keyId 번호 위치 계산
            int keyIdStart = keyId.indexOf(StringDecoder.decode(""))+4;//구분자 위치에서 4글자 뒤부터 번호

            int maxNumber = Integer.MIN_VALUE;
            int tmpNumber = 0;

            // keyId 번호 중 최댓값 구하기
            for (int i = 0; i < pubKeys.size(); i++) {
                String keyIdStr = pubKeys.get(i).getId();
                tmpNumber = Integer.valueOf(keyIdStr.substring(keyIdStart));
                maxNumber = maxNumber < tmpNumber ? tmpNumber : maxNumber; //Equivalent of Math.max(x, y).
            }

            keyId = CredentialVerifier.decode("") + (maxNumber);

        } catch (IWException e) {
            e.printStackTrace();
        }

        return keyId;
    }

    public static void printKeyIds(IWKeyManager keyManager) throws IWException{
        System.out.println(StringDecoder.decode(""));

        for (String keyId : keyManager.getKeyIdList()) {
            System.out.println(keyId);
        }
    }

    /**
     * 클레임 요청서 생성에 필요한 Privacy 객체 생성
     *
     * @return
     */
    private Privacy buildPrivacy(){
        Privacy privacy = new Privacy();

        List<Unprotected> unprotectedList = new ArrayList<Unprotected>();

        Unprotected unprotected = new Unprotected();


        unprotected.setType(Unprotected.Type.BIRTHDAY.value());
        unprotected.setValue(CredentialVerifier.decode(""));
        unprotectedList.add(unprotected);

        unprotected = new Unprotected();
        unprotected.setType(Unprotected.Type.EMAIL.value());
        unprotected.setValue(StringDecoder.decode(""));
        unprotectedList.add(unprotected);

        unprotected = new Unprotected();
        unprotected.setType(Unprotected.Type.ADDRESS.value());
        unprotected.setValue(CredentialVerifier.decode(""));
        unprotectedList.add(unprotected);

        unprotected = new Unprotected();
        unprotected.setType(Unprotected.Type.PHONE.value());
        unprotected.setValue(StringDecoder.decode(""));
        unprotectedList.add(unprotected);

        unprotected = new Unprotected();
        unprotected.setType(Unprotected.Type.AGE_OVER_19.value());
        unprotected.setValue(CredentialVerifier.decode(""));
        unprotectedList.add(unprotected);

        privacy.setUnprotected(unprotectedList);

        return privacy;
    }

    /**
     * 기존 Privacy 객체에서 첫 번째 연령초과 항목만 복사하여 새로운 Privacy 객체를 생성합니다.
     *
     * @param privacy 원본 프라이버시 객체
     * @return 연령초과 항목만 포함한 새로운 프라이버시 객체
     */
    private Privacy buildAgeOnlyPrivacy(Privacy privacy) {
        Privacy ageOnlyPrivacy = new Privacy();
        List<Unprotected> unprotectedList = new ArrayList<Unprotected>();

        // 원본 프라이버시에서 연령초과 정보만 추출
        for (Unprotected attr : privacy.getUnprotected()) {
            if (attr.getType().equals(Unprotected.Type.AGE_OVER_19.value())) {
                Unprotected ageAttr = new Unprotected();
                ageAttr.setType(attr.getType());
                ageAttr.setValue(attr.getValue());
                unprotectedList.add(ageAttr);
                break;  // 첫 항목만 복사
            }
        }

        ageOnlyPrivacy.setUnprotected(unprotectedList);
        return ageOnlyPrivacy;
    }

    private void sendRequest(String serverUrl, String body, IWDIDManagerInterface.Callback callback) {
        HttpClient client = new HttpClient();
        try {
            String response = client.send(serverUrl, body);
            callback.processServerResponse(response);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTestClaim() throws IWException {
        String claimData = StringDecoder.decode("");
        keyManager.addClaim(claimData);
    }

    private void addNewKey() throws IWException {
        EosPrivateKey privateKey = new EosPrivateKey(CurveParam.SECP256_K1);

        EosPublicKey pub = privateKey.getPublicKey();

        // IWKey 생성
        IWKey newKey = new IWKey(CredentialVerifier.decode(""),IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256k1.getValue(), pub, privateKey);

        // keyManager에 추가
        keyManager.addKey(newKey);
    }

    /**
     * ECIES 암호화/복호화 테스트
     */
    private void testEciesRoundTrip() throws IWException {
        String pub = StringDecoder.decode("");
        String cryptoMethod = CredentialVerifier.decode("");
        String plainTxt = StringDecoder.decode("");

        byte[] plainTxtBytes = null;
        try {
            plainTxtBytes = plainTxt.getBytes(CredentialVerifier.decode(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] seed = null;
        try {
            seed = keyManager.getECIESEncryptBytes(StringDecoder.decode(""), HexUtils.toBytes(pub),
                    cryptoMethod, plainTxtBytes, AESType.AES256);
        } catch (IWException e) {
            e.printStackTrace();
        }

        System.out.println(CredentialVerifier.decode(""));
        System.out.println(HexUtils.toHex(seed));

        byte[] plain = null;
        try {
            plain = keyManager.getECIESDecryptBytes(StringDecoder.decode(""), HexUtils.toBytes(pub),
                    cryptoMethod, HexUtils.toBytes(CredentialVerifier.decode("")), AESType.AES256);
        } catch (IWException e) {
            e.printStackTrace();
        }

        System.out.println(StringDecoder.decode(""));

        String decryptedText = null;
        try {
                decryptedText = new String(plain,CredentialVerifier.decode(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        System.out.println(decryptedText);
    }



}
