/*
 * Mutable per-lookup state, reset by doQuery and filled by input.
 */
package com.sun.jndi.internal.net.DNS;

/**
 * Keep track of the latest Dns request.
 */

class DnsRequest {

	Integer xid;
	ResourceRecord[] answers;
	int type;
	boolean have_reply;
	int rcode; // response code
}
