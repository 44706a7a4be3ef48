package com.norratro.utils;

/** Marks a class whose names must survive shrinking (it is called from outside, by name). */
public interface noProguardInterface {
}
