/*
 * Holds billing settings as public static fields: base URLs, retry limits, notification targets,
 * dialog texts and expiry values. Any code can read or reassign them at any time, and nothing here
 * checks or synchronizes the values.
 */
package com.brabetix.billing.midp;

public class MasUrl
{
	/**
	 * The URL and message strings default to null, so readers must handle null until something
	 * assigns a value.
	 */
	public static String MAS_PACKET_BASE_BILLING_URL=null;
	public static String MAS_SUBSCRIPTION_BASE_BILLING_URL=null;
	public static String MAS_PRELOAD_APP_BASE_BILLING_URL=null;
	/**
	 * The int counts and the long expiry default to -1 as an unset marker; MAS_EXPIRATION_LAUNCHES
	 * and IS_ACTIVE instead start at 1.
	 */
	public static int MAS_PRELOAD_APP_TRY_TIMES=-1;
	public static String MAS_OVERSTEP_DOWNLOAD_BY_TIMES_BILLING_URL=null;
	public static int MAS_OVERSTEP_DOWNLOAD_BY_TIMES_TRY_TIMES=-1;
	public static String MAS_OVERSTEP_DOWNLOAD_BY_DAYS_BILLING_URL=null;
	public static int MAS_OVERSTEP_DOWNLOAD_BY_DAYS_TRY_DAYS=-1;
	public static String OTA_NOTIFICATION_RECORD_STORE=null;
	public static String OTA_NOTIFICATION_URL=null;
	public static String DISPLAY_MESSAGE=null;
	public static long MAS_EXPIRATION_DATE=-1;
	public static int MAS_EXPIRATION_LAUNCHES = 1;
	public static String DEFAULT_CLIENT_TIMED_RESPONSE_MESSAGE=null;
	public static String MAS_CLIENT_TIMED_EXPIRATION_URL=null;
	public static String CLIENT_TIMED_DECLINE_BUTTON_LABEL = null;
	public static String CLIENT_TIMED_PURCHASE_BUTTON_LABEL = null;
	public static String BILLING_DESC = "ONE_TIME_DOWNLOAD#8.0%0";
	public static int IS_ACTIVE = 1;
	/**
	 * This is the only URL field with a prebuilt default, and its query part is percent-encoded,
	 * so edits must keep that encoding.
	 */
	public static String MAS_ACTIVERUN_URL = "http://10.0.0.172/4g/w?d=SonyEricssonK700c&url=http%3A%2F%2Ff%2FMasCmd%3Fc%3DTrialActiveRun%26key%3DYOUR_KEY%26appid%3DYOUR_APP_ID";
}
