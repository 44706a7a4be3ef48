/*
 * Gives the host one setter through which an int error code is passed.
 */
package com.norratro.ticket;

/** Where the host receives the download's last error code. */
public interface GameParam {
	void setErrorCode(int errorCode);
}
