/*
 * Parcelable bean describing an app: names, version codes, size text, remote and local APK
 * locations, icon URL or bitmap, and two flags. writeToParcel and CREATOR.createFromParcel must
 * keep the same field order, because a Parcel is read back in sequence with no field names. Any
 * new field must be added at the same position in both.
 */
package com.melrevik.libclean.mode;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
	// 名称
	public String appName;
	// 包名
	public String packageName;
	// 大小
	public String appSize;
	// 版本名称
	public String versionName;
	// 最新版本号
	public int lastestVersionCode;
	// 当前版本号
	public int curVersionCode;
	// 下载路径
	public String apkUrl;
	// 本地apk路径
	public String apkLocUrl;
	// 图标路径url
	public String appIconUrl;
	// 描述
	public String description;
	// Bitmap 图标
	public Bitmap appIcon;
	// 是否是联运软件
	public boolean isUnionSoftware;
	// 是否正在下载
	public boolean isDown;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getLastestVersionCode() {
		return lastestVersionCode;
	}

	public void setLastestVersionCode(int lastestVersionCode) {
		this.lastestVersionCode = lastestVersionCode;
	}

	public int getCurVersionCode() {
		return curVersionCode;
	}

	public void setCurVersionCode(int curVersionCode) {
		this.curVersionCode = curVersionCode;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getApkLocUrl() {
		return apkLocUrl;
	}

	public void setApkLocUrl(String apkLocUrl) {
		this.apkLocUrl = apkLocUrl;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Bitmap appIcon) {
		this.appIcon = appIcon;
	}

	public boolean isUnionSoftware() {
		return isUnionSoftware;
	}

	public void setUnionSoftware(boolean isUnionSoftware) {
		this.isUnionSoftware = isUnionSoftware;
	}

	public boolean isDown() {
		return isDown;
	}

	public void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	@Override
	public String toString() {
		// The icon appears through the Bitmap's own toString, not as pixel data.
		return "AppInfo [appName=" + appName + ", packageName=" + packageName + ", appSize=" + appSize
				+ ", versionName=" + versionName + ", lastestVersionCode=" + lastestVersionCode + ", curVersionCode="
				+ curVersionCode + ", apkUrl=" + apkUrl + ", apkLocUrl=" + apkLocUrl + ", appIconUrl=" + appIconUrl
				+ ", description=" + description + ", appIcon=" + appIcon + ", isUnionSoftware=" + isUnionSoftware
				+ ", isDown=" + isDown + "]";
	}

	public void writeToParcel(Parcel out, int flags) {
		// A null parcel writes nothing instead of throwing.
		if (out == null) {
			return;
		}
		out.writeString(appName);
		out.writeString(packageName);
		out.writeString(appSize);
		out.writeString(versionName);
		out.writeInt(lastestVersionCode);
		out.writeInt(curVersionCode);
		out.writeString(apkUrl);
		out.writeString(apkLocUrl);
		out.writeString(appIconUrl);
		out.writeString(description);
		// Each boolean is written as its own one-element array, so the reader must call
		// readBooleanArray twice with a length-1 array.
		boolean[] flag = new boolean[] { isUnionSoftware };
		out.writeBooleanArray(flag);
		flag = new boolean[] { isDown };
		out.writeBooleanArray(flag);
		// The icon is written last, and the flags value is passed through to the Bitmap's own
		// writer.
		out.writeParcelable(appIcon, flags);
	}

	/**
	 * Returning 0 declares that no file descriptors are among the written contents.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Rebuilds an AppInfo by reading in exactly the order writeToParcel wrote: ten strings and
	 * ints, then two boolean arrays, then the icon.
	 */
	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
		public AppInfo createFromParcel(Parcel in) {
			AppInfo appInfo = new AppInfo();
			appInfo.setAppName(in.readString());
			appInfo.setPackageName(in.readString());
			appInfo.setAppSize(in.readString());
			appInfo.setVersionName(in.readString());
			appInfo.setLastestVersionCode(in.readInt());
			appInfo.setCurVersionCode(in.readInt());
			appInfo.setApkUrl(in.readString());
			appInfo.setApkLocUrl(in.readString());
			appInfo.setAppIconUrl(in.readString());
			appInfo.setDescription(in.readString());
			// One array is reused for both flags; its length of 1 must match what was written, and
			// each value is copied out before the next read overwrites it.
			boolean[] flag = new boolean[1];
			in.readBooleanArray(flag);
			appInfo.setUnionSoftware(flag[0]);

			in.readBooleanArray(flag);
			appInfo.setDown(flag[0]);
			// Bitmap's class loader is passed so the icon can be recreated; an icon written as
			// null reads back as null.
			appInfo.setAppIcon((Bitmap) in.readParcelable(Bitmap.class.getClassLoader()));
			return appInfo;
		}

		// The framework uses this to allocate arrays when unparceling lists; the elements start as
		// null.
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

}
