/*
 * Holds the endpoint URLs the network clients call: a CMS base joined with the article-list path,
 * and a BBS base joined with the post script.
 */
package com.gallador.junpinzhi.net;

public class NetApiConfig {

	/**
	 * 首页接口
	 */
	private static final String API_URL_BASE_REQUEST_CMS = "http://www.app-portal.example/";
	public static final String API_URL_STREAM_REQUEST = API_URL_BASE_REQUEST_CMS
			+ "v1/api/ArticaleList/DateApi";

	/**
	 * 帖子接口
	 */
	private static final String API_URL_BASE_REQUEST_BBS = "http://bbs.app-portal.example/";
	public static final String API_URL_POST_REQUEST = API_URL_BASE_REQUEST_BBS
			+ "appi.php";
}
