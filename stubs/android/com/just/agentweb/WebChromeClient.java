// Stand-in for AgentWeb's WebChromeClient (not served here): the client type the builder accepts.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {}
