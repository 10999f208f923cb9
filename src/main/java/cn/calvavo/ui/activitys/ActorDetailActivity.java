/*
 * Shows a musician or venue description, passed as an HTML string in the descript extra, inside a
 * transparent WebView. A progress view covers it until the page finishes loading.
 */
package cn.calvavo.ui.activitys;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calvavo.R;

/**
 * 艺人或场馆详情
 */
public class ActorDetailActivity extends BaseActivity {


    /*************************************view****************************/
    private WebView descriptText;
    private View progress;

    @Override
    protected void loadData() {
        // With no descript extra nothing is loaded, so onPageFinished never runs and the progress
        // view stays visible.
        String descript = getIntent().getStringExtra("descript");
        if (descript != null) {
            descriptText.setBackgroundColor(0);
            descriptText.getBackground().setAlpha(0);
            descriptText.loadDataWithBaseURL(null, descript, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_actor_detail);

        progress=findViewById(R.id.progress);


        // Transparency is set here and again in loadData before content loads. The client must be
        // set before loadData so that onPageFinished can hide the progress view.
        descriptText = (WebView) findViewById(R.id.descript);

        descriptText.setBackgroundColor(0);
        descriptText.getBackground().setAlpha(0);
        descriptText.setWebViewClient(new MyWebViewClient());

    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            // 关闭进度条
            super.onPageFinished(webView, url);
            progress.setVisibility(View.GONE);
        }
		

	}

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("艺人详情");
        mRightBtn.setVisibility(View.INVISIBLE);

    }
}
