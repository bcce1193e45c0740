// Stand-in for AgentWeb's WebViewClient (not served here): the client type the builder accepts.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {}
