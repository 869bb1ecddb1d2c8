/*
 * A byte buffer with a movable base offset. Every get and put is relative to index and uses
 * big-endian order. Callers advance index as they parse, so fixed header or record offsets can be
 * reused for each item in turn.
 */
package com.sun.jndi.internal.net.DNS;

class Packet {
	byte[] buf;
    int index;

    Packet(byte[] buffer, int length) {
    	// Copies only the first length bytes, so buf.length is exactly the packet size.
    	buf = new byte[length];
    	System.arraycopy(buffer, 0, buf, 0, length);
    	index = 0;
    }
    int getByte(int offset) {
    	// An out-of-range read is only logged here; the array access that follows still throws
    	// IndexOutOfBoundsException.
    	if (index+offset >= buf.length) {
    		DnsClient.dprint("index " + index + ", offset " + offset 
    				+ ", >= length " + buf.length);
    	}
    	return ((int)buf[index+offset] & 0xff);
    }

    int getShort(int offset) {
    	return ((int)buf[index+offset] & 0xff) << 8
    	 | ((int)buf[index+offset+1] & 0xff);
    }
    
    int getInt(int offset) {
    	// Both halves come from getShort and lie in 0..0xffff, so OR-ing them doesn't need sign
    	// masking.
    	return getShort(offset) << 16 | getShort(offset+2);
    }
    /**
     * Get the offset at the start of the header
     */
    int getHeaderOffset() {
    	return index;
    }
    
    /**
     * Set the header position
     */
    void setHeaderOffset(int offset) {
    	index = offset;
    }
    
    /**
     * Advance the header position
     */
    void shiftHeader(int offset) {
    	index += offset;
    }
    
    void putInt(int val, int offset) {
    	buf[index+offset] = (byte) (val>>24);
    	buf[index+offset+1] = (byte) (val>>16);
    	buf[index+offset+2] = (byte) (val>>8);
    	buf[index+offset+3] = (byte) val;
    }
    
    void putShort(int val, int offset) {
    	buf[index+offset] = (byte) (val>>8);
    	buf[index+offset+1] = (byte) val;
    }
    
    void putByte(int val, int offset) {
    	buf[index+offset] = (byte) val;
    }
    
    void putBytes( byte[] b, int srcOffs, int dstOffs, int qlen) {
    	System.arraycopy(b, srcOffs, buf, index+dstOffs, qlen);
    }
    
    void recycle() {
    	
    }
    
}
