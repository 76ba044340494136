/*
 * Client connection states, including failed authentication and outdated-version outcomes.
 */
package pl.obranix.partymod.api;

public enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED, AUTH_FAILED, OUTDATED }
