/*
 * Verifies license text and loads it into the inherited license parts. The file and string entry
 * points both trim the text and pass it to LicenseValidator.chkIntegrity, which returns either
 * -204, -201 or -202 as a failure code or otherwise the payload. They then parse that payload, run
 * schema validation on eight product fields, and run key validation on expiry, MAC, IP, OS and CPU
 * core count. Each step returns its nonzero code at once, so 0 means every step passed. Parsing
 * must succeed before any getter or doubleCheckLicense is used, since those read the parsed parts.
 */
package com.dalleria.license;

import com.google.gson.JsonObject;
import com.dalleria.license.error.LicenseException;
import com.dalleria.license.log.Logger2;
import com.dalleria.license.model.NodeLicense;
import com.dalleria.license.model.ProductLicense;
import com.dalleria.license.validation.FileUtil;
import com.dalleria.license.validation.LicenseJsonParser;
import com.dalleria.license.validation.LicenseValidator;
import com.dalleria.license.validation.StringHelper;

public final class RSLicenseChecker extends RSLicense
{
  /**
   * One validator per checker instance, shared by the integrity, schema and key checks.
   */
  LicenseValidator validator = new LicenseValidator();

  /**
   * Repeats only the schema check on parts already stored. Calling it before a successful parse
   * throws NullPointerException because the product info is still null.
   */
  public int doubleCheckLicense()
  {
    int ret = 0;
    ret = this.validator.chkSchemaValidation(getProductName(), getSiteName(), getSiteCode(), getLicenseCode(), getIssuer(), getIssuedDate(), getLicenseType(), getExpireDate());

    return ret;
  }

  public int checkLicneseFile(String licenseFileName)
  {
    FileUtil fileUtil = new FileUtil();
    String temp = null;
    // A null or empty read result, as judged by StringHelper.isNull, returns -1 before any
    // integrity check.
    String fileString = fileUtil.readFile(licenseFileName);
    if (StringHelper.isNull(fileString)) {
      return -1;
    }

    Logger2.debug(fileString);

    temp = getLicenseData(fileString.trim());

    // Only these three codes count as integrity failures. For example, a result of "-202" returns
    // -202, while any other string goes on to parsing.
    if ((temp.equals(String.valueOf(-204))) || (temp.equals(String.valueOf(-201))) || (temp.equals(String.valueOf(-202))))
    {
      return Integer.parseInt(temp);
    }
    Logger2.debug((String)temp);
    int parseResult = 0;

    parseResult = parseLicenseData((String)temp);
    // A nonzero parse code (-1 or -100) returns before validation, so the getters below never run
    // on a failed parse.
    if (parseResult != 0) {
      return parseResult;
    }

    Logger2.debug(toString());

    int ret = 0;

    ret = this.validator.chkSchemaValidation(getProductName(), getSiteName(), getSiteCode(), getLicenseCode(), getIssuer(), getIssuedDate(), getLicenseType(), getExpireDate());
    if (ret != 0) {
      return ret;
    }

    // Runs only after the schema check returns 0. A missing or non-numeric CPU core count reaches
    // the validator as -371.
    ret = this.validator.chkKeyValidation(getExpireDate(), getSchema_Mac(), getSchema_Ip(), getSchema_Os(), getSchema_cpuCoreCount());

    return ret;
  }

  /**
   * Delegates to checkLicneseFile with no extra steps.
   */
  public int checkLicenseFile(String licenseFileName)
  {
    return checkLicneseFile(licenseFileName);
  }

  public String getLicenseData(String licenseFileData)
  {
    return this.validator.chkIntegrity(licenseFileData);
  }

