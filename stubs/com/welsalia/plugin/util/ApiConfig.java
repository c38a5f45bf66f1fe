// Stand-in for the bank-card payment plugin's settings (a billing service's plugin, not served): its
// billing server is the stand-in server (stubs/server/BankCardBilling.java).
package com.welsalia.plugin.util;

public class ApiConfig {
	public static String serverUrl = "http://server.example:7060/Api/BankCard/";
	public static String channelServiceType = "mobile_pay_channel";
}
