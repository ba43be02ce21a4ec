/*
 * Fetches the home-page article list for one date synchronously over HttpURLConnection and returns
 * the outcome as a SimpleResult instead of throwing. NetBuilder builds the query from the date and
 * key. The body is read fully into memory, parsed as JSON, and turned into a Stream when the
 * server's ret field is 0. HTTP status, I/O and JSON failures are caught and reported through the
 * same returned object as a code and message.
 */
package com.gallador.junpinzhi.net.httpurlconn;

import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.model.SimpleResult;
import com.gallador.junpinzhi.net.NetApiConfig;
import com.gallador.junpinzhi.net.NetBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUrlConnectionClient {

	/**
	 * Connect timeout in milliseconds (10 seconds); no read timeout is set, so only opening the
	 * connection is bounded.
	 */
	private static int TIMEOUT = 10000;

	public HttpUrlConnectionClient() {

	}

	/**
	 * 通过HttpURLConnection获取首页文章列表
	 */
	public SimpleResult getStreamDate(String date) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("date", date);
		params.put("key", "YOUR_API_KEY");
		SimpleResult sr = new SimpleResult();
		try {

			URL url = new URL(NetBuilder.buildCommonGetUrl(
					NetApiConfig.API_URL_STREAM_REQUEST, params));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				is.close();
				os.close();
				// Decodes with the platform default charset, not one taken from the response
				// headers.
				String result = new String(os.toByteArray());
				JSONObject jObjectResult = new JSONObject(result);
				int resultCode = jObjectResult.getInt("ret");
				if (resultCode == 0) {
					Stream stream = Stream.fromJson(jObjectResult);
					// Stamps the requested date onto the parsed list so the result records which
					// day it covers.
					stream.date = date;
					sr.setObjectContent(stream);
				} else {
					sr.setResultCode(resultCode);
					sr.setMsg("请求数据失败:" + jObjectResult.getString("msg"));
				}
			} else {
				// A non-200 status gives code -1 with the status in the message; for example, 404
				// yields "请求失败404".
				sr.setResultCode(-1);
				sr.setMsg("请求失败" + conn.getResponseCode());
			}
		} catch (MalformedURLException e) {
			sr.setResultCode(-1);
			sr.setMsg("请求失败" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			sr.setResultCode(-1);
			sr.setMsg("请求失败" + e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			sr.setResultCode(-1);
			sr.setMsg("请求失败" + e.getMessage());
			e.printStackTrace();
		}

		return sr;
	}

}
