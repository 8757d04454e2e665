/*
 * Static helpers that send requests to a JSON web API and wrap each answer as a ConfitResult of
 * HTTP status and parsed JSONObject. Integer.MIN_VALUE serves as the status for any failure. All
 * URLs start from getBaseUrl(), which reads a JVM system property, so setBaseUrl affects every
 * later call in the process. The cached variants store raw response bodies through RequestCacheDao
 * under a key built by post2get from the URL and form pairs, so cachedPost, postFromCacheFirst and
 * getFromCache share entries for the same action and parameters.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.RequestCacheDao;
import jp.qualevel.procguide.db.model.RequestCache;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * confit communicator.
 *
 */
public final class ConfitApi {
	
	/**
	 * private constructure.
	 */
	private ConfitApi() {}

	/**
	 * base URL of the API: system property procguide.api.base, else the event server.
	 * @return base URL
	 */
	public static String getBaseUrl() {
		// The property is looked up on every call, so a base URL set later through setBaseUrl
		// applies to requests built afterwards.
		return System.getProperty("procguide.api.base", "https://api.example/guide/api/ex/");
	}

	/**
	 * set the base URL of the API.
	 * @param baseUrl base URL
	 */
	public static void setBaseUrl(final String baseUrl) {
		// System.setProperty throws NullPointerException for a null value, so a base URL must be
		// supplied.
		System.setProperty("procguide.api.base", baseUrl);
	}
	
