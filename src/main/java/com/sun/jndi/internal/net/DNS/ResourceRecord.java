/*
 * Decodes one resource record starting at the packet's current offset, and leaves the offset just
 * past it. The constructor parses the owner name, reads the fixed type, class, TTL and length
 * fields, then decodes the data by type.
 */
package com.sun.jndi.internal.net.DNS;

/**
 * DNS resource record parsed from a response packet.
 */

class ResourceRecord {
	String domain_name;
	int type;
	int data_class; // the data class
	int ttl;

	Object answer;

	private static final int TYPE_OFFSET = 0;
	private static final int CLASS_OFFSET = 2;
	private static final int TTL_OFFSET = CLASS_OFFSET + 2;
	private static final int DLEN_OFFSET = TTL_OFFSET + 4;

	private static final int DATA_OFFSET = DLEN_OFFSET + 2;

	private static final int TYPE_A = 1;
	private static final int TYPE_NS = 2;
	private static final int TYPE_CNAME = 5;
	private static final int TYPE_PTR = 12;
	private static final int TYPE_TXT = 16;

	/**
	 * Reads labels from the current offset and joins them with dots. A byte with both top bits set
	 * starts a two-byte pointer whose low 14 bits are an offset from pkt_start. Each pointer must
	 * point strictly backward, which also ends any recursion.
	 */
	private String parseName(Packet pkt, int pkt_start) {
		int count, nameOffs;
		StringBuffer buf = new StringBuffer(32);

		nameOffs = 0;
		int offs = 0;
		
		while ((count = pkt.getByte(offs++)) != 0) {
			
			if ((count & 0xc0) == 0xc0) {
				
				// compression pointer
				int comp_offs = (pkt.getShort(offs-1) & 0x3fff);
				dprint("compression offset:" + comp_offs);
				int old_offs = pkt.getHeaderOffset();
				// A compression pointer must refer to an earlier position.
				if (pkt_start + comp_offs >= old_offs + offs - 1) {
					throw new IndexOutOfBoundsException(
							"compression offset out of range: " + comp_offs);
				}
				pkt.setHeaderOffset(pkt_start + comp_offs);
				dprint("shifted to: " + pkt.getHeaderOffset());
				String s = parseName(pkt,pkt_start); 
				buf = new StringBuffer(new String(buf ).concat( nameOffs != 0 ? "." + s : s ));
				// Resumes just past the two-byte pointer: the pointer began at old_offs + offs -
				// 1.
				pkt.setHeaderOffset(old_offs + 1 + offs);
				dprint("compressed parseName done: <" + buf + ">, hdr off:" + pkt.getHeaderOffset());
				return new String(buf);
			}

			if (nameOffs++ != 0) {
				buf.append('.');
			}
			for (; count > 0; count--) {
				buf.append((char) pkt.getByte(offs++));
			}
		}
		
		dprint("parseName done: <" + buf + ">, shifting:" + offs);
		// offs includes the terminating zero byte.
		pkt.shiftHeader(offs);
		return new String(buf);
	}

	/*
	 * Reads the length-prefixed strings of the record data into one byte
	 * array of dlen bytes.
	 */
	private byte[] parseString(Packet pkt, int pkt_start, int dlen) {
		int count, nameOffs;
		byte[] b = new byte[dlen];
		
		nameOffs = 0;
		int offs = 0;
		while (offs < dlen) { 
		
			count = pkt.getByte(offs++);
			if (count > dlen - offs) {
				count = dlen - offs;
			}
			for (; count > 0; count--) {
				b[nameOffs++] = (byte) pkt.getByte(offs++);
			}
		}
		pkt.shiftHeader(offs);
		dprint("parseString:  string <" + b+ ">"+b.length);
		return b;
	}

	ResourceRecord(Packet pkt, int pkt_start) {
		domain_name = parseName(pkt, pkt_start);
		// These fixed fields are read relative to the offset left just after the name.
		type = pkt.getShort(TYPE_OFFSET);
		data_class = pkt.getShort(CLASS_OFFSET);
		ttl = pkt.getInt(TTL_OFFSET);
		int dlen = pkt.getShort(DLEN_OFFSET);
			// DATA_OFFSET is the 10 bytes of type, class, TTL and length.
			pkt.shiftHeader(DATA_OFFSET);

		switch (type) {
		case TYPE_A:
			byte[] b = new byte[4];
			b[0] = (byte)pkt.getByte(0);
			b[1] = (byte)pkt.getByte(1);
			b[2] = (byte)pkt.getByte(2);
			b[3] = (byte)pkt.getByte(3);
			// The length comes from dlen rather than a fixed 4, so the next record starts where
			// the server says it does.
			pkt.shiftHeader(dlen);
			answer = b;
			break;
		case TYPE_CNAME:
		case TYPE_PTR:
			answer = parseName(pkt, pkt_start); // parseName moves the header
													// offset itself
			break;

		case TYPE_TXT:
			answer = parseString(pkt, pkt_start, dlen);
			dprint("name <" + domain_name + "> has TXT record <" + answer + ">");
			break;

		default:
			// Unknown types are skipped by length and leave a null answer.
			pkt.shiftHeader(dlen);
			answer = null;
		}
	}

	private static boolean debug = false;

	private static void dprint(String s) {
		if (debug)
			err(s);
	}

	private static void err(String s) {
		System.err.println("DNS RR: " + s);
	}
}
