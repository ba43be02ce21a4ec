/*
 * Volley request for one day's home-page article list. The base class puts the date and key params
 * into the URL, and the response body is parsed into a Stream tagged with that date. JSON, charset
 * and server-code failures are returned as a successful Volley response carrying a SimpleResult,
 * so callers must check its result code rather than rely on the error listener.
 */
package com.gallador.junpinzhi.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.model.SimpleResult;
import com.gallador.junpinzhi.net.NetApiConfig;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过volley请求首页文章列表列表
 * 
 * 
 */
public class NetApiVolleyRequestDateStream extends BaseVolleyRequest {

	String date = "2014-10-14";

	public NetApiVolleyRequestDateStream(
			Listener<SimpleResult> listener,
			ErrorListener errorListener, Map<String, String> params) {
		super(NetApiConfig.API_URL_STREAM_REQUEST, listener, errorListener,
				params);
		// Keeps the requested date for parseNetworkResponse; it is null if params has no date key.
		date = params.get("date");
	}

	@Override
	protected Response<SimpleResult> parseNetworkResponse(
			NetworkResponse response) {

		SimpleResult sr = new SimpleResult();
		try {
			String resultStr = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			JSONObject jObjectResult = new JSONObject(resultStr);
			int resultCode = jObjectResult.getInt("ret");
			if (resultCode == 0) {
				Stream stream = Stream.fromJson(jObjectResult);
				stream.date = date;
				sr.setObjectContent(stream);
			} else {
				sr.setResultCode(resultCode);
				sr.setMsg("请求数据失败:" + jObjectResult.getString("msg"));
			}
		} catch (UnsupportedEncodingException e) {
			sr.setResultCode(-1);
			sr.setMsg(e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			sr.setResultCode(-1);
			sr.setMsg(e.getMessage());
		}
		return Response
				.success(sr, HttpHeaderParser.parseCacheHeaders(response));
	}

}
