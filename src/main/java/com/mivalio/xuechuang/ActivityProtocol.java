/*
 * Shows one of three agreement pages in a WebView, chosen by the int extra "type" (0, 1 or 2),
 * which sets both the header title and the page address. Links open inside the same WebView. The
 * base class's waitDlg is shown while a page loads and dismissed when it finishes.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.star.dlg.TransQuestionDialog;

public class ActivityProtocol extends MyBaseActivity {
	WebView mWebView = null;
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_protocol);
		// Defaults to 0 when there is no intent; a value outside 0 to 2 keeps the layout's title
		// and loads "".
		type = getIntent() != null ? getIntent().getIntExtra("type", 0) : 0;
		initHeader();
		initView();
	}

	/* 設定title */
	private void initHeader() {
		// The back button's clicks come to onClick below, which closes the screen.
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
		switch (type) {
		case 0:
			((TextView) findViewById(R.id.tvTitle)).setText("飞毛腿注册协议");
			break;
		case 1:
			((TextView) findViewById(R.id.tvTitle)).setText("学创宝用户协议");
			break;
		case 2:
			((TextView) findViewById(R.id.tvTitle)).setText("平台使用协议");
			break;
		}

	}

	public void initView() {
		try {
			mWebView = (WebView) findViewById(R.id.webView);
			mWebView.setVerticalScrollbarOverlay(true);
			mWebView.setWebViewClient(new WebViewClientClass());
			String url = "";
			switch (type) {
			case 0:
				url = "http://app-server.example:7060/Htmls/RegTerm.htm";
				break;
			case 1:
				url = "http://app-server.example:7060/Htmls/UserTerm.htm";
				break;
			case 2:
				url = "http://app-server.example:7060/Htmls/SiteTerm.htm";
				break;
			}
			mWebView.loadUrl(url);
		} catch (Exception e) {

		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			ActivityProtocol.this.finish();
			break;
		case R.id.btnOption:
			break;
		}
	};

	private class WebViewClientClass extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// waitDlg belongs to the base class and may be null, so both callbacks check it first.
			if (waitDlg != null)
				waitDlg.dismiss();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (waitDlg != null)
				waitDlg.show(TransQuestionDialog.WAITING_DEF);
			super.onPageStarted(view, url, favicon);
		}
	}
}
