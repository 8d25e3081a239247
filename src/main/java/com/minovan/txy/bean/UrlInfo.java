/*
 * Holds three public string fields, url, urlHref and context, with no methods.
 */
package com.minovan.txy.bean;

public class UrlInfo {
	public String url;
	public String urlHref;
	public String context;
	
}
