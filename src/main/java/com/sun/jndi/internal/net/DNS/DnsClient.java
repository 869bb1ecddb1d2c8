/*
 * A small UDP DNS stub client that resolves A, TXT and PTR queries against one configured server.
 * The constructor packs the server's IPv4 address into an int and builds a suffix search list; the
 * public lookups encode the name, and doQuery sends it and retries with growing timeouts. input
 * matches each reply to the pending DnsRequest by ident, then parses its answers into
 * ResourceRecords. Instances share one socket and one ident counter, so concurrent lookups on the
 * same instance would interleave their state.
 */
package com.sun.jndi.internal.net.DNS;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * Simple DNS client for making queries against a DNS server.
 * This is not a general-purpose resolver.
 */

public class DnsClient {

	// CODED CONSTANTS
	private static final int DNS_HDR_SIZE = 12;
	private static final int LOOKUP_FLAGS = 0;
	private static final int QUERY_FLAGS = 0x100; // RD_BIT
	private static final int TYPE_A = 1;
	private static final int TYPE_NS = 2;
	private static final int TYPE_CNAME = 5;
	private static final int TYPE_PTR = 12;
	private static final int TYPE_TXT = 16;
	private static final int CLASS_INTERNET = 1;
	private static final int LOOKUP_TIMEOUT = 1000;

	private DatagramSocket ds;
	private static boolean debug = false;

	private boolean initialized;

	private Hashtable requests;
	private int local_port;
	private int ident;

	public DnsClient(String server, String queried_domain) throws IOException {
		// find NS addr
		this.ds = new DatagramSocket();
		int[] servers = new int[1];

		int addr;
		byte[] iaddr = InetAddress.getByName(server).getAddress();
		addr = ((iaddr[0] & 0xff) << 24) | ((iaddr[1] & 0xff) << 16)
				| ((iaddr[2] & 0xff) << 8) | (iaddr[3] & 0xff);
		servers[0] = addr;

		init(servers, 53, queried_domain);
	}

	private static final int MaxSearchDomains = 4;
	private String domain_name;

	private static final int defaultPort = 53;

	private int[] nameServers;

	private int nameServerPort;

	private String[] searchDomains;

	private static final int LocalDomainParts = 2;

	/**
	 * Builds searchDomains from the queried domain, longest suffix first and the empty string
	 * last. For example, "a.b.c" gives ".a.b.c", counted as three dots plus one, so the list is
	 * [".a.b.c", ".b.c", ""]. The loop fills every slot but the last, which is then forced to "".
	 */
	private void init(int[] nameServers, int nameServerPort, String queried_domain) {
		this.nameServers = nameServers;
		this.nameServerPort = nameServerPort;

		String qdomain = "." + queried_domain;
		int dots = 0;
		for (int dp = 0; (dp = qdomain.indexOf('.', dp + 1)) != -1; dots++)
			continue;

		dots += LocalDomainParts - 1; // Search more within local domain.
		searchDomains = new String[dots];

		searchDomains[0] = qdomain;
		for (int i = 1, dp = 0; i < searchDomains.length; i++) {
			if ((dp = searchDomains[i - 1].indexOf('.', 1)) == -1)
				break; // No further suffix.
			searchDomains[i] = searchDomains[i - 1].substring(dp);
		}
		searchDomains[searchDomains.length - 1] = ""; // Last one is just the
														// name itself.

		// Names are tried with the full ".queried_domain" suffix, then with
		// shorter suffixes of it, then bare.

		initialized = true;
	}

