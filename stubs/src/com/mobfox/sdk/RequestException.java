package com.mobfox.sdk;

/** STAND-IN for the MobFox SDK's failed-request exception. */
public class RequestException extends Exception {
}
