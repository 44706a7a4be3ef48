/*
 * Stand-in for the PlayHaven SDK's base request (a shrunk name that no registry serves).
 */
package com.playhaven.src.common;

public abstract class a {
}
