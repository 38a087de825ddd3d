// Stand-in for NoHttp's request method: the HTTP verbs the app sends.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST
}
