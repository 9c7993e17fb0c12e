/*
 * Holds one parsed license in four parts: product information, a schema with node-locked and
 * floating sections, per-product feature data and a raw JSON extension. Public getters give flat
 * access by walking into these parts. The string and list getters throw NullPointerException when
 * a part is null, while the int getters catch every exception and return -371. Subclasses fill the
 * parts through the protected constructors and setters after parsing, and toString dumps the
 * product, schema and extension parts for logging.
 */
package com.dalleria.license;

import com.google.gson.JsonObject;
import com.dalleria.license.error.LicenseException;
import com.dalleria.license.model.FeatureList;
import com.dalleria.license.model.NodeLicense;
import com.dalleria.license.model.ProductLicense;
import com.dalleria.license.validation.StringHelper;

import java.util.List;

public class RSLicense
{
  private FeatureList featureList;
  private NodeLicense licenseSchema;
  private ProductLicense licenseInfo;
  /**
   * Stores the JsonObject reference it was given, and getExtention returns that same reference, so
   * a caller's changes are seen here.
   */
  private JsonObject extention;

  public RSLicense() {}

  // -371 is returned when the value is missing or not a number
  public int getSchema_cpuCoreCount()
  {
    // Any exception in the chain also lands here, for example a null schema or node-locked
    // section. Integer.parseInt does not trim, so "8" gives 8 but " 8" or "8.0" gives -371.
    int val = -371;
    try {
      if (!StringHelper.isNull(getLicenseSchema().getNodeLocked().getCpuCoreCount())) {
        val = Integer.parseInt(getLicenseSchema().getNodeLocked().getCpuCoreCount());
      }
    }
    catch (Exception localException) {
    }
    return val;
  }

  /**
   * Protected like the other setters, so only this package and subclasses can replace a parsed
   * part.
   */
  protected void setLicenseSchema(NodeLicense licenseSchema)
  {
    this.licenseSchema = licenseSchema;
  }

  public String getFeature_ExpireDate(String productName) {
    // There is no null guard: a null feature list throws NullPointerException, and the map value
    // is cast to String.
    return (String)getFeatureList().getFeatureExpireDtList().get(productName);
  }

  public NodeLicense getLicenseSchema() {
    return this.licenseSchema;
  }

  public String getFeature_Options(String productName) {
    return getFeatureList().getProductFeatureFloating(productName).getOptions();
  }

  /**
   * Host ID, OS, IP, domain, MAC, CPU core count and WAS instance count are read from the
   * node-locked section. User count, device count, browser, app ID and options are read from the
   * floating section.
   */
  public List getSchema_HostId() {
    return getLicenseSchema().getNodeLocked().getHostId();
  }

  public String getProductVersion() {
    return getLicenseInfo().getProductVersion();
  }

  public JsonObject getExtention() {
    return this.extention;
  }

  public String getLicenseCode() {
    return getLicenseInfo().getLicenseCode();
  }

  @Override
  public String toString() {
    // Writes product info, schema and extension in that order, each framed by LicenseException and
    // StringHelper text. A null product info or extension gets a LicenseException message in its
    // place, and a null schema gets an extra separator.
    StringBuffer buff = new StringBuffer();
    buff.append(LicenseException.getMessage(""));
    buff.append(StringHelper.getSeparator(""));

    if (this.licenseInfo != null)
      buff.append(this.licenseInfo.toString());
    else {
      buff.append(LicenseException.getMessage(""));
    }
    buff.append(StringHelper.getSeparator(""));
    buff.append(LicenseException.getMessage(""));
    if (this.licenseSchema != null)
      buff.append(this.licenseSchema.toString());
    else {
      buff.append(StringHelper.getSeparator(""));
    }
    buff.append(LicenseException.getMessage(""));
    buff.append(StringHelper.getSeparator(""));
    if (this.extention != null) {
      buff.append(this.extention.toString());
    }
    else
      buff.append(LicenseException.getMessage(""));

    buff.append(StringHelper.getSeparator(""));
    return buff.toString();
  }

  protected void setExtention(JsonObject extention) {
    this.extention = extention;
  }

  /**
   * Leaves the extension null; toString handles that, but getExtention returns null to callers.
   */
  protected RSLicense(ProductLicense licenseInfo, NodeLicense licenseSchema, FeatureList featureList)
  {
    this.licenseInfo = licenseInfo;
    this.licenseSchema = licenseSchema;
    this.featureList = featureList;
  }

  public ProductLicense getLicenseInfo() {
    return this.licenseInfo;
  }

