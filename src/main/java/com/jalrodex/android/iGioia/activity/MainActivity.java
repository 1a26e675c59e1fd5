/*
 * Drives the main screen, which switches among four sections (news, live score, video and a web
 * page) by making one of four layouts visible and choosing a ViewFlipper child. News, live score
 * and video each start a worker thread that fetches JSON over HTTP, parses it with Gson into an
 * activity field, then sends a message code to the main-thread handler, which dismisses the
 * progress dialog and redraws that section. The web section instead loads a URL straight into a
 * WebView. current_view remembers the active section so the refresh menu item can reload it, and
 * list clicks open NewsDetail or a YouTube intent.
 */
package com.jalrodex.android.iGioia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jalrodex.android.dto.News;
import com.jalrodex.android.dto.NewsList;
import com.jalrodex.android.dto.TempoReale;
import com.jalrodex.android.iGioia.R;
import com.jalrodex.android.iGioia.http.GenericHttpRequestCreator;
import com.jalrodex.android.utility.CustomWebViewClient;
import com.jalrodex.android.utility.NotizieAdapter;
import com.jalrodex.android.utility.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity {

	/**
	 * Section ids stored in current_view; onOptionsItemSelected switches on them to reload the
	 * active section.
	 */
	public static final int NOTIZIE = 1;
	public static final int TEMPO_REALE = 2;
	public static final int VIDEO = 3;
	public static final int CALCIO = 4;
	/**
	 * Starts at 0, which matches no section, and init sets it to NOTIZIE before the first load.
	 */
	private int current_view = 0;
	// Message codes: 1 = tempo reale loaded, 2 = news loaded, 3 = videos loaded
	private Handler handler = new Handler() {
		// Runs on the main thread, because the Handler is created while the activity is
		// constructed there, which lets worker threads hand results to the views. The dialog is
		// dismissed first for every code; any exception from dismiss is only logged and the update
		// still runs.
		public void handleMessage(Message msg) {
			try {
				pd.dismiss();
			}catch(Exception e) {
				Log.d("GS", "handleMessage error");
			}
			
			// Codes match the sendEmptyMessage calls in the three Runnable classes below; any
			// other code only dismisses the dialog.
			switch (msg.what) {
			case 1:
				updateTempoReale();
				break;
			case 2:
				updateNotizie();
				break;
			case 3:
				updateVideo();
				break;
			default:
				break;
			}
			
		};
	};
	
	private LinearLayout linearLayout1;
	private LinearLayout linearLayout2;
	private LinearLayout linearLayout3;
	private LinearLayout linearLayout4;
	private ViewFlipper viewFlipper1;
	private WebView webView1;
	private TempoReale tr;
	private NewsList nl;
	private NewsList vl;
	private ProgressDialog pd;
	private AlertDialog ad;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		init();
	}
	
	/**
	 * Loads the web section in the shared WebView with JavaScript on, adding the app version as
	 * the v query parameter, so an app_version of 1.2 gives url_calcio followed by ?v=1.2.
	 */
	private void loadCalcio() {
		webView1.getSettings().setJavaScriptEnabled(true);
        webView1.setWebViewClient(new CustomWebViewClient());
        
		String app_version = getString(R.string.app_version);
	    String url = getString(R.string.url_calcio) + "?v=" + app_version;
	    
	    createProgressDialog();
	    
        webView1.loadUrl(url);
	    // Any progress callback dismisses the dialog, so it closes at the first progress report
	    // rather than when the page has finished loading.
	    webView1.setWebChromeClient(new WebChromeClient() {
	    	public void onProgressChanged(WebView view, int progress) {
	    		try {
	    			pd.dismiss();
	    		}catch(Exception e) {
	    			Log.d("GS", "loadCalcio Exception");
	    		}
	    	}
	    });
	}
	
	
	/**
	 * Each call replaces pd with a new dialog, so only the latest one can be dismissed through the
	 * field.
	 */
	private void createProgressDialog() {
		pd = ProgressDialog.show(MainActivity.this, "iGioia", "Loading ...");
	}
	
	/**
	 * Caches the views before the first load, because notizieOnClick toggles these layouts and the
	 * flipper; news is the section shown at start.
	 */
	private void init() {
		linearLayout1 = (LinearLayout)findViewById(R.id.linearLayout1);
		linearLayout2 = (LinearLayout)findViewById(R.id.linearLayout2);
		linearLayout3 = (LinearLayout)findViewById(R.id.linearLayout3);
		linearLayout4 = (LinearLayout)findViewById(R.id.linearLayout4);
		viewFlipper1 = (ViewFlipper)findViewById(R.id.viewFlipper1);
		webView1 = (WebView)findViewById(R.id.webView1);
		
		current_view = NOTIZIE;
		notizieOnClick(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu, menu);
	    return true;
	}
	
	/**
	 * item1 reloads whichever section current_view names by calling its click handler again, which
	 * checks connectivity and refetches with a new dialog; other items do nothing, and true is
	 * returned either way.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case R.id.item1: {
	        	switch (current_view) {
				case NOTIZIE:
					notizieOnClick(null);		        	
					break;
				case TEMPO_REALE:
					temporealeOnClick(null);
					break;
				case VIDEO:
					videoOnClick(null);
					break;
				case CALCIO:
					calcioOnClick(null);
					break;
				}
	        	break;
	        }
	        default: {
                //nothing
            }
        }
        return true;
    }

	/**
	 * Hides all four layouts so the caller can then make exactly one visible.
	 */
	private void resetSelection() {
		linearLayout1.setVisibility(View.INVISIBLE);
		linearLayout2.setVisibility(View.INVISIBLE);
		linearLayout3.setVisibility(View.INVISIBLE);
		linearLayout4.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Posts the start of InfoActivity to a Handler on the calling thread, so it runs after the
	 * current click handling returns.
	 */
	public void infoOnClick(View v) {
		
		Handler handler = new Handler();
		handler.post(new Runnable() {
			
			@Override
			public void run() {

				Intent next = new Intent(MainActivity.this, InfoActivity.class);
				startActivity(next);
			}
		});
	}
	
	/**
	 * Like the other two fetch handlers, it checks connectivity first and, when offline, only
	 * shows the alert and leaves the current section as it is. Video reuses flipper child 1, the
	 * same list child as news, so updateVideo fills listView1 with video entries.
	 */
	public void videoOnClick(View v) {
		
		boolean connected = Utils.isOnline(this);
		if(!connected) {
			Utils.showNoInternetAlert(this);
		}else {
			resetSelection();
			
			linearLayout3.setVisibility(View.VISIBLE);
					
			String app_version = getString(R.string.app_version);
		    String url = getString(R.string.url_video) + "?v=" + app_version;
		    
			createProgressDialog();
			viewFlipper1.setDisplayedChild(1);
			current_view = VIDEO;
			
			new Thread(new VideoHandlerThread(url)).start();
		}
	}
	
	/**
	 * Shows flipper child 3 while the fetch runs; updateTempoReale switches to child 2 only when
	 * the result has a positive status.
	 */
	public void temporealeOnClick(View v) {
		
		boolean connected = Utils.isOnline(this);
		if(!connected) {
			Utils.showNoInternetAlert(this);
		}else {
			resetSelection();
			
			linearLayout2.setVisibility(View.VISIBLE);
					
			String app_version = getString(R.string.app_version);
		    String url = getString(R.string.url_temporeale) + "?v=" + app_version;
		    
			createProgressDialog();
			current_view = TEMPO_REALE;
			
			new Thread(new TempoRealeHandlerThread(url)).start();
			
			// Setting the child after starting the thread does not change the order: the result
			// message can only be handled once this method has returned on the main thread.
			viewFlipper1.setDisplayedChild(3);
		}
	}
	
	/**
	 * Uses flipper child 0, the WebView, and needs no worker thread because the WebView loads the
	 * page itself.
	 */
	public void calcioOnClick(View v) {
		
		boolean connected = Utils.isOnline(this);
		if(!connected) {
			Utils.showNoInternetAlert(this);
		}else {
			resetSelection();
			
			linearLayout4.setVisibility(View.VISIBLE);
			
			viewFlipper1.setDisplayedChild(0);
			current_view = CALCIO;
			
			loadCalcio();
		}
	}
	
	public void notizieOnClick(View v) {
		
		boolean connected = Utils.isOnline(this);
		if(!connected) {
			Utils.showNoInternetAlert(this);
		}else {
			resetSelection();
			
			linearLayout1.setVisibility(View.VISIBLE);
			
			String app_version = getString(R.string.app_version);
		    String url = getString(R.string.url_notizie) + "?v=" + app_version;
		    
			createProgressDialog();
			viewFlipper1.setDisplayedChild(1);
			current_view = NOTIZIE;
			
			// The worker writes nl before sending code 2, so updateNotizie reads the new list.
			new Thread(new NotizieHandlerThread(url)).start();
		}
	}
	
	/**
	 * A null tr, as returned when the fetch or parse fails, or a status of 0 or less clears every
	 * field and shows child 3; otherwise child 2 shows the match.
	 */
	private void updateTempoReale() {
		
		TextView textViewTR1 = (TextView)findViewById(R.id.textViewTR1);
		TextView textViewTR2 = (TextView)findViewById(R.id.textViewTR2);
		TextView textViewTR3 = (TextView)findViewById(R.id.textViewTR3);
		TextView textViewTR4 = (TextView)findViewById(R.id.textViewTR4);
		TextView textViewTR6 = (TextView)findViewById(R.id.textViewTR6);
		TextView textViewTR7 = (TextView)findViewById(R.id.textViewTR7);
		TextView textViewTR9 = (TextView)findViewById(R.id.textViewTR9);
		TextView textViewTR10 = (TextView)findViewById(R.id.textViewTR10);
		TextView textViewTR12 = (TextView)findViewById(R.id.textViewTR12);
		
		if(tr != null && tr.getStatus() > 0) {
	
			viewFlipper1.setDisplayedChild(2);
			
			textViewTR1.setText(Utils.nullToEmpty(tr.getChampionship()));
			textViewTR2.setText(Utils.nullToEmpty(tr.getStadium()));
			textViewTR3.setText(Utils.nullToEmpty(tr.getGame_status()));
			// Scores are ints, so appending an empty string turns them into text, e.g. 2 becomes
			// "2".
			textViewTR4.setText(Utils.nullToEmpty(tr.getHome_score() + ""));
			textViewTR6.setText(Utils.nullToEmpty(tr.getGuest_score() + ""));
			textViewTR7.setText(Utils.nullToEmpty(tr.getTeam_home()));
			textViewTR9.setText(Utils.nullToEmpty(tr.getTeam_guest()));
			String homeScorer = Utils.nullToEmpty(tr.getHome_scorer());
			// Commas become line breaks so each scorer sits on its own line, e.g. "A,B" becomes
			// "A" and "B" on two lines.
			homeScorer = homeScorer.replace(",", "\n");
			textViewTR10.setText(homeScorer);
			String guestScorer = Utils.nullToEmpty(tr.getGuest_scorer());
			guestScorer = guestScorer.replace(",", "\n");
			textViewTR12.setText(guestScorer);
		}else {
			
			textViewTR1.setText("");
			textViewTR2.setText("");
			textViewTR3.setText("");
			textViewTR4.setText("");
			textViewTR6.setText("");	
			textViewTR7.setText("");
			textViewTR9.setText("");
			textViewTR10.setText("");	
			textViewTR12.setText("");
			
			viewFlipper1.setDisplayedChild(3);
		}
	}
	
	/**
	 * Does nothing when nl or its results are null, so a failed fetch leaves the list as it was.
	 * Each load installs a new adapter and click listener, replacing those of any earlier news or
	 * video load on the same ListView.
	 */
	private void updateNotizie() {
		
		if(nl != null) {
			if(nl.getResults() != null) {					
				
				ListView listView1 = (ListView)findViewById(R.id.listView1);

				NotizieAdapter na = new NotizieAdapter(this, R.layout.list_item, nl);
				listView1.setAdapter(na);
				listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						// Checked at click time because the detail page is loaded from the
						// network.
						boolean connected = Utils.isOnline(MainActivity.this);
						if(!connected) {
							Utils.showNoInternetAlert(MainActivity.this);
						}else {
							viewNewsDetail(position);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Mirrors updateNotizie on vl, but clicks go to viewVideoDetail without a connectivity check;
	 * a player that cannot start ends in the toast there.
	 */
	private void updateVideo() {
		
		if(vl != null) {
			if(vl.getResults() != null) {					
				
				ListView listView1 = (ListView)findViewById(R.id.listView1);

				NotizieAdapter na = new NotizieAdapter(this, R.layout.list_item, vl);
				listView1.setAdapter(na);
				listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						viewVideoDetail(position);
					}
				});
			}
		}
	}
	
	/**
	 * Passes the clicked item's data string to NewsDetail as URL_DETAIL, which loads it in its
	 * WebView; position comes from the list click and indexes results directly.
	 */
	private void viewNewsDetail(int position) {
		
		if(nl != null) {
			if(nl.getResults() != null && nl.getResults().length > 0) {
			
				News[] results = nl.getResults();
				final News n = results[position];
				
				// Posting defers startActivity until after the click callback returns, and
				// connectivity is checked again when the runnable runs.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						
						boolean connected = Utils.isOnline(MainActivity.this);
						if(!connected) {
							Utils.showNoInternetAlert(MainActivity.this);
						}else {
							
							Intent next = new Intent(MainActivity.this, NewsDetail.class);
							next.putExtra("URL_DETAIL", n.getData());
							startActivity(next);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Uses the item's data string as a YouTube video id: the vnd.youtube URI is tried first, then
	 * the watch page URL, then a centered toast if neither can start.
	 */
	private void viewVideoDetail(int position) {
		
		if(vl != null) {
			if(vl.getResults() != null && vl.getResults().length > 0) {
			
				News[] results = vl.getResults();
				News v = results[position];
				final String video_id = v.getData();

				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// startActivity throws ActivityNotFoundException when no installed app
							// handles the URI, which sends control to the catch below.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + video_id));
				            startActivity(intent);
				        } catch (Exception ex) {
				        	// Fall back to the browser when the YouTube app is missing
				        	try {
			                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + video_id));
			                    startActivity(intent);
				        	}catch(Exception e) {
				        		Toast toast = Toast.makeText(MainActivity.this, "Non riesco ad avviare il player YouTube.\nProva a installare l'app YouTube", Toast.LENGTH_SHORT);
				        		toast.setGravity(Gravity.CENTER, 0, 0);
				        		int interval = 2 * 1000;
				        		toast.setDuration(interval);
				        		toast.show();
				        	}
			            }
					}
				});
			}
		}
	}
	
	/**
	 * Runs on a worker thread: fetches JSON from url, turns it back into a string and lets Gson
	 * map it onto TempoReale. Any exception, including the NullPointerException from a null
	 * response, is logged and gives null, which updateTempoReale shows as no match.
	 */
	private TempoReale executeTempoReale(String url) {
		
		TempoReale tr = null;
		
		try {
			GenericHttpRequestCreator ghrc = new GenericHttpRequestCreator(url);
			
			JSONObject json = ghrc.getResponse();
			
			GsonBuilder gsonb = new GsonBuilder();	
			Gson gson = gsonb.create();

			tr = gson.fromJson(json.toString(), TempoReale.class);
		}catch(Exception e) {
			Log.d("GS", "executeTempoReale error");
		}
		
		return tr;
	}
	
	/**
	 * Same steps as executeTempoReale, parsed into NewsList; returns null on any failure, and
	 * updateNotizie then leaves the list unchanged.
	 */
	private NewsList executeNotizie(String url) {
		
		NewsList nll = null;
		
		try {
			GenericHttpRequestCreator ghrc = new GenericHttpRequestCreator(url);
			
			JSONObject json = ghrc.getResponse();
			
			GsonBuilder gsonb = new GsonBuilder();	
			Gson gson = gsonb.create();

			nll = gson.fromJson(json.toString(), NewsList.class);
		}catch(Exception e) {
			Log.d("GS", "executeNotizie error");
		}
		
		return nll;
	}
	
	/**
	 * Same as executeNotizie apart from its log message; the result goes to vl so video data never
	 * overwrites the news list.
	 */
	private NewsList executeVideo(String url) {
		
		NewsList vll = null;
		
		try {
			GenericHttpRequestCreator ghrc = new GenericHttpRequestCreator(url);
			
			JSONObject json = ghrc.getResponse();
			
			GsonBuilder gsonb = new GsonBuilder();	
			Gson gson = gsonb.create();

			vll = gson.fromJson(json.toString(), NewsList.class);
		}catch(Exception e) {
			Log.d("GS", "executeVideo error");
		}
		
		return vll;
	}
	
	/**
	 * Back asks for confirmation instead of closing, and returning true consumes the key so the
	 * default back handling does not run. Si finishes the activity, No only closes the dialog, and
	 * every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			ad = new AlertDialog.Builder(MainActivity.this).create();
			ad.setTitle(getString(R.string.app_name));
			ad.setMessage("Sei sicuro di voler uscire?");
			// This two-argument setButton sets the positive button.
			ad.setButton("Si", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					ad.dismiss();
				}
			});
			ad.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ad.dismiss();
				}
			});
			ad.show();
			
		    ret = true;
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	/**
	 * Fetches off the main thread, stores the result in tr, then sends code 1; the field is
	 * written before the message, so the handler reads the new value.
	 */
	private class TempoRealeHandlerThread implements Runnable {
		
		private String url;
		
		public TempoRealeHandlerThread(String url) {
		
			this.url = url;
		}
		
		@Override
		public void run() {
			tr = executeTempoReale(url);
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Same pattern as above for news: writes nl, then sends code 2.
	 */
	private class NotizieHandlerThread implements Runnable {
		
		private String url;
		
		public NotizieHandlerThread(String url) {
		
			this.url = url;
		}
		
		@Override
		public void run() {
			nl = executeNotizie(url);
			handler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Same pattern for videos: writes vl, then sends code 3.
	 */
	private class VideoHandlerThread implements Runnable {
		
		private String url;
		
		public VideoHandlerThread(String url) {
		
			this.url = url;
		}
		
		@Override
		public void run() {
			vl = executeVideo(url);
			handler.sendEmptyMessage(3);
		}
	}
}
