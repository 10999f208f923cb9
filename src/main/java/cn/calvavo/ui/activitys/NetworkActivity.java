/*
 * Shows one performance's description page in a WebView. loadData reads the serialized info extra,
 * sets the title and loads a page URL built from its id. A WebViewClient hides the progress view
 * when the page finishes, and loadData uses the views found in ShowView.
 */
package cn.calvavo.ui.activitys;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.ActerDetailInfo;

public class NetworkActivity extends BaseActivity{
	private WebView webview;
	private View prpgress;
	private TextView title;
	final String mimeType="text/html";
	final String encoding="utf-8";
	@Override
	protected void loadData() {
		ActerDetailInfo.Results info = (ActerDetailInfo.Results) getIntent().getSerializableExtra("info");
		// With no info extra, nothing is loaded and the progress view stays visible.
		if(info!=null){
			title.setText(info.perform_name);
			try {
				webview.setWebViewClient(new MyWebViewClient());
				webview.loadUrl("http://www.tickets.example/Mobile/Perform/project_descript/perform_id/"+info.id+".html");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The progress view is hidden only when a page finishes, so it stays visible for the
			// whole first load.
			prpgress.setVisibility(View.GONE);
		}
	}
	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_network);
		webview = (WebView) findViewById(R.id.webview);
		prpgress = findViewById(R.id.progress);
		// Colour 0 is fully transparent, so the layout behind the WebView shows through while the
		// page draws.
		webview.setBackgroundColor(0); // 设置背景色
		webview.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		title = (TextView) findViewById(R.id.mTitle);
	}
	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		mRightBtn.setVisibility(View.GONE);
	}
	
}
