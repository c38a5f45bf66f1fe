// Stand-in for the bank-card payment plugin's HTTP client (a billing service's plugin, not served):
// a form POST whose reply body is handed back as a stream (null unless HTTP 200).
package com.welsalia.plugin.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient {
	public static InputStream request(String url, Map<String, String> params, String charset) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(e.getKey(), charset)).append('=').append(URLEncoder.encode(e.getValue(), charset));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(15000);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		OutputStream out = con.getOutputStream();
		out.write(body.toString().getBytes(charset));
		out.close();
		return con.getResponseCode() == HttpURLConnection.HTTP_OK ? con.getInputStream() : null;
	}
}
