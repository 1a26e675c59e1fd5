/*
 * Drives MainActivity end to end under Robolectric. Each test writes the JSON files that
 * FeedServer reads from a per-test temporary folder, launches the activity, and waits until the
 * progress dialog closes before it reads the list, the ViewFlipper child and the tab markers.
 * startFeed sets the shared app and server fields before every test, and stopFeed releases the
 * server after it. The order is always serve, then launch, click or refresh, then awaitLoad,
 * because the server reads the file only when a request arrives. The offline test switches the
 * shadow ConnectivityManager so that no network is active.
 */
package com.jalrodex.android.iGioia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalrodex.android.iGioia.R;
import com.jalrodex.android.utility.CustomWebViewClient;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.FeedServer;

/**
 * Each test launches MainActivity as the manifest's launcher entry starts it, against the feed
 * stand-in serving the JSON that the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Two items; row 1 is "Due" with data n2, which the tap test and the failed-answer test rely
	 * on.
	 */
	private static final String NEWS = "{\"results\":[{\"title\":\"Uno\",\"data\":\"http://localhost/n1\"},"
			+ "{\"title\":\"Due\",\"data\":\"http://localhost/n2\"}]}";
	/**
	 * status 1 makes the live screen show the match; home_scorer "Rossi,Bianchi" comes out as
	 * "Rossi\nBianchi", and a null guest_scorer shows as empty text.
	 */
	private static final String LIVE = "{\"championship\":\"Serie D\",\"stadium\":\"Comunale\",\"game_status\":\"2T\","
			+ "\"status\":1,\"team_home\":\"Casa\",\"team_guest\":\"Ospiti\",\"home_score\":2,\"guest_score\":0,"
			+ "\"home_scorer\":\"Rossi,Bianchi\",\"guest_scorer\":null}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Application app;
	private HttpServer server;

	@Before
	public void startFeed() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The server binds the port taken from url_notizie on the loopback host, so the app's feed
		// URLs in resources must name that port.
		server = FeedServer.start(Uri.parse(app.getString(R.string.url_notizie)).getPort(), folder.getRoot().toPath());
	}

	@After
	public void stopFeed() {
		// stop(0) frees the port at once, so the next test can bind it again.
		server.stop(0);
	}

	/**
	 * A null json deletes NAME.json so that request gets a 404; Files.delete throws if the file
	 * was never written.
	 */
	private void serve(String name, String json) throws Exception {
		Path file = folder.getRoot().toPath().resolve(name + ".json");
		if (json == null) {
			Files.delete(file);
		} else {
			Files.write(file, json.getBytes(StandardCharsets.UTF_8));
		}
	}

	private MainActivity launch() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher component is resolved from the manifest, and the cast to MainActivity fails
		// if that entry names another activity.
		Class<? extends Activity> c = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the lifecycle through resume, which starts the first fetch that awaitLoad
		// then waits for.
		MainActivity a = (MainActivity) Robolectric.buildActivity(c, launcher).setup().get();
		awaitLoad();
		return a;
	}

	/** The handler dismisses the progress dialog when the worker's answer arrives. */
	private static void awaitLoad() throws InterruptedException {
		// Gives the feed 20 seconds. idle() runs the queued main-looper messages, and the loop
		// polls every 10 ms. If no dialog is shown, for example on a tab that fetches nothing, the
		// loop exits at once.
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			assertTrue("no answer from the feed", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void click(Activity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		awaitLoad();
	}

	private static void refresh(Activity a) throws InterruptedException {
		// item1 is the refresh entry of the options menu, which reloads the section on screen.
		shadowOf(a).clickMenuItem(R.id.item1);
		awaitLoad();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String row(Activity a, int position) {
		ListView list = a.findViewById(R.id.listView1);
		// Builds a fresh row through the adapter with no recycled view, so it works even when the
		// ListView has never been laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textViewLI1)).getText().toString();
	}

	private static void tapRow(Activity a, int position) {
		ListView list = a.findViewById(R.id.listView1);
		// No child view is passed and the id equals the position; idle() then flushes anything the
		// click posted.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int shown(Activity a) {
		// The tests use child 1 for news and video lists, 2 for a live match, 3 for a blank live
		// screen and 0 for the football web view.
		return ((ViewFlipper) a.findViewById(R.id.viewFlipper1)).getDisplayedChild();
	}

	private static boolean marked(Activity a, int id) {
		// A visible marker means its tab is selected; linearLayout1 to 4 go with news, live, video
		// and football.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static NewsDetail newsDetail(String url) {
		// URL_DETAIL carries the page to load; a null value makes NewsDetail finish at once.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetail.class).putExtra("URL_DETAIL", url);
		return Robolectric.buildActivity(NewsDetail.class, intent).setup().get();
	}

	private void offline() {
		// A null active network is what the app reads as being offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void launchListsTheNewsAndATapOpensItsPage() throws Exception {
		serve("notizie", NEWS);
		MainActivity a = launch();

		// The first load showed a ProgressDialog, which awaitLoad saw closed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(marked(a, R.id.linearLayout1));
		assertEquals(1, shown(a));
		assertEquals(2, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals("Due", row(a, 1));

		// Tapping row 1 must start NewsDetail with that item's data as URL_DETAIL.
		tapRow(a, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("http://localhost/n2", next.getStringExtra("URL_DETAIL"));
	}

	/** The start that the README gives: the app against the stand-in serving stubs/feed. */
	@Test
	public void startsAgainstTheShippedFeed() throws Exception {
		server.stop(0);
		// Same port, now serving the repository's stubs/feed; the relative path requires the tests
		// to run from the project root.
		server = FeedServer.start(server.getAddress().getPort(), Paths.get("stubs/feed"));
		MainActivity a = launch();
		assertFalse(row(a, 0).isEmpty());
		click(a, R.id.imageView3);
		assertEquals(2, shown(a));
		click(a, R.id.imageView4);
		assertFalse(row(a, 0).isEmpty());
	}

	@Test
	public void newsDetailLoadsItsUrlAndClosesWithoutOne() {
		NewsDetail detail = newsDetail("http://localhost/n1");
		WebView webView1 = detail.findViewById(R.id.webView1);
		assertEquals("http://localhost/n1", shadowOf(webView1).getLastLoadedUrl());
		assertTrue(webView1.getWebViewClient() instanceof CustomWebViewClient);
		assertFalse(detail.isFinishing());

		// Without a URL, NewsDetail finishes during setup.
		assertTrue(newsDetail(null).isFinishing());
	}

	@Test
	public void liveScoreShowsTheMatchOrBlanksOnStatusZeroAndOnAFailedFetch() throws Exception {
		serve("temporeale", LIVE);
		MainActivity a = launch();
		click(a, R.id.imageView3);
		assertTrue(marked(a, R.id.linearLayout2));
		assertEquals(2, shown(a));
		assertEquals("Serie D|Comunale|2T|2|0|Casa|Ospiti|Rossi\nBianchi|", text(a, R.id.textViewTR1) + "|"
				+ text(a, R.id.textViewTR2) + "|" + text(a, R.id.textViewTR3) + "|" + text(a, R.id.textViewTR4) + "|"
				+ text(a, R.id.textViewTR6) + "|" + text(a, R.id.textViewTR7) + "|" + text(a, R.id.textViewTR9) + "|"
				+ text(a, R.id.textViewTR10) + "|" + text(a, R.id.textViewTR12));

		// Each pass restores LIVE so the match is on screen, then applies one blanking case:
		// status 0 with other fields present, then a deleted file that answers 404. Both must show
		// child 3 and empty the texts.
		for (String blank : new String[] { "{\"status\":0,\"championship\":\"Serie D\"}", null }) {
			serve("temporeale", LIVE);
			refresh(a);
			assertEquals("Casa", text(a, R.id.textViewTR7));
			serve("temporeale", blank);
			refresh(a);
			assertEquals(3, shown(a));
			assertEquals("", text(a, R.id.textViewTR1) + text(a, R.id.textViewTR7) + text(a, R.id.textViewTR10));
		}
	}

	@Test
	public void videoTabListsVideosAndATapOpensYouTube() throws Exception {
		// For a video, data is a YouTube id rather than a URL.
		serve("video", "{\"results\":[{\"title\":\"Gol\",\"data\":\"abc123\"}]}");
		MainActivity a = launch();
		click(a, R.id.imageView4);
		assertTrue(marked(a, R.id.linearLayout3));
		assertEquals(1, shown(a));
		assertEquals("Gol", row(a, 0));

		tapRow(a, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		// The id is appended to the vnd.youtube scheme.
		assertEquals("vnd.youtube:abc123", next.getDataString());

		// With no app for either the YouTube or the web link, only the toast is left.
		shadowOf(app).checkActivities(true);
		tapRow(a, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("YouTube"));
	}

	@Test
	public void footballTabLoadsItsPageInTheWebView() throws Exception {
		MainActivity a = launch();
		a.findViewById(R.id.imageView5).performClick();
		assertTrue(marked(a, R.id.linearLayout4));
		assertEquals(0, shown(a));
		WebView webView1 = a.findViewById(R.id.webView1);
		// The football page is url_calcio with ?v=2.0 appended, shown in the main web view with
		// CustomWebViewClient.
		assertEquals(a.getString(R.string.url_calcio) + "?v=2.0", shadowOf(webView1).getLastLoadedUrl());
		assertTrue(webView1.getWebViewClient() instanceof CustomWebViewClient);
	}

	@Test
	public void infoButtonOpensTheInfoScreen() throws Exception {
		MainActivity a = launch();
		a.findViewById(R.id.imageView1).performClick();
		// The info button fetches nothing, so idling the looper is enough.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());

		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
		assertTrue(info.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// The info screen's content view has a single TextView showing app_name.
		View content = ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(a.getString(R.string.app_name), ((TextView) content).getText().toString());
	}

	@Test
	public void refreshReloadsTheSectionOnScreen() throws Exception {
		serve("notizie", NEWS);
		MainActivity a = launch();
		// The file changes after the first load, so "Tre" can only come from the refresh.
		serve("notizie", "{\"results\":[{\"title\":\"Tre\",\"data\":\"http://localhost/n3\"}]}");
		refresh(a);
		assertEquals("Tre", row(a, 0));
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		MainActivity a = launch();
		// NEGATIVE must close the prompt and keep the activity; POSITIVE must then close it and
		// finish.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Sei sicuro di voler uscire?", shadowOf(prompt).getMessage().toString());
			assertFalse(a.isFinishing());
			prompt.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(prompt.isShowing());
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void offlineEveryEntryToastsAndLoadsNothing() throws Exception {
		serve("notizie", NEWS);
		MainActivity a = launch();
		// The device goes offline only after the first load, so the list still holds the NEWS
		// rows.
		offline();
		tapRow(a, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		for (int tab : new int[] { R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5 }) {
			click(a, tab);
		}
		assertTrue(marked(a, R.id.linearLayout1));
		assertEquals(1, shown(a));
		assertNull(shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertNull(shadowOf((WebView) newsDetail("http://localhost/n1").findViewById(R.id.webView1)).getLastLoadedUrl());
		// Six toasts: one for the row tap, one for each of the four tabs, and one from NewsDetail.
		// The tab and flipper child stay unchanged.
		assertEquals(6, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("connesso ad Internet"));
	}

	@Test
	public void aFailedAnswerOrABodyThatIsNotJsonLeavesTheNewsList() throws Exception {
		serve("notizie", NEWS);
		MainActivity a = launch();
		// First an HTML body, then a deleted file that answers 404; after both, the list must
		// still hold the earlier rows.
		for (String failed : new String[] { "<html>not json</html>", null }) {
			serve("notizie", failed);
			refresh(a);
			assertEquals("Due", row(a, 1));
		}
	}
}