	/**
	 * Accepts a reply only if its ident matches req.xid in the low 16 bits and the QR bit is set.
	 * Otherwise it returns without touching have_reply, so doQuery moves on to the next server or
	 * round.
	 */
	public void input(Packet pkt, DnsRequest req) {
		if (!initialized) {
			return;
		}

		// The packet's start offset is kept because compression pointers in answer names are
		// relative to it.
		int pkt_start = pkt.getHeaderOffset();

		Integer xid = new Integer(pkt.getShort(IDENT_OFFSET));
		dprint("got ident:" + xid.intValue());

		if (req != null) {
			if (req.xid == null
					|| (xid.intValue() & 0xffff) != (req.xid.intValue() & 0xffff)) {
				dprint("reply ident does not match request");
				return;
			}
			int flags = pkt.getShort(FLAGS_OFFSET);

			if ((flags & QR_BIT) == 0) {
				dprint("reply not a response, flags: " + "0x");
				return;
			}

			// The response code is the low four bits of the flags word.
			req.rcode = flags & RCODE_MASK;

			dprint("got rcode: " + req.rcode);

			if (req.rcode == 0) {
				int nquest = pkt.getShort(NUMQ_OFFSET);
				int nanswers = pkt.getShort(NUMANS_OFFSET);

				dprint("questions: " + nquest + " answers: " + nanswers);

				// Skip Header, already parsed
				pkt.shiftHeader(DNS_HDR_SIZE);

				// Skip queries
				while (nquest-- > 0) {
					dprint("skipping question");
					skipQuery(pkt);
				}

				if (nanswers > 0) {
					req.answers = new ResourceRecord[nanswers];

					// Parse answers.
					for (int i = 0; i < nanswers; i++)
						req.answers[i] = new ResourceRecord(pkt, pkt_start);
				} else {
					dprint("no answer RR's");
					// An empty answer section counts as a name error, so lookup keeps walking the
					// search list.
					req.rcode = 3; // pretend its a bad name so we go to the
									// next.
					req.answers = null;
				}
			}
			// This is set even for a non-zero rcode, so the caller tells "no reply" apart from
			// "server said no".
			req.have_reply = true;
		}
	}

	// offsets of DNS header
	private static final int IDENT_OFFSET = 0;
	private static final int FLAGS_OFFSET = 2;
	private static final int NUMQ_OFFSET = 4;
	private static final int NUMANS_OFFSET = 6;
	private static final int NUMAUTH_OFFSET = 8;
	private static final int NUMADD_OFFSET = 10;
	private static final int CLASS_OFFSET = 14;
	// After header it's all variable-length items.
	private static final int Q_OFFSET = 12;

	/**
	 * Walks length-prefixed labels until the zero byte, then skips the four bytes of query type
	 * and class. For example, 3 www 7 example 3 com 0 gives offset 17, so the shift is 21.
	 */
	private void skipQuery(Packet pkt) {
		int offset;
		for (offset = 0;;) {
			int n = pkt.getByte(offset++);
			if (n == 0)
				break;
			offset += n;
		}
		// Account for the Query Type & Class
		pkt.shiftHeader(offset + 4);
	}

	// DNS header flags
	private static final int QR_BIT = 0x8000; // Query Response.
	private static final int OPCODE_MASK = 0x7800; // What kind of query.
	// Opcodes: 0 standard query, 1 inverse query.
	private static final int AA_BIT = 0x400; // Authoritative answer.
	private static final int TC_BIT = 0x200; // Truncated.
	private static final int RD_BIT = 0x100; // Recursion desired.
	private static final int RA_BIT = 0x80; // Recursion available.
	private static final int RCODE_MASK = 0xf; // Response code.
	// 0 OK,
	// 1 Format error,
	// 2 Server failure,
	// 3 Name error [domain does not exist],
	// 4 Not implemented,
	// 5 Refused (e.g. zone transfer),
	// 6-15 unused.

	private static final int TYPE_OFFSET = 12;

	private static final int MAX_TIMEOUTS = 4; // 0 to 3

