/*
 * Downloads feeds in the background, one intent at a time, and writes each channel's parsed
 * entries through FeedWriter between beginUpdate and endUpdate. For each intent it broadcasts a
 * start notice, stores a refresh stamp in shared preferences, fetches the URL over HTTP, and
 * sniffs the first bytes to choose RDF, RSS or Atom handlers; a Flickr flag selects a fixed RSS
 * path instead. It can then delete the channel's untouched entries, and broadcasts completion when
 * its static counter of active feeds is back at zero. Errors become toasts posted through the
 * handler made in onCreate.
 */
package breaking.news.world;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService
{
	/**
	 * feedUrl is reset to "" for every intent, while channelId changes only when extras are
	 * present and then reads 0 if CHANNEL_ID is absent.
	 */
	private long channelId = -1L;
	private String feedUrl = "";
	private Handler handler = null;

	private FeedWriter feedWriter = null;
	/**
	 * Raised before each fetch and lowered after endUpdate; the finished broadcast goes out only
	 * when it is back at zero.
	 */
	private static int activeFeedCount = 0;
	private FeedHandlers feedHandlers = new FeedHandlers();
	/**
	 * Static so onDestroy can reach the parser in use; it is replaced for each parse and cleared
	 * at the end of each run.
	 */
	private static com.feed.parser.FeedParser<FeedWriter> feedParser = null;

	public RssService() { super("RssService"); }

	// Skips by reading when the wrapped stream refuses to skip
	static final class ForcedSkipInputStream extends FilterInputStream
	{
		public ForcedSkipInputStream(InputStream in) { super(in); }
		/**
		 * Loops until n bytes are passed or the stream ends. For n = 10 where the inner stream
		 * skips 6 and then returns 0, single reads supply the last 4 and 10 is returned; if the
		 * stream ends after 2 of those, the loop breaks and 8 is returned.
		 */
		public final long skip(long n) throws IOException
		{
			long read = 0;
			long skipped;
			while (read < n) {
				skipped = this.in.skip(n - read);
				if (skipped == 0) {
					int b = this.read();
					if (b < 0)
						break;
					else
						read++;
				} else
					read += skipped;
			}
			return read;
		}
	}

	private final class ToastMessageRunnable implements Runnable {
		String message;
		public ToastMessageRunnable(String message) { this.message = message; }
		@Override public final void run()
		{ Toast.makeText(RssService.this, message, Toast.LENGTH_SHORT).show(); }
	}

	private void showToast(String message)
	{
		// Nothing is shown before onCreate sets the handler; otherwise the toast runs on the
		// thread that created the handler rather than on the worker thread calling this.
		if (this.handler != null)
			this.handler.post(new ToastMessageRunnable(message));
	}

	@Override public void onCreate()
	{
		super.onCreate();
		this.handler = new Handler();
	}

	@Override public void onDestroy()
	{
		if (RssService.feedParser != null) {
			RssService.feedParser.running = false;
			RssService.feedParser = null;
		}
		super.onDestroy();
	}

	@Override protected void onHandleIntent(Intent intent)
	{
		// With no extras the intent is ignored: no broadcast, stamp, fetch or deletion.
		Bundle extras = intent.getExtras();
		String strReadFeedError = "";
		boolean mediaSupport = false, flickrActivity = false;
		this.feedUrl = "";
		if (extras != null) {
			this.channelId = extras.getLong("CHANNEL_ID");
			this.feedUrl = extras.getString("URL");
			mediaSupport = extras.getBoolean("MEDIA_SUPPORT");
			flickrActivity = extras.getBoolean("FLICKR_ACTIVITY", false);

			// Tell whoever's listening that we're starting:
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("breaking.news.world.intent.action.FEED_STARTING");
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			broadcastIntent.putExtra("URL", this.feedUrl);
			broadcastIntent.putExtra("STARTING", true);
			sendBroadcast(broadcastIntent);

			RssService.activeFeedCount++;
			// Set last refresh date:
			String lastUpdate = DateParser.now();
			// Taken before the fetch, so the same stamp is both saved under the channel id and
			// used as the cutoff for the deletion at the end.
			SharedPreferences stamps = this.getSharedPreferences("breaking.news.world.RssRefreshDates", Context.MODE_PRIVATE);
			if (stamps != null) {
				SharedPreferences.Editor editor = stamps.edit();
				if (editor != null) {
					editor.putString(String.valueOf(this.channelId), lastUpdate);
					editor.commit();
				}
			}
			if (! flickrActivity) {
				// Parse RSS feed:
				ContentResolver cr = this.getContentResolver();
				// The null and empty checks come first, so contains is never called on a null URL.
				boolean pinterestFeed = this.feedUrl != null && (! this.feedUrl.equals("")) && this.feedUrl.contains("www.pinterest.com");
				this.feedWriter = new FeedWriter(cr, this.channelId, mediaSupport, pinterestFeed);
				// Paired with endUpdate after the fetch, which is reached on success and after any
				// caught exception.
				this.feedWriter.beginUpdate();
				System.setProperty("httpclient.useragent", "Mozilla/5.0 (breaking.news.world)");
				HttpClient httpClient = new DefaultHttpClient();
				HttpParams hparams = httpClient.getParams();
				try {
					HttpGet httpGet = new HttpGet(this.feedUrl);
					hparams.setParameter(CoreConnectionPNames.SO_TIMEOUT, Integer.valueOf(10000));
					hparams.setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (breaking.news.world)");
					// Redirects are followed, so a moved feed is read from its new address.
					HttpClientParams.setRedirecting(hparams, true);
					HttpResponse response = httpClient.execute(httpGet);
					// An error status only records the status line; the body is still parsed, and
					// the non-empty error string then blocks the deletion step.
					if (response.getStatusLine().getStatusCode() >= 400)
						strReadFeedError = response.getStatusLine().toString();
					InputStream inputStream = response.getEntity().getContent();
					Header contentEncoding = response.getFirstHeader("Content-Encoding");
					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
						inputStream = new GZIPInputStream(inputStream);
					PushbackInputStream pbi = null;
					try {
						// Parse RSS or Atom feed content:
						pbi = new PushbackInputStream(new ForcedSkipInputStream(inputStream), 1024);
						byte [] buffer = new byte[1024];
						int bytesRead = pbi.read(buffer);
						// One read may return fewer than 1024 bytes, and the whole buffer,
						// unfilled zeros included, is decoded with the default charset, so only
						// markers within the first chunk count.
						String filterText = new String(buffer);
						boolean canParseRDF = filterText.contains("<rdf:RDF");
						boolean canParseAtom = filterText.contains("<feed");
						boolean canParseRSS = filterText.contains("<rss");
						if (bytesRead > 0) {
							// Put back the buffer (to retain input stream integrity):
							pbi.unread(buffer, 0, bytesRead);
						}
						// With no marker, for example an empty body where read returns -1, RSS and
						// Atom handlers are both installed but RDF is not; a body starting with
						// '<rss version="2.0">' gets only the RSS handlers.
						if (! canParseRDF && ! canParseAtom && ! canParseRSS) {
							canParseRSS = true;
							canParseAtom = true;
						}
						ArrayList list = new ArrayList();
						if (canParseRDF) {
							feedHandlers.addHandlers(list, new FeedHandlers.RdfChannelHandler(), mediaSupport, true);
							feedHandlers.addHandlers(list, new FeedHandlers.RdfItemHandler(), mediaSupport, true);
						}
						if (canParseRSS)
							feedHandlers.addHandlers(list, new FeedHandlers.RssHandler(mediaSupport), mediaSupport, true);
						if (canParseAtom)
							feedHandlers.addHandlers(list, new FeedHandlers.AtomHandler(), mediaSupport, true);
						com.feed.parser.handlers.ElementHandler [] handlers = (com.feed.parser.handlers.ElementHandler []) list.toArray(new com.feed.parser.handlers.ElementHandler[list.size()]);
						RssService.feedParser = new com.feed.parser.FeedParser(handlers);
						RssService.feedParser.parse(pbi, this.feedWriter);
					} catch (com.feed.parser.ParseException pe) {
						showToast(getString(R.string.error_parsing_xml));
						strReadFeedError = pe.getMessage();
					} catch (Exception e) {
						strReadFeedError = e.toString();
						this.showToast(strReadFeedError);
					} finally {
						// An IOException thrown while closing falls through to the outer
						// IOException clause.
						if (pbi != null)
							pbi.close();
						inputStream.close();
					}
				} catch (UnknownHostException uhe) {
					strReadFeedError = this.getString(R.string.unable_to_resolve_host);
					this.showToast(strReadFeedError);
				} catch (IOException ie) {
					// getMessage may return null; the error string is then null, and deletion is
					// still skipped because "".equals(null) is false.
					strReadFeedError = ie.getMessage();
					this.showToast(strReadFeedError);
				} catch (IllegalArgumentException iae) {
					strReadFeedError = iae.getMessage();
					this.showToast(strReadFeedError);
				} catch (IllegalStateException ise) {
					strReadFeedError = this.getString(R.string.invalid_url_unable_to_process_data);
					this.showToast(strReadFeedError);
				}
				// Each request builds its own client, so its connection manager is shut down once
				// the response or error has been handled.
				httpClient.getConnectionManager().shutdown();

			} else {
				// Parse Flickr feed:
				ContentResolver cr = this.getContentResolver();
				// This path always enables media, never sets the Pinterest flag, skips sniffing
				// and installs only the RSS handler, with false as the last addHandlers argument.
				this.feedWriter = new FeedWriter(cr, this.channelId, true, false);
				this.feedWriter.beginUpdate();
				System.setProperty("httpclient.useragent", "breaking.news.world");
				HttpClient httpClient = new DefaultHttpClient();
				HttpParams hparams = httpClient.getParams();
				try {

					HttpGet httpGet = new HttpGet(this.feedUrl);
					hparams.setParameter(CoreConnectionPNames.SO_TIMEOUT, Integer.valueOf(10000));
					HttpClientParams.setRedirecting(hparams, true);
					HttpResponse response = httpClient.execute(httpGet);
					if (response.getStatusLine().getStatusCode() >= 400)
						strReadFeedError = response.getStatusLine().toString();
					InputStream inputStream = response.getEntity().getContent();
					Header contentEncoding = response.getFirstHeader("Content-Encoding");
					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
						inputStream = new GZIPInputStream(inputStream);
					PushbackInputStream pbi = null;
					try {
						// Parse Flickr RSS feed content:
						pbi = new PushbackInputStream(inputStream, 1024);
						ArrayList list = new ArrayList();
						feedHandlers.addHandlers(list, new FeedHandlers.RssHandler(true), true, false);
						com.feed.parser.handlers.ElementHandler [] handlers = (com.feed.parser.handlers.ElementHandler []) list.toArray(new com.feed.parser.handlers.ElementHandler[list.size()]);
						RssService.feedParser = new com.feed.parser.FeedParser(handlers);
						RssService.feedParser.parse(pbi, this.feedWriter);
					} catch (com.feed.parser.ParseException pe) {
						showToast(getString(R.string.error_parsing_xml));
						strReadFeedError = pe.getMessage();
					} catch (Exception e) {
						strReadFeedError = e.toString();
						this.showToast(strReadFeedError);
					} finally {
						if (pbi != null)
							pbi.close();
						inputStream.close();
					}
				} catch (UnknownHostException uhe) {
					strReadFeedError = this.getString(R.string.unable_to_resolve_host);
					this.showToast(strReadFeedError);
				} catch (IOException ie) {
					strReadFeedError = ie.getMessage();
					this.showToast(strReadFeedError);
				} catch (IllegalArgumentException iae) {
					strReadFeedError = iae.getMessage();
					this.showToast(strReadFeedError);
				} catch (IllegalStateException ise) {
					strReadFeedError = this.getString(R.string.invalid_url_unable_to_process_data);
					this.showToast(strReadFeedError);
				}
				httpClient.getConnectionManager().shutdown();
			}

			// Finishing feed parse operation:
			this.feedWriter.endUpdate();
			// Lowered only after endUpdate, so zero is reached only once this run's writes have
			// finished.
			RssService.activeFeedCount--;
			// Rows of this channel whose last_update is earlier than this run's stamp were not in
			// the fetched feed and are removed. After a failed fetch or parse none is removed.
			if (extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false) && "".equals(strReadFeedError)) {
				ContentResolver cr = this.getContentResolver();
				// Remove rows associated with this channel_id which have not been touched during a feed refresh:
				String where = "channel_id= ? AND last_update < ?";
				String [] whereArgs = new String[] { String.valueOf(this.channelId), lastUpdate };
				cr.delete(FeedContract.Entries.contentUri, where, whereArgs);
			}
			// If that's it, tell whoever's listening:
			if (RssService.activeFeedCount == 0) {
				// Carries the URL of the run that brought the counter to zero, with STARTING false
				// to set it apart from the start notice.
				broadcastIntent = new Intent();
				broadcastIntent.setAction("breaking.news.world.intent.action.FEED_PROCESSED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra("URL", this.feedUrl);
				broadcastIntent.putExtra("STARTING", false);
				sendBroadcast(broadcastIntent);
			}
			// Clearing the static reference leaves onDestroy nothing to stop between runs.
			if (RssService.feedParser != null)
				RssService.feedParser = null;
		}
	}
}
