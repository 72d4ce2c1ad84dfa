package breaking.news.world;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * One page of the detail pager: the entry's title, date and content HTML, or the entry's link
 * loaded in the WebView when links open in the app and the entry has one.
 */
public class RSSContentFragment extends Fragment {
    private WebView webView;

    /**
     * Everything the page shows travels in the arguments bundle, so a page the framework rebuilds
     * gets the same values.
     */
    public static RSSContentFragment newInstance(String title, String link, String content, String date, boolean openLinkInApp) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("link", link);
        args.putString("content", content);
        args.putString("date", date);
        args.putBoolean("openLinkInApp", openLinkInApp);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onOptionsItemSelected never gets the refresh item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored by the framework after the activity was recreated: its pager page is gone (the
        // pager makes new pages), so it leaves without a view.
        if (container == null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.rss_content_page, container, false);
        Bundle args = getArguments();
        String link = args.getString("link");
        TextView titleView = view.findViewById(R.id.contentTitle);
        TextView dateView = view.findViewById(R.id.contentDate);
        webView = view.findViewById(R.id.contentWebView);
        // The link is shown only when in-app opening is on and the link is non-empty; otherwise
        // the stored content is rendered.
        if (args.getBoolean("openLinkInApp") && !TextUtils.isEmpty(link)) {
            // The page itself is shown; links followed in it stay in the WebView.
            titleView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            // JavaScript is enabled only for the linked page, never for the stored content HTML.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(link);
        } else {
            titleView.setText(args.getString("title"));
            dateView.setText(args.getString("date"));
            // The entry link is the base URL, so relative links and images in the content resolve
            // against it.
            webView.loadDataWithBaseURL(link, args.getString("content"), "text/html", "utf-8", null);
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // webView is null for a page that left without a view; refresh then goes to the
        // superclass.
        if (item.getItemId() == R.id.refresh && webView != null) {
            webView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
