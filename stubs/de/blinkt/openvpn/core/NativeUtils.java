// Stand-in for the OpenVPN library's NativeUtils: the API key is a setting (system property
// fooey.apiKey, else the environment variable FOOEY_API_KEY); null when neither is set.
package de.blinkt.openvpn.core;

public class NativeUtils {
    public static String getApiKey() {
        String key = System.getProperty("fooey.apiKey");
        return key != null ? key : System.getenv("FOOEY_API_KEY");
    }
}
