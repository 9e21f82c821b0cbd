/*
 * Static bridge between Java and the native game library. It loads the native libraries and keeps
 * the asset manager, context and files directory given to setup. It also tracks whether native
 * Init succeeded. Lifecycle, render, resize and pause calls reach native code only while that flag
 * is set. Touch and accelerometer input are always forwarded. Renderer calls init, render and the
 * input methods from the GL thread, while the file helpers need setup to have run first.
 */
package com.torririx.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.MotionEvent;

import com.torririx.download.FSUtil;

import java.io.File;
import java.util.Locale;

public final class Platform
{
    static {
        // Runs once when the class is initialized, before any native method below can be called;
        // "game" is loaded last.
        System.loadLibrary("crystax");
        System.loadLibrary("fmodex");
        System.loadLibrary("game");
    }
    
    /**
     * These match MotionEvent's ACTION_UP, ACTION_DOWN, ACTION_MOVE and ACTION_CANCEL values.
     */
    private static final int ACTION_UP          = 1;
    private static final int ACTION_DOWN        = 0;
    private static final int ACTION_MOVE        = 2;
    private static final int ACTION_CANCEL      = 3;
    
    private static AssetManager m_am;
    private static Context      m_ctx;
    private static File         m_filesDir;
    
    /**
     * volatile so methods that are not synchronized, such as onResize and onResume, see the latest
     * value.
     */
    private static volatile boolean m_isInited;

    private native static boolean Init();
    private native static void Done();
    private native static void Render();
    private native static void Restore();
    private native static void Resize(int w, int h);
    private native static void Touch(int x, int y, int action, int id);
    private native static void Accel(float x, float y, float z);
    private native static void Paused(boolean is);
    /**
     * Read once when the class loads; later changes to the device language are not seen.
     */
    private static String m_locale = Locale.getDefault().getLanguage();    
    
    /**
     * The files directory is cached here, so the file helpers below use whatever context was
     * passed in.
     */
    public static synchronized void setup( AssetManager am, Context ctx, Activity a) {
        Extensions.logLine("Platform setup");
        
        m_am = am;
        m_ctx = ctx;
        m_filesDir = m_ctx.getFilesDir(); 
    }
    
    /**
     * On a later call while already initialized, such as after the GL surface is created again, it
     * runs Restore instead of Init. Init's return value decides whether later calls reach native
     * code.
     */
    public static synchronized void init() {
        Extensions.logLine("Platform init");
        
        if (m_isInited) {
            restore();
        } else {
            m_isInited = Init();
        }
    }
    
    /**
     * Done runs once per successful init; repeated calls do nothing.
     */
    public static synchronized void release() {
        if (m_isInited) {
            Extensions.logLine("Platform release");
            Done();
            m_isInited = false;
        }
    }
    
    public static synchronized void render() {
        if (m_isInited) {            
            Render();
        }
    }
    
    private static synchronized void restore() {
        Extensions.logLine("Platform restore");

        if (m_isInited) {            
            Restore();
        }
    }
    
    public static void onResize(int w, int h) {
        Extensions.logLine("Platform onResize");
        
        if (m_isInited) {
            Resize(w, h);
        }
    }
    
    /**
     * Secondary-pointer actions are folded into plain down and up, so native code sees only down,
     * up, move and cancel, with id telling fingers apart. Example: a second finger's
     * ACTION_POINTER_DOWN (5) becomes ACTION_DOWN (0).
     */
    public static synchronized void onTouch(int x, int y, int action, int id) {
    	if (action == MotionEvent.ACTION_POINTER_DOWN) {
    		action = MotionEvent.ACTION_DOWN;
    	} else if (action == MotionEvent.ACTION_POINTER_UP) {
    		action = MotionEvent.ACTION_UP;
    	}
        Touch(x, y, action, id);
    }
    
    /**
     * All three axes are negated: (1, 0, -9.8) reaches native code as (-1, 0, 9.8).
     */
    public static synchronized void onAccel(float x, float y, float z) {
        Accel(-x, -y, -z);
    }

    public static AssetManager getAManager() {
        return m_am;
    }
    
    public static Context getContext() {
        return m_ctx;
    }
    
    /**
     * When is_resource is true, any name containing "resources.dat" maps to the file from
     * FSUtil.getZipFN(). Every other name is resolved under the files directory, so "save.bin"
     * becomes <filesDir>/save.bin.
     */
    public static String getUserDataPath(String filename, boolean is_resource) {
        
        if (is_resource && filename.contains("resources.dat")) {
            filename = FSUtil.getZipFN();
        } else {
            filename = (new File(getFilesDir(), filename)).toString();
        }
        return filename;
    }
    
    /**
     * Both names are relative to the files directory; the result is false when File.renameTo
     * fails.
     */
    public static boolean fileRename(String filename_from, String filename_to) {
        return (new File(getFilesDir(), filename_from)).renameTo((new File(getFilesDir(), filename_to))); 
    }
    
    private static File getFilesDir() {
        return m_filesDir;
    }

    public static boolean fileExists(String filename) {
        return (new File(getFilesDir(), filename)).exists();
    }
    
    public static String getLocale() {
        return m_locale;
    }

    /**
     * NEW_TASK lets the call work when m_ctx is not an Activity context.
     */
    public static void openURL(String url) {
        m_ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

	/**
	 * Pause and resume go to native code only after a successful init.
	 */
	public static void onResume() {
		if (m_isInited) {            
            Paused(false);
        }
	}
	
	public static void onPause() {
		if (m_isInited) {            
            Paused(true);
        }
	}
}
