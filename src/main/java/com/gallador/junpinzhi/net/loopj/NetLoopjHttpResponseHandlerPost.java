/*
 * Turns a loopj text response from the post endpoint into a SimpleResult that holds a Post when
 * the JSON ret field is 0.
 */
package com.gallador.junpinzhi.net.loopj;

import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.model.SimpleResult;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NetLoopjHttpResponseHandlerPost extends BaseNetLoopjSimpleHttpResponseHandler {

	public NetLoopjHttpResponseHandlerPost(INetLoopjHttpResponseHandler callback) {
		// Sets the base class's forwarding target; without it, responses are dropped.
		realHandler=callback;
	}
	@Override
	public SimpleResult getSuccessResult(int statusCode, Header[] header,
			String responseString) {
		SimpleResult sr = new SimpleResult();
		try {
			JSONObject jObjectResult = new JSONObject(responseString);
			int resultCode = jObjectResult.getInt("ret");
			if (resultCode == 0) {
				Post post = Post.fromJson(jObjectResult);
				sr.setObjectContent(post);
			} else {
				sr.setResultCode(resultCode);
				// If msg is absent, getString throws and the catch replaces the server's code with
				// -1.
				sr.setMsg("请求数据失败:" + jObjectResult.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sr.setResultCode(-1);
			sr.setMsg(e.getMessage());
		}
		return sr;
	}

}
