/*
 * Keeps the message-screen state in static fields shared across the process; reset returns every
 * line to empty and moreUrl to its NA default.
 */
package com.alredex.toppersqs;

/**
 * The lines shown on the message screen and the link behind its More button.
 */
public final class MessageStore {

	public static String firstMessage = "";
	public static String secondMessage = "";
	public static String thirdMessage = "";
	public static String fourthMessage = "";
	public static String fifthMessage = "";
	public static String moreUrl = "NA";

	static void reset() {
		firstMessage = "";
		secondMessage = "";
		thirdMessage = "";
		fourthMessage = "";
		fifthMessage = "";
		moreUrl = "NA";
	}
}
