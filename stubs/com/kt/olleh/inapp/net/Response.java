package com.kt.olleh.inapp.net;

/**
 * Stand-in for the KT olleh billing response type, which cannot be had here. The game only
 * names it as a listener parameter.
 */
public class Response {
}
