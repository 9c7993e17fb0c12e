/*
 * Command-line entry point that prints the text returned by SampleLicenseData.getSampleData to
 * standard output.
 */
package com.dalleria.license;

import com.dalleria.license.config.SampleLicenseData;

public final class RSLicenseSDKVersion
{
  public static void main(String[] args)
  {
    System.out.println(SampleLicenseData.getSampleData(""));
  }
}
