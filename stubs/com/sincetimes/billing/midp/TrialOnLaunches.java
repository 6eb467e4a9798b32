/*
 * Stand-in for the billing SDK's launch check (com.sincetimes.billing.midp), which no package
 * registry serves. It contacts no server and always answers unpaid; only a test's own call to
 * setPaidForTest can make it answer paid.
 */
package com.sincetimes.billing.midp;

import javax.microedition.midlet.MIDlet;

public class TrialOnLaunches {

	private static boolean paid = false;

	/** Called by a test, and by nothing else, to make the next checks answer paid or unpaid. */
	public static void setPaidForTest(boolean answer) {
		paid = answer;
	}

	/** Returns whether the launch is paid for; false unless a test set it. */
	public static boolean checkOnLaunchesBilling(MIDlet midlet) {
		return paid;
	}
}
