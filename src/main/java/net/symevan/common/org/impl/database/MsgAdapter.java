/*
 * Sends text to an SMS gateway and to an iPush endpoint, each through a single HTTP GET request
 * whose base URL is read from CommonConfig. Message text first passes through htmlToString to
 * strip markup and is then URL-encoded as GB2312. Both senders log the trimmed response and print
 * any IOException instead of throwing it.
 */
package net.symevan.common.org.impl.database;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;

import net.symevan.common.CommonConfig;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class MsgAdapter {
	protected static Log log = LogFactory
			.getLog("org", MsgAdapter.class);

	/*
	 * 通过 HTTP GET 请求向短信网关发送短信，内容按 GB2312 编码。
	 * 网关地址读自公共配置的msgAdapter.smsUrl，iPush的地址读自msgAdapter.iPushUrl。
	 */
	public static void Msg(String mobile, String content) {
		String rs = "";
		try {
			// Markup is removed before encoding so that tags are not sent as text; the mobile
			// number is appended without encoding.
			content = URLEncoder.encode(htmlToString(content), "GB2312");
			StringBuffer s = new StringBuffer();
			s.append(CommonConfig.getValue("msgAdapter.smsUrl"));
			s.append("act=send&password=YOUR_PASSWORD");
			s.append("&handset=");
			s.append(mobile);
			s.append("&content=");
			s.append(content);

			HttpClient hc = new HttpClient();
			GetMethod gm = new GetMethod(s.toString());
			// A retry handler with zero retries sends each request at most once.
			gm.getParams().setParameter("http.method.retry-handler",
					new DefaultHttpMethodRetryHandler(0, false));

			hc.executeMethod(gm);
			rs += gm.getResponseBodyAsString();

			if (rs != null) {
				rs = rs.trim();
			}

			log.debug("短信：" + mobile + "," + "短信返回：" + rs + ",时间" + new Date());
			System.out.println("短信：" + mobile + "," + "短信返回：" + rs + ",时间"
					+ new Date());
		} catch (IOException ex) {
			System.out.println(" exe IOException:" + ex.toString());
		}

	}
	
	/**
	 * Builds the message parameter as {from:...}{to:...}{content:...}, encoding only the braces
	 * and the content. Returns the trimmed response, or an empty string if the request fails
	 * before a body is read.
	 */
	public static String iPush(String from, String to, String did, String content){
		String rs = "";
		try {
			StringBuffer s = new StringBuffer();
			s.append(CommonConfig.getValue("msgAdapter.iPushUrl"));
			s.append("u=root&pwd=YOUR_PASSWORD&b=test&m=YOUR_APP_ID&message=");
			
			s.append(URLEncoder.encode("{")+"from:");
			s.append(from);
			s.append(URLEncoder.encode("}"));
						
			s.append(URLEncoder.encode("{")+"to:");
			s.append(to);
			s.append(URLEncoder.encode("}"));
			
			s.append(URLEncoder.encode("{")+"content:");
			s.append(URLEncoder.encode(htmlToString(content),"GB2312"));
			s.append(URLEncoder.encode("}"));
			s.append("&");
			s.append("did=");
			s.append(did);

			HttpClient hc = new HttpClient();
			GetMethod gm = new GetMethod(s.toString());
			gm.getParams().setParameter("http.method.retry-handler",
					new DefaultHttpMethodRetryHandler(0, false));

			hc.executeMethod(gm);
			rs += gm.getResponseBodyAsString();

			if (rs != null) {
				rs = rs.trim();
			}

			log.debug("Ipush:"+from + " 发送 to:"+to+",did:"+did+",内容:"+content+", Ipush 返回：" + rs + ",时间" + new Date());
			System.out.println("Ipush:"+from + " 发送 to:"+to+",did:"+did+" 内容:"+content+", 返回：" + rs + ",时间"
					+ new Date());
		} catch (IOException ex) {
			System.out.println(" exe IOException:" + ex.toString());
		}
		return rs;
	}
	
	/**
	 * Returns "" for null or the text "null". The first pattern's brackets form a character class,
	 * so it drops tags whose first character is not i, m, g, p, /, | or ^. Later steps drop
	 * &nbsp;, <BR>, closing tags not starting with p, and p tags, so "<b>hi</b>&nbsp;<p>x</p>"
	 * becomes "hix".
	 */
	public static String htmlToString(String src) {

		if (src == null || "null".equals(src)) {

			return "";
		}

		String msg = "";

		msg = src.replaceAll("<[^img|^p|^/p].*?>", "");

		msg = msg.replaceAll("&nbsp;", "");

		msg = msg.replaceAll("<BR>", "");

		msg = msg.replaceAll("<\\/[^p].*?>", "");

		msg = msg.replaceAll("<p.*?>", "");

		msg = msg.replaceAll("<P.*?>", "");

		msg = msg.replaceAll("<p>", "");

		msg = msg.replaceAll("</p>", "");

		return msg;
	}
	
	
	/**
	 * Sends one sample iPush message with the current date appended.
	 */
	public static void main(String args[]){
		iPush("13800000001", "13800000002", "0000000000000000", "接口测试 "+new Date());
	}
}
