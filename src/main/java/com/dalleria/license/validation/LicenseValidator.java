/*
 * Checks a license's fields against the running host and reports the outcome as an int code: 0 for
 * a pass, or the negative code of the first rule that fails. chkKeyValidation runs the expiry,
 * MAC, IP, OS name and CPU count checks in that order. The host data comes from the NetworkInfo
 * and SystemInfo fields, and the expiry arithmetic comes from DateUtil2. Integrity checking and
 * license generation are delegated to LicenseCore, and their failures come back as error codes in
 * string form. The hardware, expiry and integrity checks catch their own exceptions and turn them
 * into their failure codes.
 */
package com.dalleria.license.validation;

import com.dalleria.license.codec.LicenseCore;
import com.dalleria.license.error.LicenseException;
import com.dalleria.license.log.Logger2;
import com.dalleria.license.config.SampleLicenseData;
import java.util.List;

/**
 * #### 라이선스 파일에 대하여 <br><br>
 * - 클라이언트 시스템의 H/W 정보와 시간기반을 이용하여 라이선스를 검증한다. <br><br>
 * - LicenseValidator 클래스는 라이선스 검증을 위한 클래스로 <br>
 *   여러가지 특성을 지닌 클라이언트 H/W를 대상으로 라이선스를 검증하기 위하여 핵심 함수들을 제공한다. <br><br>
 */
public final class LicenseValidator {

    public LicenseValidator() {
        engine = new LicenseCore();
    }

    /**
     * A licensed count of zero or less means there is no CPU limit, except the sentinel -371. That
     * sentinel is rejected with -304, the same code as an over-limit host or any exception.
     */
    public int chkCpuCoreCntValidation(int nCpuSize)
    {
        try{
            if(nCpuSize == -371){
                Logger2.error(SampleLicenseData.getString(""));
                return -304;
            }
            else if(nCpuSize <= 0){
                return 0;
            }
            else{
                int cpusize = systemInfo.getCpuProcessorCount();
                // A host count of -1 is reported as -355 rather than as an over-limit failure.
                if(cpusize == -1){
                    return -355;
                }
                else if(cpusize <= nCpuSize){
                    return 0;
                }
            }
        }
        catch(Exception e1){
            e1.printStackTrace();
        }
        return -304;
    }

    /**
     * Compares the first nComareCnt entries case-insensitively, and both arrays need at least that
     * many entries or an ArrayIndexOutOfBoundsException is thrown. After the first mismatch the
     * flag stays false and later pairs are skipped. So {"10","0","0","5"} against
     * {"10","0","0","6"} with a count of 4 gives false, and a count of 0 gives true.
     */
    public boolean chkTokenValue(String[] strArrayCompareLeft, String[] strArrayCompareRight, int nComareCnt)
    {
        int idx = 0;
        boolean bReturn = true;
        boolean bCompareFlag = true;

        for(idx = 0 ; idx < nComareCnt; idx++)
        {
            if(bCompareFlag) {
                if ( strArrayCompareLeft[idx].equalsIgnoreCase( strArrayCompareRight[idx] ))
                {
                    bCompareFlag = true;
                }
                else
                {
                    bCompareFlag = false;
                }
            }
        }

        bReturn = bCompareFlag;

        return bReturn;
    }

    /**
     * Returns -101 when the date is missing, and 0 while DateUtil2 still reports a positive number
     * of seconds before the end of the expiry day. It returns -308 when the difference is zero or
     * negative, or when anything throws.
     */
    public int chkExpiredDateValidation(String strExpiredDate)
    {
        int resultCode = 0;
        try {
            if (StringHelper.isNull(strExpiredDate))
            {
                Logger2.error(SampleLicenseData.getString(""));
                return -101;
            }
            else
            {
                if(dateUtil.getDateDiffSecond2( strExpiredDate ) > 0)
                {
                    return 0;
                }
                else
                {
                    return -308;
                }
            }
        } catch(Exception e1) {
            e1.printStackTrace();
            resultCode = -308;
        }

        return resultCode;
    }

    /**
     * Checks the fields in parameter order and returns the code of the first missing one. The
     * codes are not sequential, so -104 for customer comes before -102 for osname; 0 means every
     * field is present.
     */
    public int chkSchemaValidation(String customer, String osname, String mac, String ip, String provider, String applicationName,String memo, String date)
    {
        if (StringHelper.isNull(customer))
        {
            Logger2.error(SampleLicenseData.getString(""));
            return -104;
        }

        if (StringHelper.isNull(osname))
        {
            Logger2.error(SampleLicenseData.getString(""));
            return -102;
        }

        if (StringHelper.isNull(mac))
        {
            Logger2.error(SampleLicenseData.getString(""));
            return -103;
        }

        if (StringHelper.isNull(ip))
        {
            Logger2.error(SampleLicenseData.getString(""));
            return -106;
        }

        if (StringHelper.isNull(provider))
        {
            Logger2.error(SampleLicenseData.getString(""));
            return -108;
        }

        if (StringHelper.isNull(applicationName))
        {
            Logger2.error(SampleLicenseData.getString(""));
            return -109;
        }

        if (StringHelper.isNull(memo))
        {
            Logger2.error(SampleLicenseData.getString(""));
            return -105;
        }

        if (StringHelper.isNull(date))
        {
            Logger2.error(SampleLicenseData.getString(""));
            return -107;


        }
        return 0;
    }