	/**
	 * get execute.
	 * @param action action
	 * @return ConfitResult
	 */
	public static ConfitResult get(final String action) {
		HttpURLConnection conn = null;
		try {
			final URL url = new URL(getBaseUrl() + action);
			conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
			// The body is read before getResponseCode; HttpURLConnection's getInputStream throws
			// for error statuses, so a 404 or 500 ends in the catch block rather than in a result
			// carrying that code.
			final String jsonString = read(conn.getInputStream());
			Logger.debug("get URL: " + conn.getURL());
			final int responseCode = conn.getResponseCode();
			final JSONObject object = JSONObjectInstrumentation.init(jsonString);
			return new ConfitResult(responseCode, object);
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
			// Integer.MIN_VALUE can never equal a real HTTP status, so callers that test for
			// HTTP_OK treat this as failure, and getData() is null here.
			return new ConfitResult(Integer.MIN_VALUE, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	

	/**
	 * get execute by url.
	 * @param url url
	 * @return ConfitResult
	 */
	public static ConfitResult getByUrl(final String url) {
		HttpURLConnection conn = null;
		try {
			// Takes a complete URL rather than an action appended to getBaseUrl().
			conn = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(url).openConnection());
			final String jsonString = read(conn.getInputStream());
			Logger.debug("getByUrl URL: " + conn.getURL());
			final int responseCode = conn.getResponseCode();
			final JSONObject object = JSONObjectInstrumentation.init(jsonString);
			return new ConfitResult(responseCode, object);
		} catch (Exception e) {
			Logger.error("ConfitApi#getByUrl, ERROR: ");
			return new ConfitResult(Integer.MIN_VALUE, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * post execute.
	 * @param parameter parameter
	 * @return ConfitResult
	 */
	public static ConfitResult post(final ConfitParameter parameter) {
		try {
			final HttpPost post = new HttpPost(getBaseUrl() + parameter.getAction());

			// HeaderとBodyの設定
			post.addHeader("Content-Type", "application/x-www-form-urlencoded");
			post.addHeader("Cache-Control", "no-cache");
			// The pairs are form-encoded as UTF-8 into the request body, while the action, which
			// may already hold a query string, stays in the URL.
			post.setEntity(new UrlEncodedFormEntity(parameter.getNameValuePairs(), "UTF-8"));

			// 実際にリクエストを発行します。
			final HttpClient client = new DefaultHttpClient();
			final HttpResponse response = HttpInstrumentation.execute(client, post);
			
			Logger.debug("post URL: " + post.getURI());

			final int responseCode = response.getStatusLine().getStatusCode();
			Logger.debug("response CODE: " + responseCode);
			final String jsonString = read(response.getEntity().getContent());
			JSONObject data = null;
			// An empty body yields a result with the real status and null data; a body that is not
			// valid JSON throws and becomes the MIN_VALUE failure instead.
			if (jsonString != null && jsonString.length() > 0) {
				data = JSONObjectInstrumentation.init(jsonString);
				Logger.debug("result: " + data);
			}
			return new ConfitResult(responseCode, data);
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
			return new ConfitResult(Integer.MIN_VALUE, null);
		}
	}

	/**
	 * post execute, the cacheable.
	 * @param parameter parameter
	 * @return ConfitResult
	 */
	public static ConfitResult cachedPost(final ConfitParameter parameter, final Context context) {
		String url = getBaseUrl() + parameter.getAction();
		try {
			final HttpPost post = new HttpPost(url);

			// The network is used only when the device reports a connection; otherwise the cached
			// body for the same key is served.
			if (DeviceUtils.isNetWorkConnected(context)) {
				// HeaderとBodyの設定
				post.addHeader("Content-Type", "application/x-www-form-urlencoded");
				post.addHeader("Cache-Control", "no-cache");
				post.setEntity(new UrlEncodedFormEntity(parameter.getNameValuePairs(), "UTF-8"));

				// 実際にリクエストを発行します。
				final HttpClient client = new DefaultHttpClient();
				
				final HttpResponse response = HttpInstrumentation.execute(client, post);
				
				Logger.debug("post URL: " + post.getURI());

				final int responseCode = response.getStatusLine().getStatusCode();
				Logger.debug("response CODE: " + responseCode);
				String jsonString = read(response.getEntity().getContent());
				RequestCacheDao requestCacheDao = new RequestCacheDao(context);
				// The key omits the token pair (see post2get), so one row is shared by every token
				// and is overwritten with the latest body.
				RequestCache request = requestCacheDao.findByUrl(post2get(url, parameter.getNameValuePairs()));
				if (request == null) {
				    request = new RequestCache();
				    request.setUrl(post2get(url, parameter.getNameValuePairs()));
				    request.setValue(jsonString);
				} else {
				    request.setValue(jsonString);
				}
				// The row is saved before the body is parsed, so a body that later fails to parse
				// is still stored.
				requestCacheDao.save(request);
				JSONObject data = null;
				if (jsonString != null && jsonString.length() > 0) {
					data = JSONObjectInstrumentation.init(jsonString);
					Logger.debug("result: " + data);
				}
				return new ConfitResult(responseCode, data);
			} else {
			    // Offline path: a cache hit is reported as HTTP_OK even though no request was
			    // made.
			    RequestCacheDao requestCacheDao = new RequestCacheDao(context);
			    RequestCache request = requestCacheDao.findByUrl(post2get(url, parameter.getNameValuePairs()));
			    if (request != null) {
			        JSONObject json = JSONObjectInstrumentation.init(request.getValue());
			        return new ConfitResult(HttpURLConnection.HTTP_OK,json);
			    }
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
			return new ConfitResult(Integer.MIN_VALUE, null);
		}
		// Reached only offline with no cache row, giving the same failure result as an exception.
		return new ConfitResult(Integer.MIN_VALUE, null);
	}

	/**
	 * post execute, the cacheable. If a cache exists, returns the cached response.<br/>
	 * Otherwise calls the network and caches the response.
	 * @param parameter parameter
	 * @return ConfitResult
	 */
	public static ConfitResult postFromCacheFirst(final ConfitParameter parameter, final Context context) {
		String url = getBaseUrl() + parameter.getAction();
		try {
			final HttpPost post = new HttpPost(url);

		    RequestCacheDao requestCacheDao = new RequestCacheDao(context);
		    // Once a row exists for this key, the network is not contacted again by this method,
		    // so the stored body is returned until something else replaces it.
		    RequestCache request = requestCacheDao.findByUrl(post2get(url, parameter.getNameValuePairs()));
		    if (request != null) {
		        JSONObject json = JSONObjectInstrumentation.init(request.getValue());
		        return new ConfitResult(HttpURLConnection.HTTP_OK, json);
		    } else {
				// HeaderとBodyの設定
				post.addHeader("Content-Type", "application/x-www-form-urlencoded");
				post.addHeader("Cache-Control", "no-cache");
				post.setEntity(new UrlEncodedFormEntity(parameter.getNameValuePairs(), "UTF-8"));

				// 実際にリクエストを発行します。
				final HttpClient client = new DefaultHttpClient();
				final HttpResponse response = HttpInstrumentation.execute(client, post);
	
				Logger.debug("post URL: " + post.getURI());

				final int responseCode = response.getStatusLine().getStatusCode();
				Logger.debug("response CODE: " + responseCode);
				String jsonString = read(response.getEntity().getContent());
				
				RequestCache requestCache = new RequestCache();
				requestCache.setUrl(post2get(url, parameter.getNameValuePairs()));
				requestCache.setValue(jsonString);
				// Stored before parsing, and only for a 200 answer, so an error is asked again on
				// later calls.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					requestCacheDao.save(requestCache);
				}

				JSONObject data = null;
				if (jsonString != null && jsonString.length() > 0) {
					data = JSONObjectInstrumentation.init(jsonString);
					Logger.debug("result: " + data);
				}
				return new ConfitResult(responseCode, data);
		    }
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
			return new ConfitResult(Integer.MIN_VALUE, null);
		}
	}

	/**
	 * read.
	 * @param in in
	 * @return body
	 * @throws IOException
	 */
	private static String read(final InputStream in) throws IOException {
		// Lines are appended without separators, so line breaks in the body are dropped; JSON
		// parsing is unaffected, and an empty stream gives "".
		final StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(in));
			// The reader is closed in the finally block, which also closes the underlying stream
			// of the connection or response entity.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				builder.append(line);
			}
		} finally {
			if (reader != null) {
				reader.close();
			}
		}

		return builder.toString();
	}
	
	/**
	 * post to get.
	 * @param sUrl url
	 * @param parameter parameter
	 * @return url
	 */
	public static String post2get(final String sUrl, final List<NameValuePair> parameter) {
	    // Builds the cache key by appending each pair's name and value directly, in list order;
	    // for example "…/list" with pairs (id,5),(token,abc),(page,2) becomes "…/listid5page2".
	    String url = sUrl;
	    for (int i=0; i < parameter.size();i++) {
	        // Null pairs are skipped along with the token pair, so they add nothing to the key.
	        NameValuePair nvp = parameter.get(i);
	        // the token of param is variable,cache will have no effect,if add token to cache
	        if(nvp != null && !"token".equals(nvp.getName()))
	            url += nvp.getName() + nvp.getValue();
	    }
	    // With an empty list the key is just the URL itself.
	    return url;
	}
	

	/**
	 * get from cache.
	 * @param parameter parameter
	 * @return ConfitResult
	 */
	public static ConfitResult getFromCache(final ConfitParameter parameter, final Context context) {
		String url = getBaseUrl() + parameter.getAction();
		try {
			RequestCacheDao requestCacheDao = new RequestCacheDao(context);
			RequestCache request = requestCacheDao.findByUrl(post2get(url, parameter.getNameValuePairs()));
			// Only reads the cache and never contacts the network.
			if (request != null) {
			    JSONObject json = JSONObjectInstrumentation.init(request.getValue());
			    return new ConfitResult(HttpURLConnection.HTTP_OK,json);
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
			// Unlike the other methods, a miss or an error returns null rather than a MIN_VALUE
			// result, so callers must check for null before reading the response code.
			return null;
		}
		return null;
	}
}
