/*
 * Sends the parameters as a UTF-8 URL-encoded form in one POST, reads the whole response body as
 * UTF-8 text and parses it as one JSON object.
 */
package co.com.mibenix.geotaxi.driver.library;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form to the GeoTaxi servers and reads the answer as JSON.
 */
public class GeoTaxiHTTPJSONParser {

	/**
	 * Blocking network call, so it must run off the main thread. Returns null when the answer is
	 * not a JSON object; callers read that as their own outcome (a registered driver, or no
	 * answer).
	 */
	public JSONObject getJSONFromUrlPOST(String url, List<NameValuePair> params) throws IOException {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
		// The status code is not looked at; any body that parses is returned.
		String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			// Only a parse failure maps to null; network failures still leave as IOException.
			return null;
		}
	}

}
