/*
 * Estimates how much memory a RAM clean could free and exposes it as one selected junk group. If
 * the last clean lies within the configured interval, scanMemory() sleeps and leaves the counters
 * as reset() set them. On Android M and later it adds a single child worth half the used memory.
 * Earlier versions walk the running processes and sum each one's private dirty memory into one
 * child per uid, but only for uids that belong to a pending app. buildGroup() sorts the children
 * by app flag, highest first.
 */
package com.melrevik.libclean.scan;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.InstalledApp;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.utils.CleanRamPrefs;
import com.melrevik.libclean.utils.MemoryUtils;
import com.zenretec.library.util.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RunningCacheScan extends JunkScanBase {

	public static final String label = "运行缓存";

	/**
	 * Share of used memory (total minus available) that is counted as freeable.
	 */
	private static final float memoryFraction = 0.5f;
	/**
	 * Public and read at scan time; it picks per-process scanning and also decides whether the
	 * built group can expand.
	 */
	public boolean useProcessScan = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

	@Override
	protected void scanInternal(boolean quickScan) {
		try {
			scanMemory(quickScan);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// State 4 is reported even when the memory scan threw.
		reportProgress(Integer.valueOf(4));
	}

	@Override
	protected void init() {

	}

	@Override
	public JunkGroup buildGroup() {
		JunkGroup result = null;
		// Unlike the other scanners, a nonzero totalSize is needed as well, so a skipped or empty
		// scan yields no group.
		if (children != null && totalSize != 0 && children.size() > 0) {
			result = new JunkGroup();
			result.setName(RunningCacheScan.label);
			result.setSize(totalSize);
			result.setChildrenItems(children);
			result.setSelect(SELECT_ALL);
			result.setCanExpand(useProcessScan);
			// Entries that are not InstalledAppAndRAM compare as equal, so only app entries are
			// ordered against each other.
			Collections.sort(children, new Comparator<JunkChild>() {
				@Override
				public int compare(JunkChild lhs, JunkChild rhs) {
					return compareApps(lhs, rhs);
				}

				public int compareApps(JunkChild o1, JunkChild o2) {
					if (o1 instanceof InstalledAppAndRAM && o2 instanceof InstalledAppAndRAM) {
						InstalledAppAndRAM app1 = (InstalledAppAndRAM) o1;
						InstalledAppAndRAM app2 = (InstalledAppAndRAM) o2;
						if (app1.getApp().flag > app2.getApp().flag) {
							return -1;
						} else if (app1.getApp().flag == app2.getApp().flag) {
							return 0;
						} else {
							return 1;
						}
					}
					return 0;
				}
			});
		}
		return result;
	}

	@Override
	public long computeSelectedSize() {
		long size = 0;
		if (children != null && children.size() > 0) {
			for (JunkChild child : children) {
				if (child == null)
					continue;
				if (child.getSelect() == SELECT_ALL) {
					size += child.size;
				}
			}
		}
		return size;
	}

	private void scanMemory(boolean quickScan) {
		long lastCleanTime = CleanRamPrefs.getLastCleanRamTime();
		// The interval is stored in minutes; e.g. 5 becomes 300000 ms. Math.abs also treats a
		// clock set back to before the last clean as within the interval.
		long cleanIntervalTime = CleanRamPrefs.getCleanRamIntervalMinute() * 60L * 1000L;
		if (Math.abs(System.currentTimeMillis() - lastCleanTime) < cleanIntervalTime) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
		if (!useProcessScan) {
			ActivityManager am = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			if (am == null) {
				return;
			}
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memoryInfo);
			// E.g. 4 GB total and 1 GB available gives (3 GB) * 0.5 = 1.5 GB. The clamp to 0
			// covers availMem exceeding the reported total.
			long size = (long) ((MemoryUtils.getTotalMemory() - memoryInfo.availMem) * memoryFraction);
			if (size < 0) {
				size = 0;
			}
			selectedSize = size;
			totalSize = size;
			if (children == null) {
				children = new ArrayList<JunkChild>();
			}
			children.clear();
			// The single child wraps an InstalledApp with no fields set and carries the whole
			// estimate, which is also the selected size.
			InstalledApp app = new InstalledApp();
			InstalledAppAndRAM pm = new InstalledAppAndRAM();
			pm.select = SELECT_ALL;
			pm.size = size;
			pm.setApp(app);
			children.add(pm);
		} else {
			scanProcesses(quickScan);
		}
	}

	private void scanProcesses(boolean quickScan) {
		ActivityManager am = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses(am);
		if (processes == null) {
			return;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			reportProgress(process.processName);
			if (!scanning) {
				break;
			}
			int uid = process.uid;
			// getTotalPrivateDirty() is in kilobytes, so multiplying by 1024 gives bytes.
			int mem = am.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPrivateDirty() * 1024;
			InstalledAppAndRAM pm = findRamByUid(uid);
			// A uid's first process creates a child only if a pending app owns that uid and the
			// process uses memory. In quick scan only totalSize grows and no child is stored.
			if (pm == null) {
				pm = createRamByUid(uid);
				if (pm == null)
					continue;
				if (mem > 0) {
					totalSize += mem;
					if (!quickScan) {
						pm.size = mem;
						children.add(pm);
						selectedSize += mem;
					}
				}
			} else {
				// Later processes with the same uid add to the entry already stored, even when
				// they report 0.
				totalSize += mem;
				if (!quickScan) {
					selectedSize += mem;
					pm.size += mem;
				}
			}
		}
	}

	private List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(ActivityManager am) {
		if (am == null) {
			return null;
		}
		return am.getRunningAppProcesses();
	}

	/**
	 * Linear search of the current children, so its cost grows with the number of apps already
	 * found.
	 */
	private InstalledAppAndRAM findRamByUid(int uid) {
		if (children == null)
			return null;
		for (JunkChild item : children) {
			if (item instanceof InstalledAppAndRAM) {
				InstalledAppAndRAM pm = (InstalledAppAndRAM) item;
				if (pm.getApp().uid == uid) {
					return pm;
				}
			}
		}
		return null;
	}

	/**
	 * Null when no pending app has this uid, which makes the caller skip that process.
	 */
	private InstalledAppAndRAM createRamByUid(int uid) {
		for (InstalledApp app : AppDataCenter.getInstance().getPendingApps().values()) {
			if (app.uid == uid) {
				InstalledAppAndRAM pm = new InstalledAppAndRAM(app);
				pm.select = SELECT_ALL;
				pm.name = app.appName;
				return pm;
			}
		}
		return null;
	}

}
