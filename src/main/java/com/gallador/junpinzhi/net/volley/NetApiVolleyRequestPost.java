/*
 * Volley request for one BBS post. The base class puts the params into the post endpoint URL, and
 * the JSON body becomes a Post when ret is 0. A non-zero ret, a missing msg, bad JSON or an
 * unsupported charset each yield a SimpleResult with a code and message instead of a Volley error.
 */
package com.gallador.junpinzhi.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.model.SimpleResult;
import com.gallador.junpinzhi.net.NetApiConfig;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetApiVolleyRequestPost extends BaseVolleyRequest{

	String date="2014-10-14";
	public NetApiVolleyRequestPost(Listener<SimpleResult> listener,
			ErrorListener errorListener,Map<String, String> params) {
		super(NetApiConfig.API_URL_POST_REQUEST, listener, errorListener,params);
	}

	
	@Override
	protected Response<SimpleResult> parseNetworkResponse(NetworkResponse response) {
		SimpleResult sr=new SimpleResult();
		try {
			String resultStr=new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			JSONObject jObjectResult=new JSONObject(resultStr);
			int resultCode=jObjectResult.getInt("ret");
			if(resultCode==0){
				Post post=Post.fromJson(jObjectResult);
				sr.setObjectContent(post);
			}else{
				sr.setResultCode(resultCode);
				// A missing msg makes getString throw, so the catch below overwrites the server
				// code with -1.
				sr.setMsg("请求数据失败:"+jObjectResult.getString("msg"));
			}
		} catch (UnsupportedEncodingException e) {
			sr.setResultCode(-1);
			sr.setMsg(e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			sr.setResultCode(-1);
			sr.setMsg(e.getMessage());
		}  
		// Cache metadata from the response headers is attached so Volley can cache this response.
		return Response.success(sr,
				HttpHeaderParser.parseCacheHeaders(response));
	}

}