    public int chkOsNameValidation(List osnameList)
    {
        // The flag starts true, so a list that passes the isNull check but has no entries yields
        // 0.
        boolean bCraeteValidation = true;
        String strOsNameType = "";
        try {
            if(StringHelper.isNull(osnameList))
            {
                Logger2.error(SampleLicenseData.getString(""));
                return -310;
            }
            else
            {
                strOsNameType = systemInfo.getOsName();

                if(StringHelper.isNull(strOsNameType))
                {
                    Logger2.error(SampleLicenseData.getString(""));
                    return -354;
                }
                else {

                    int outi = 0;
                    for(outi = 0 ; outi < osnameList.size(); outi++) {

                        String strOsName = (String) osnameList.get(outi);
                        // Each licensed entry is mapped through getOSType and accepted if the
                        // result occurs anywhere inside the host OS name. The first hit stops the
                        // loop, so no later miss can undo it.
                        if ( strOsNameType.contains(systemInfo.getOSType(strOsName)))
                        {
                            bCraeteValidation = true;
                            break;
                        }
                        else{
                            bCraeteValidation = false;
                        }
                    }
                }
            }
        }
        catch(Exception e1) {
            e1.printStackTrace();
            return -310;
        }
        if(!bCraeteValidation){
            return -310;
        }

        return 0;

    }

    public int chkIpValidation(List ipList)
    {
        boolean bCheckIP = false;
        String strIP = "";
        try{
            if(StringHelper.isNull(ipList))
            {
                Logger2.error(SampleLicenseData.getString(""));
                return -302;
            }
            else
            {
                int i = 0;
                // In the first pass, an entry equal to the value SampleLicenseData returns for
                // this key accepts the check without reading the host's addresses.
                for(i = 0; i < ipList.size() ; i++) {
                    String strTempIP2 = ((String)ipList.get(i)).trim();
                    String strDomain = SampleLicenseData.getString("");
                    if(strDomain.equals( strTempIP2))
                    {
                        bCheckIP = true;
                        break;
                    }

                }

                if(!bCheckIP) {
                    List arrIPAddress;
                    if(!StringHelper.isNull(arrIPAddress = networkInfo.getIpAddress()) )
                    {
                        int outi = 0;
                        String[] strDateArrayLeft = null;
                        for(outi = 0 ; outi < ipList.size(); outi++) {
                            strIP = (String) ipList.get(outi);
                            // Each licensed address is split on a configured separator and
                            // compared through chkTokenValue with every host address split the
                            // same way, using the first four tokens only. An address with fewer
                            // than four tokens throws there and ends as -302.
                            strDateArrayLeft = strIP.trim().split(SampleLicenseData.getString(""));
                            for (i = 0; i < arrIPAddress.size(); i++) {
                                strIP = (String) arrIPAddress.get(i);
                                bCheckIP = chkTokenValue(strDateArrayLeft, strIP.trim().split(SampleLicenseData.getString("")), 4);
                                if (bCheckIP)
                                    break;
                            }
                            if(bCheckIP)
                                break;
                        }
                    }
                    else{
                        Logger2.error(SampleLicenseData.getString(""));
                        // A host with no addresses at all is reported as -353, which is distinct
                        // from a mismatch.
                        return -353;
                    }
                }
            }

            if(!bCheckIP) {
                return -302;
            }
        }
        catch(Exception e1) {
            e1.printStackTrace();
            return -302;
        }

        return 0;
    }

    /**
     * Returns whatever LicenseCore.checkIntegrity produces, or a negative error code as a string.
     * That code is the LicenseException code, or -204 for any other exception, or -204 when isNull
     * accepts the result. Callers must therefore tell a code apart from a real result.
     */
    public String chkIntegrity(String strLap) {

        String retStr = null;
        try {
            retStr = engine.checkIntegrity(strLap);
        } catch (LicenseException e1) {
            Logger2.error(SampleLicenseData.getString("")+ e1.errCode);
            retStr = String.valueOf(e1.getErrCode());
        } catch (Exception e1) {
            e1.printStackTrace();
            retStr = String.valueOf(-204);
        }

        if(StringHelper.isNull(retStr)){
            retStr = String.valueOf(-204);
        }
        return retStr;
    }

