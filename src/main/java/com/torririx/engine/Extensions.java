/*
 * Links native code to the Android activity. It shows a single-line text input dialog and posts
 * the typed text or a cancel back to native code through the activity's postRunnable. It also
 * appends debug lines to a cache file, opens the store page for rating, and reports whether the
 * screen is small. setActivity must run first, because every method reads the static activity
 * reference it stores.
 */
package com.torririx.engine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralrirex.ddw5.R;

import org.onepf.oms.OpenIabHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Extensions {
	private static String sLogFile;
	static EngineView sActivity = null;
	private static boolean sLogEnabled = false;
	
	/**
	 * Also fixes the log path for logLine, so a later change to sLogEnabled has no effect until
	 * setActivity runs again.
	 */
	public static void setActivity(EngineView activity) {
		sActivity = activity;
		sLogFile = getDebugPath();
	}

	/**
	 * Not called straight from the dialog click: the native callback is wrapped and handed to
	 * postRunnable.
	 */
	static void OnTextEntered(final String text) {
		sActivity.postRunnable(new Runnable() {
			@Override
			public void run() {
				on_text_entered(text);
			}
		});
	}
	
	private static native void on_text_entered(String text);
	
	/**
	 * Gives log.txt in the cache directory when logging is on, and null when it is off; a null
	 * path makes logLine do nothing.
	 */
	public static String getDebugPath() {
		return sLogEnabled ? new File(sActivity.getCacheDir(), "log.txt").toString() : null;
	}
	
	/**
	 * Reopens the file in append mode for each line, so every line is written and closed at once.
	 * IO errors are printed and not thrown.
	 */
	public static void logLine(String line) {
		if (null != sLogFile) {
			// Locking on the path string keeps writers on different threads from mixing their
			// lines.
			synchronized (sLogFile) {
				FileWriter writer = null;
				try {
				    writer = new FileWriter(sLogFile, true);
				    writer.write(line + "\n"); // write new line
				} catch (IOException e) {
				    e.printStackTrace();
				} finally {
				    if (writer != null) {
				    	try {
				    		writer.close();
				    	} catch (IOException e) {
						    e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	static void OnCancelled() {
		sActivity.postRunnable(new Runnable() {
			@Override
			public void run() {
				on_text_cancelled();				
			}
		});
	}
	
	private static native void on_text_cancelled();	

	/**
	 * Does nothing when no activity is set. Each way out of the dialog gives one native callback:
	 * OK sends the text, while the cancel button and a back press or outside tap (through the
	 * cancel listener) send a cancel.
	 */
	public static void showTextInputDlg(final String title, final String text) {
		if (sActivity != null) {
	    	sActivity.runOnUiThread(new Runnable() {
	    		@Override
				public void run() {
		    		final EditText input = new EditText(sActivity);
		    		input.setText(text);
		    		input.setSingleLine(true);
		    		// Stops the fullscreen extract editor in landscape and shows a Done key on the
		    		// keyboard.
		    		input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | 
		    				EditorInfo.IME_ACTION_DONE);
		    		
		    		new AlertDialog.Builder(sActivity)
		    		.setTitle(title)
		    		.setMessage("")
		    		.setView(input)
		    		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int whichButton) {
		    				OnTextEntered(input.getText().toString());
		    			}
		    		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int whichButton) {
		    				OnCancelled();
		    			}
		    		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
		    			public void onCancel(DialogInterface dialog) {
		    				OnCancelled();
		    			}
		    		}).show();
	    		}  
	    	});
		}

	}
	
	/**
	 * Picks the store link by the connected store name. IAP.getStore may start billing setup if it
	 * has not run yet. Failures such as no app able to open the link are only printed.
	 */
	public static void rateApp() {
		if (sActivity != null) {
    		final String pkg = sActivity.getPackageName();
    		Runnable command = new Runnable() {
    	        public void run() {
    	            try {
    	                if (OpenIabHelper.NAME_AMAZON.equals(IAP.getStore())) {
    	                	sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + pkg)));
    	                } else {
    	                	sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    	                }
    	            } catch (Exception e) {
    	                e.printStackTrace();
    	            }
    	        }
    	    };

    	    sActivity.runOnUiThread(command);
		}
	}
	
	/**
	 * False when no activity is set; otherwise true exactly when the isTablet boolean resource is
	 * false.
	 */
	public static boolean isSmallScreen() {
		return null != sActivity && !sActivity.getResources().getBoolean(R.bool.isTablet);
	}

}