  protected int parseLicenseData(String licenseData)
  {
    LicenseJsonParser licenseJsonParser = new LicenseJsonParser();
    JsonObject json = null;
    JsonObject licenseObj = null;
    ProductLicense response = null;
    NodeLicense responseSchema = null;
    JsonObject responseExt = null;

    int ret = 0;

    // Reached only when licenseData is null. Product info, schema and extension are set to null,
    // the feature list is left as it was, and -1 is returned.
    if ((licenseData == null) && 
      (StringHelper.isNull(licenseData)))
    {
      ret = -1;
      Logger2.error(LicenseException.getMessage(""));
      setLicenseInfo(response);
      setLicenseSchema(responseSchema);
      setExtention(responseExt);
      return ret;
    }
    try
    {
      json = licenseJsonParser.getJsonObject(licenseData);
      // Every -100 return in this block happens before the setters below, so a failed parse leaves
      // the previously stored parts unchanged.
      if (json == null) {
        ret = -100;
        return ret;
      }

      licenseObj = licenseJsonParser.getJsonObject(json, "");
      if (licenseObj == null) {
        ret = -100;
        return ret;
      }

      response = licenseJsonParser.getLicenseInfoPart(licenseObj);
      responseSchema = licenseJsonParser.getLicenseSchemaPart(licenseObj);
      responseExt = licenseJsonParser.getExtentionPart(licenseObj);

      if ((response == null) || (responseSchema == null))
      {
        ret = -100;
        return ret;
      }

    }
    catch (Exception e)
    {
      // Any exception while reading the JSON is mapped to -100 after its stack trace is printed.
      e.printStackTrace();
      ret = -100;
      return ret;
    }

    setLicenseInfo(response);
    setLicenseSchema(responseSchema);
    setExtention(responseExt);
    // The feature part is stored only on success and is not checked for null, unlike the info and
    // schema parts.
    setFeatureList(licenseJsonParser.getFeaturePart(licenseObj));

    return ret;
  }

  public int checkLicneseData(String licenseData)
  {
    String temp = null;

    // Same pipeline as checkLicneseFile, but on text supplied directly and without logging the raw
    // input or payload. Empty input returns -1.
    if (StringHelper.isNull(licenseData)) {
      return -1;
    }

    temp = getLicenseData(licenseData.trim());

    if ((temp.equals(String.valueOf(-204))) || (temp.equals(String.valueOf(-201))) || (temp.equals(String.valueOf(-202))))
    {
      return Integer.parseInt(temp);
    }

    int parseResult = 0;

    parseResult = parseLicenseData((String)temp);
    if (parseResult != 0) {
      return parseResult;
    }

    Logger2.debug(toString());

    int ret = 0;

    ret = this.validator.chkSchemaValidation(getProductName(), getSiteName(), getSiteCode(), getLicenseCode(), getIssuer(), getIssuedDate(), getLicenseType(), getExpireDate());
    if (ret != 0) {
      return ret;
    }

    ret = this.validator.chkKeyValidation(getExpireDate(), getSchema_Mac(), getSchema_Ip(), getSchema_Os(), getSchema_cpuCoreCount());

    return ret;
  }

  public int checkLicenseData(String licenseData)
  {
    return checkLicneseData(licenseData);
  }

  public void callAllGetter()
  {
    // Prints each getter's value after a LicenseException label. Call it only after a successful
    // parse, since the string getters throw on null parts.
    System.out.println(LicenseException.getMessage("") + getProductName());
    System.out.println(LicenseException.getMessage("") + getProductVersion());
    System.out.println(LicenseException.getMessage("") + getSiteName());
    System.out.println(LicenseException.getMessage("") + getSiteCode());
    System.out.println(LicenseException.getMessage("") + getLicenseCode());
    System.out.println(LicenseException.getMessage("") + getIssuer());
    System.out.println(LicenseException.getMessage("") + getIssuedDate());
    System.out.println(LicenseException.getMessage("") + getExpireDate());
    System.out.println(LicenseException.getMessage("") + getLicenseType());
    System.out.println(LicenseException.getMessage("") + getSchema_Mac());
    System.out.println(LicenseException.getMessage("") + getSchema_Ip());
    System.out.println(LicenseException.getMessage("") + getSchema_Domain());
    System.out.println(LicenseException.getMessage("") + getSchema_Os());
    System.out.println(LicenseException.getMessage("") + getSchema_cpuCoreCount());
    System.out.println(LicenseException.getMessage("") + getSchema_HostId());
    System.out.println(LicenseException.getMessage("") + getSchema_UserCount());
    System.out.println(LicenseException.getMessage("") + getSchema_DeviceCount());
    System.out.println(LicenseException.getMessage("") + getSchema_Browser());
    System.out.println(LicenseException.getMessage("") + getSchema_AppId());
    System.out.println(LicenseException.getMessage("") + getSchema_Options());

    // Throws NullPointerException when the license had no extension part.
    System.out.println(LicenseException.getMessage("") + getExtention().toString());
  }

  public String getSdkVersion() {
    // Always returns an empty string.
    String version = "";
    return version;
  }
}
