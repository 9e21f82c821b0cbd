/*
 * Builds the path of the app's main expansion file in its OBB folder from the package's version
 * code and name, or gives null when the package manager cannot find the package.
 */
package com.torririx.download;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torririx.engine.Platform;

import java.io.File;

public class FSUtil {
	// the game's downloaded resource archive: the app's main expansion file
	public static String getZipFN() {
		Context ctx = Platform.getContext();
		try {
			int versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
			// For example, version code 3 and package com.example.game give
			// main.3.com.example.game.obb.
			return new File(ctx.getObbDir(), "main." + versionCode + "." + ctx.getPackageName() + ".obb").toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