	/**
	 * Builds one query: a 12-byte header, qlen bytes of encoded name, then type and class. It
	 * tries every server in each of MAX_TIMEOUTS rounds and stops at the first reply that input
	 * accepts.
	 */
	private void doQuery(DnsRequest req, byte[] qname, int qlen, int qtype) {
		int packet_size = qlen + Q_OFFSET + 4;
		Packet pkt = null;
		dprint("doQuery");

		try {
			pkt = new Packet(new byte[packet_size], packet_size);

			// The ident increments on every query, including each search-domain retry, so a stale
			// reply from an earlier attempt fails the ident check.
			req.xid = new Integer(++ident); // Index requests.
			req.have_reply = false;
			req.answers = null;

			pkt.putShort(req.xid, IDENT_OFFSET);
			pkt.putShort(QUERY_FLAGS, FLAGS_OFFSET);
			pkt.putShort(1, NUMQ_OFFSET);
			pkt.putShort(0, NUMANS_OFFSET);
			// One int write zeroes both the authority and the additional record counts.
			pkt.putInt(0, NUMAUTH_OFFSET);
			pkt.putBytes(qname, 0, Q_OFFSET, qlen);
			pkt.putShort(qtype, Q_OFFSET + qlen);
			pkt.putShort(CLASS_INTERNET, Q_OFFSET + qlen + 2);

			// Retry every server, doubling the receive timeout each round.
			for (int t = 0; t < MAX_TIMEOUTS; t++) {
				for (int _i = 0; _i < nameServers.length; _i++) {
					dprint("sending query length:" + packet_size);

					int save_offset = pkt.getHeaderOffset();

					try {
						int server = nameServers[_i];
						String serverStr = ((server >> 24) & 0xff) + "."
								+ ((server >> 16) & 0xff) + "."
								+ ((server >> 8) & 0xff) + "."
								+ (server & 0xff);
						InetAddress addr = InetAddress.getByName(serverStr);

						DatagramPacket dgPacket = new DatagramPacket(pkt.buf,
								packet_size, addr, nameServerPort);
						ds.send(dgPacket);

						// The receive timeout doubles each round: 1000, 2000, 4000, then 8000 ms.
						ds.setSoTimeout((1 << t) * LOOKUP_TIMEOUT);

						byte[] receivePacketBuffer = new byte[8000];
						DatagramPacket receiveDgPacket = new DatagramPacket(
								receivePacketBuffer, receivePacketBuffer.length);

						// A timeout surfaces as an IOException, which is swallowed so the next
						// server or round is tried.
						ds.receive(receiveDgPacket);
						Packet receivePacket = new Packet(receiveDgPacket
								.getData(), receiveDgPacket.getLength());

						input(receivePacket, req);

					} catch (IOException io_e) {
					} catch (IndexOutOfBoundsException ioob_e) {
						dprint("malformed reply: " + ioob_e.getMessage());
					}
					if (req.have_reply || !initialized) {
						return;
					}

					// Restores the outgoing packet's offset before it is resent.
					pkt.setHeaderOffset(save_offset); // retransmission req'd.
				}

			}
		} finally {
			if (pkt != null) {
				pkt.recycle();
			}
		}
	}

	/**
	 * Convert an address given as an int to its reverse-lookup
	 * "in-addr.arpa" name
	 */

	private String addrToPtrName(int addr) {

		int val = addr;
		StringBuffer buf = new StringBuffer(27);

		// note that val & 0xff truncates val to the lowest 8 bits
		// and the >>> 8 moves over by 8 bits. so we're converting
		// the 4 octets of addr.
		buf.append(val & 0xff).append('.').append((val = val >>> 8) & 0xff)
				.append('.').append((val = val >>> 8) & 0xff).append('.')
				.append(val >>> 8).append('.').append("in-addr.arpa");

		return buf.toString();
	}

	// PUBLIC NAME-MAPPING METHODS

	/**
	 * Return the addresses of the A records for this name, or null.
	 */
	public InetAddress[] lookup(String name) {
		byte[][] _addrs = lookup(name, TYPE_A);
		if (_addrs != null) {
			InetAddress[] addrs = new InetAddress[_addrs.length];
			for (int i = 0; i < _addrs.length; i++) {
				byte[] _addr = _addrs[i];
				// Each 4-byte answer is rebuilt as a dotted literal. getByName parses a literal
				// without a DNS query; if any conversion fails, the whole result is null.
				String hostName = (_addr[0] & 0xff) + "." + (_addr[1] & 0xff)
						+ "." + (_addr[2] & 0xff) + "." + (_addr[3] & 0xff);
				try {
					addrs[i] = InetAddress.getByName(hostName);
				} catch (UnknownHostException e) {
					return null;
				}
			}
			return addrs;
		}
		return null;
	}

