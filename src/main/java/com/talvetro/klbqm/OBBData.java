package com.talvetro.klbqm;

public class OBBData {
    // You should also modify this flag!
    public static final String AppType = "";
    /**
     * Here is where you place the data that the validator requires
     * to authenticate the APK expansion file.
     */
	public static class XAPKFile{
		public final boolean mIsMain;
		public final String mFileVersion;
		public final long mFileSize;
		XAPKFile(boolean isMain, String v, long size) {
			mIsMain = isMain;
			mFileVersion = v;
			mFileSize = size;
		}
	}
	
	/**
	 * Each entry describes one expansion file: whether it is the main or patch file, its version
	 * string and its length in bytes.
	 */
	public static final XAPKFile[] xAPKS = {
		new XAPKFile(
            true, // true: main file, false: patch file
            "4", // the version of the APK expansion file
            0 // the length of the file in bytes
            )	};
}
