/*
 * Walks the pending apps, reports each app name as progress and stops when scanning is cleared,
 * then reports state 1. No children or sizes are collected, so buildGroup() returns null and
 * computeSelectedSize() returns 0. init() caches the PackageManager from the app context.
 */
package com.melrevik.libclean.scan;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.InstalledApp;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.library.util.AppContextHolder;

public class SystemCacheScan extends JunkScanBase {

	public final static String label = "系统缓存";
	private PackageManager packageManager;

	@Override
	public void scanInternal(boolean quickScan) {
		try {
			this.scanApps(quickScan);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// State 1 is reported even when the app loop threw.
		reportProgress(Integer.valueOf(1));
	}

	@Override
	protected void init() {
		packageManager = AppContextHolder.getContext().getPackageManager();
	}

	private PackageManager getPackageManager2() {
		return packageManager;
	}

	@SuppressLint("NewApi")
	private void scanApps(boolean quickScan) throws Exception {
		for (InstalledApp app : AppDataCenter.getInstance().getPendingApps().values()) {
			reportProgress(app.appName);
			if (!scanning)
				break;
		}
	}

	private void addChild(JunkChildCacheOfChild child) {
		if (children == null)
			return;
		children.add(child);
	}

	private void addSize(long size) {
		totalSize += size;
	}

	@Override
	public JunkGroup buildGroup() {
		return null;
	}

	@Override
	public long computeSelectedSize() {
		return 0;
	}

}