	/**
	 * Return an array of TXT records for the given name
	 */
	public String[] lookup_txt(String name) {
		byte[][] _txt = lookup(name, TYPE_TXT);
		if (_txt != null) {
			String[] txt = new String[_txt.length];
			for (int i = 0; i < _txt.length; i++) {
				// Uses the platform default charset; each entry holds all the character-strings of
				// one TXT record joined together.
				txt[i] = new String(_txt[i]);
			}
			return txt;
		}
		return null;
	}

	// Return an array of byte[] answers of a particular type.
	private byte[][] lookup(String name, int type) {
		if (initialized) {
			byte[] bname;
			int nlen = -1;
			String qname;
			int search_order = 1;
			byte[][] res = null;
			DnsRequest req;

			// Room for the longest candidate: the encoded form of a name is two bytes longer than
			// its text.
			bname = new byte[name.length() + searchDomains[0].length() + 2];
			req = new DnsRequest();

			if (name.indexOf('.') >= 0)
				search_order = -1;

			int i;
			for (i = search_order == -1 ? searchDomains.length - 1 : 0; i >= 0 && i < searchDomains.length; i += search_order) {
				qname = name + searchDomains[i];
				nlen = makeQueryName(qname, bname);
				if (nlen == 0) {
					err("error making query name");
					return null;
				}
				doQuery(req, bname, nlen, type);
				if (req.have_reply == false) {
					dprint("have_reply is false");
					return null; // error of some sort
				}
				if (req.rcode == 0) {
					break; // Got an answer for this name.
				}
			}
			if (req.answers == null) {
				dprint("answers is null");
				return null;
			}

			int count = 0;
			// Answers may include other record types, such as CNAME, so only records of the
			// requested type are counted and copied.
			for (int j = 0; j < req.answers.length; j++) {
				if (req.answers[j].type == type)
					count++;
			}

			int[] dimensions = new int[1];
			dimensions[0] = count;
			// This is equivalent to new byte[count][]. A reply with no matching records gives an
			// empty array rather than null.
			res = (byte[][]) Array
					.newInstance(byte[].class, dimensions);
			int k = 0;
			for (int j = 0; j < req.answers.length; j++) {
				if (req.answers[j].type == type) {
					res[k++] = (byte[])req.answers[j].answer;
				}
			}
			if (res == null) {
				dprint("result is null");
			}
			return res;
		}
		dprint("not initialized");
		return null;
	}

	/**
	 * Reverse lookup of an address packed as an int. It returns only the first answer, and only if
	 * that answer parsed as a name.
	 */
	public String lookup(int a) {
		String ptrName;
		String ret;
		byte[] bname;
		int nlen;
		DnsRequest req;

		ret = null;

		if (initialized) {
			ptrName = addrToPtrName(a);
			bname = new byte[ptrName.length() + 2];
			nlen = makeQueryName(ptrName, bname);
			if (nlen == 0) {
				err("error making pointer query name");
			} else {
				req = new DnsRequest();
				doQuery(req, bname, nlen, TYPE_PTR);
				if (req.have_reply && req.answers != null
						&& req.answers[0].answer instanceof String)
					ret = (String)req.answers[0].answer;
			}
		}
		return ret;
	}

	/**
	 * Make the query name into our bname buffer
	 */
	private int makeQueryName(String name, byte[] bname) {
		int i, parts;
		int last_dot, dot;
		byte[] b;

		dot = last_dot = parts = i = 0;
		boolean done = false;
		try {
			b = name.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}

		while (!done) {
			dot = name.indexOf('.', dot);

			if (dot == -1) {
				dot = name.length();
				done = true;
			}

			bname[i++] = (byte) (dot - last_dot);
			System.arraycopy(b, last_dot, bname, i, dot - last_dot);
			i += dot - last_dot;
			if (done)
				break;
			last_dot = ++dot;
		}
		bname[i++] = 0;
		return i;
	}

	// DNS DEBUG ROUTINES
	// Enable/disable debugging.
	static public void setDebug(boolean on) {
		debug = on;
	}

	/**
	 * Package-visible so Packet can log through it.
	 */
	static void dprint(String s) {
		if (debug) {
			err(s);
		}
	}

	private static void err(String s) {
		System.err.println("DNS: " + s);
	}
}