    public int chkMacValidation(List macList)
    {
        boolean bCreateValidation = false;
        String strMAC = "";
        try
        {
            if(StringHelper.isNull(macList))
            {
                Logger2.error(SampleLicenseData.getString(""));
                return -301;
            }
            else
            {
                int i = 0;
                for(i = 0; i < macList.size() ; i++) {
                    // The first pass strips a configured pattern with replaceAll, which treats
                    // that pattern as a regular expression, and then trims. Any entry left equal
                    // to "" accepts the check without reading the host's adapters.
                    String strTempMacAddr = ((String)macList.get(i)).replaceAll(SampleLicenseData.getString(""),"").trim();
                    if(strTempMacAddr.equalsIgnoreCase("")){
                        bCreateValidation = true;
                        break;
                    }
                }

                if(!bCreateValidation) {
                    List arrMACAddress;
                    if(!StringHelper.isNull(arrMACAddress = networkInfo.getMacAddress()) )
                    {
                        int outi = 0;
                        for(outi = 0 ; outi < macList.size(); outi++) {
                            strMAC = (String) macList.get(outi);
                            strMAC = strMAC.replaceAll(SampleLicenseData.getString(""),"").trim();
                            for(i = 0 ; i < arrMACAddress.size(); i++)
                            {
                                // Host MACs are normalized the same way and compared
                                // case-insensitively, so values that differ only in case, or in
                                // text the pattern removes, still match.
                                String strMacAddr = ((String)arrMACAddress.get(i)).replaceAll(SampleLicenseData.getString(""),"").trim();
                                if(strMAC.equalsIgnoreCase(strMacAddr))
                                {
                                    bCreateValidation = true;
                                    break;
                                }
                            }
                            if(bCreateValidation)
                                break;
                        }
                    }
                    else{
                        Logger2.error(SampleLicenseData.getString(""));
                        // A host with no MAC addresses is reported as -352, while no match or any
                        // exception gives -301.
                        return -352;
                    }

                }


            }
            if(!bCreateValidation){
                return -301;
            }
        }
        catch(Exception e1) {
            e1.printStackTrace();
            return -301;
        }

        return 0;
    }

    /**
     * Delegates to LicenseCore and maps failures to string codes as chkIntegrity does, but without
     * the fallback for a null result.
     */
    public String genLicenseWithIntegrity(int size, String strLap) {

        try {

            return engine.genLicenseWithIntegrity(size, strLap);

        } catch (LicenseException e1) {
            Logger2.error(SampleLicenseData.getString("")+ e1.errCode);
            return String.valueOf(e1.getErrCode());
        } catch (Exception e1) {
            e1.printStackTrace();
            return String.valueOf(-204);
        }
    }

    public boolean chkDomainValidation(String strDomain1, String strDomain2) {
    	boolean bValidDomain = true;
    	// DOMAIN CHECK
    	if(strDomain1.split(SampleLicenseData.getString(""))[0].equalsIgnoreCase("")) {
    		return bValidDomain;
    	}
    	else if(!strDomain1.equals(strDomain2)){
    		bValidDomain = false;
    	}
		return bValidDomain;
	}

    /**
     * Runs the expiry, MAC, IP, OS name and CPU checks in that order and returns the first
     * negative code, so an expired license is reported as expired even if the host would also
     * fail. Each of these checks returns only 0 or a negative code, so reaching the end returns 0.
     * chkSchemaValidation is not part of this sequence.
     */
    public int chkKeyValidation(String expirationDate,
                                  List macAddressList, List ipAddressList, List osnameList,
                                  int nCpuSize) {
        int ret = 0;

        if (( ret = chkExpiredDateValidation(expirationDate)) < 0 ) {
            Logger2.error(SampleLicenseData.getString(""));
            return ret;
        }

        if (( ret = chkMacValidation(macAddressList)) < 0 ) {
            Logger2.error(SampleLicenseData.getString(""));
            return ret;
        }

        if (( ret = chkIpValidation(ipAddressList)) < 0 ) {
            Logger2.error(SampleLicenseData.getString(""));
            return ret;
        }

        if (( ret = chkOsNameValidation(osnameList)) < 0 ) {
            Logger2.error(SampleLicenseData.getString(""));
            return ret;
        }

        if ((ret = chkCpuCoreCntValidation(nCpuSize)) < 0){
            Logger2.error(SampleLicenseData.getString(""));
            return ret;
        }

        return ret;
    }

    /**
     * Created in the constructor; chkIntegrity and genLicenseWithIntegrity depend on it.
     */
    LicenseCore engine;
    DateUtil2 dateUtil = new DateUtil2();
    /**
     * Source of the host MAC and IP lists read by chkMacValidation and chkIpValidation.
     */
    NetworkInfo networkInfo = new NetworkInfo();
    /**
     * Source of the processor count and the OS name, and maps licensed OS entries through
     * getOSType.
     */
    SystemInfo systemInfo = new SystemInfo();
}