  /**
   * Leaves the feature list null, so the feature getters that return strings or lists throw
   * NullPointerException, and the int ones return -371 until setFeatureList is called.
   */
  protected RSLicense(ProductLicense licenseInfo, NodeLicense licenseSchema, JsonObject extention)
  {
    this.licenseInfo = licenseInfo;
    this.licenseSchema = licenseSchema;
    this.extention = extention;
  }

  public int getSchema_DeviceCount() {
    // Follows the same -371 rule as the CPU core count, but reads from the floating section.
    int val = -371;
    try {
      if (!StringHelper.isNull(getLicenseSchema().getFloating().getDeviceCount())) {
        val = Integer.parseInt(getLicenseSchema().getFloating().getDeviceCount());
      }
    }
    catch (Exception localException) {
    }
    return val;
  }

  public String getSiteCode() {
    return getLicenseInfo().getSiteCode();
  }

  public int getFeature_DeviceCount(String productName) {
    // The product's floating feature entry is looked up twice, once for the null test and once to
    // parse. An exception at either lookup, such as one caused by a null feature list, yields
    // -371.
    int val = -371;
    try {
      if (!StringHelper.isNull(getFeatureList().getProductFeatureFloating(productName).getDeviceCount())) {
        val = Integer.parseInt(getFeatureList().getProductFeatureFloating(productName).getDeviceCount());
      }
    }
    catch (Exception localException) {
    }
    return val;
  }

  protected void setFeatureList(FeatureList featureList) {
    this.featureList = featureList;
  }

  public String getIssuer() {
    return getLicenseInfo().getIssuer();
  }

  public List getFeatureNames() {
    return getFeatureList().getFeatureNameList();
  }

  public FeatureList getFeatureList() {
    return this.featureList;
  }

  public int getFeature_UserCount(String productName) {
    // Worked case: "50" returns 50, while "fifty" or a null feature list returns -371. A license
    // that stores "-371" itself cannot be told apart from a missing value.
    int val = -371;
    try {
      if (!StringHelper.isNull(getFeatureList().getProductFeatureFloating(productName).getUserCount())) {
        val = Integer.parseInt(getFeatureList().getProductFeatureFloating(productName).getUserCount());
      }
    }
    catch (Exception localException) {
    }
    return val;
  }

  public List getSchema_Os() {
    return getLicenseSchema().getNodeLocked().getOs();
  }

  public List getSchema_Ip() {
    return getLicenseSchema().getNodeLocked().getIp();
  }

  public int getSchema_wasInstanceCount()
  {
    int val = -371;
    try {
      if (!StringHelper.isNull(getLicenseSchema().getNodeLocked().getWasInstanceCount())) {
        val = Integer.parseInt(getLicenseSchema().getNodeLocked().getWasInstanceCount());
      }
    }
    catch (Exception localException) {
    }
    return val;
  }

  public int getSchema_UserCount() {
    int val = -371;
    try
    {
      if (!StringHelper.isNull(getLicenseSchema().getFloating().getUserCount())) {
        val = Integer.parseInt(getLicenseSchema().getFloating().getUserCount());
      }
    }
    catch (Exception localException) {
    }
    return val;
  }

  protected void setLicenseInfo(ProductLicense licenseInfo) {
    this.licenseInfo = licenseInfo;
  }

  public List getFeature_AppId(String productName) {
    return getFeatureList().getProductFeatureFloating(productName).getAppId();
  }

  public String getLicenseType() {
    return getLicenseInfo().getLicenseType();
  }

  public List getSchema_Domain() {
    return getLicenseSchema().getNodeLocked().getDomain();
  }

  public String getSchema_Options() {
    return getLicenseSchema().getFloating().getOptions();
  }

  public List getSchema_Mac() {
    return getLicenseSchema().getNodeLocked().getMac();
  }

  public List getSchema_Browser() {
    return getLicenseSchema().getFloating().getBrowser();
  }

  public String getProductName() {
    return getLicenseInfo().getProductNm();
  }

  public String getExpireDate() {
    return getLicenseInfo().getExpireDate();
  }

  public String getSiteName() {
    return getLicenseInfo().getSiteName();
  }

  public List getFeature_Browser(String productName) {
    return getFeatureList().getProductFeatureFloating(productName).getBrowser();
  }

  public String getIssuedDate() {
    return getLicenseInfo().getIssuedDate();
  }

  public List getSchema_AppId() {
    return getLicenseSchema().getFloating().getAppId();
  }
}
