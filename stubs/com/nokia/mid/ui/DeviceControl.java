// Stand-in for the phone's Nokia UI API, which no registry serves: the vibration motor is one line
// on System.out for each call.
package com.nokia.mid.ui;

public final class DeviceControl {
	public static void startVibra(final int freq, final long duration) {
		System.out.println(new StringBuffer().append("vibra ").append(freq).append(" ").append(duration).toString());
	}

	public static void stopVibra() {
		System.out.println("vibra off");
	}
}
