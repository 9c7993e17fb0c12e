/*
 * Reads sections of a license document held as a Gson JsonObject tree and binds them to model
 * objects. getJsonObject(String) parses text into the root object. The other methods take that
 * root and pull out named members through the getJsonObject and getJsonArray helpers, mapping them
 * with Gson: LICENSE_INFO, LICENSE_SCHEMA with its NODE_LOCKED and FLOATING parts, the FEATURE
 * array, and EXTENSION. Failures are never thrown to the caller; they are printed or logged and
 * null is returned, so callers must check for null.
 */
package com.dalleria.license.validation;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.dalleria.license.error.LicenseException;
import com.dalleria.license.log.Logger2;
import com.dalleria.license.model.FeatureList;
import com.dalleria.license.model.FloatingLicense;
import com.dalleria.license.model.HostInfo;
import com.dalleria.license.model.LicenseFeature;
import com.dalleria.license.model.NodeLicense;
import com.dalleria.license.model.ProductLicense;

import java.util.ArrayList;
import java.util.List;

public final class LicenseJsonParser {

	public JsonObject getJsonObject(JsonObject jsonObject,
			String tagName) {
		JsonObject jObject = null;
		try {
			// A missing tag makes get return null, so getAsJsonObject throws NullPointerException.
			// A member that is not an object throws IllegalStateException. Both are caught here
			// and null is returned.
			jObject = jsonObject.get(tagName).getAsJsonObject();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return jObject;
	}

	public FeatureList getFeaturePart(JsonObject jsonObject) {
		FeatureList featureList = null;
		try {
			JsonArray jsonArray = getJsonArray(jsonObject,
					"FEATURE");

			if(jsonArray == null) {
				Logger2.error(LicenseException.decodeString(""));
				return null;
			}
			
			List<LicenseFeature> licenseFeatureList = null;
			
			if (jsonArray != null) {
				licenseFeatureList = new ArrayList<LicenseFeature>();
				
				// Each element must be an object with string members FEATURE_NAME and EXPIRE_DATE.
				// A missing one throws out of the loop, so the method returns null rather than a
				// partial list.
				for (int i = 0; i < jsonArray.size(); i++) {
					
					// FLOATING
					JsonObject jFloatingLicense = 
							getJsonObject(jsonArray.get(i).getAsJsonObject(), "FLOATING");
					String featureName = jsonArray.get(i).getAsJsonObject().get("FEATURE_NAME").getAsString();
					String expireDate = jsonArray.get(i).getAsJsonObject().get("EXPIRE_DATE").getAsString();
					// When FLOATING is absent, Gson.fromJson receives a null element and returns
					// null, so the feature has no floating license.
					FloatingLicense floatingLicense = new Gson().fromJson(jFloatingLicense, FloatingLicense.class);
					LicenseFeature licenseFeature = new LicenseFeature(featureName, expireDate, floatingLicense);
					licenseFeatureList.add(licenseFeature);
				}
			}
			featureList = new FeatureList(licenseFeatureList);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return featureList;
	}

	public JsonObject getExtentionPart(JsonObject jsonObject) {
		JsonObject ext = null;
		try {
			ext = getJsonObject(jsonObject, "EXTENSION");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return ext;
	}

	public ProductLicense getLicenseInfoPart(JsonObject jsonObject) {
		ProductLicense productLicense = null;
		try {
			JsonObject jLicenseInfo = 
					getJsonObject(jsonObject, "LICENSE_INFO");
			if(jLicenseInfo != null) {
				// Gson binds members to ProductLicense fields by matching names.
				productLicense = new Gson().fromJson(jLicenseInfo, ProductLicense.class);				
			}
			else {
				
				Logger2.error(LicenseException.decodeString(""));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return productLicense;
	}

	public JsonArray getJsonArray(JsonObject json, String key) {
		JsonArray jArray = null;
		try {
			jArray = json.get(key).getAsJsonArray();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return jArray;
	}

	public NodeLicense getLicenseSchemaPart(JsonObject jobj) {
		NodeLicense nodeLicense = null;
		try {
			JsonObject jLicenseSchema = getJsonObject(jobj, 
							"LICENSE_SCHEMA");
			
			// All three parts are required: a missing LICENSE_SCHEMA, NODE_LOCKED or FLOATING logs
			// an error and returns null.
			if(jLicenseSchema == null) {
				Logger2.error(LicenseException.decodeString(""));
				return null;
			}
			// NODE_LOCKED
			JsonObject jNodeLocked = 
					getJsonObject(jLicenseSchema, "NODE_LOCKED");
			
			if( jNodeLocked == null ) {
				Logger2.error(LicenseException.decodeString(""));
				return null;
			}
			HostInfo hostInfo = new Gson().fromJson(jNodeLocked, HostInfo.class);

			// FLOATING
			FloatingLicense floatingLicense = null;
			JsonObject jFloatingLicense = getJsonObject(jLicenseSchema,
					"FLOATING");
			if (jFloatingLicense != null) {
				floatingLicense = new Gson().fromJson(jFloatingLicense,
						FloatingLicense.class);
			}
			else {
				Logger2.error(LicenseException.decodeString(""));
				return null;
			}

			// NodeLicense
			nodeLicense = new NodeLicense(hostInfo, floatingLicense);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return nodeLicense;
	}

	public JsonObject getJsonObject(String jsonString) {
		JsonObject jObj = null;
		// Malformed text makes parse throw, and a non-object root such as an array makes
		// getAsJsonObject throw. Either case yields null.
		JsonParser parser = new JsonParser();
		try {
			jObj = parser.parse(jsonString).getAsJsonObject();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return jObj;
	}
}
