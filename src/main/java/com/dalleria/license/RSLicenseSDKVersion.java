package com.dalleria.license;

import com.dalleria.license.config.SampleLicenseData;

public final class RSLicenseSDKVersion
{
  public static void main(String[] reqData)
  {
    System.out.println(SampleLicenseData.getSampleData(""));
  }
}
