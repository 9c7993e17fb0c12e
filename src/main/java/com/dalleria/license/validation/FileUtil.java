/*
 * Small file helpers that trim a license string, test whether a path exists, and load a text file
 * as one string.
 */
package com.dalleria.license.validation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class FileUtil {

	public String readText(String licenseText) {

		String licenseData = null;

		// A null argument throws NullPointerException here.
		licenseData = licenseText.trim();

		return licenseData;
	}

	public boolean isFileExists(String path) {
		File targetFile = null;
		boolean exists = false;

		try {
			targetFile = new File(path);

			if (targetFile.exists()) {
				exists = true;
			} else {
				exists = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;
	}

	public String readFile(String path) {
		BufferedReader bufReader = null;
		FileReader fileReader = null;
		StringBuffer stringBuffer = new StringBuffer();

		File licenseFile = null;
		try {
			licenseFile = new File(path);

			if (!licenseFile.exists()) {
				return null;
			}

			fileReader = new FileReader(licenseFile);
			bufReader = new BufferedReader(fileReader);

			String line = "";
			line = bufReader.readLine();

			while ((line) != null) {

				// Each line is trimmed and the lines are joined with no separator, so the lines "
				// AB " and "CD" give "ABCD".
				stringBuffer.append(line.trim());
				line = bufReader.readLine();
			}


			fileReader.close();
			bufReader.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading returns null, the same result as a missing file, so
			// callers cannot tell the two cases apart.
			return null;
		}
		return stringBuffer.toString();
	}

}
