/*
 * Orders Purchase objects by descending purchase time for ChargeCoin.parseOrders, so the newest
 * purchase is processed first.
 */
package com.norratro.purchase.google;

import java.util.Comparator;

/**
 * A comparator that orders purchases by purchase time, newest first.
 *
 * Assume x = this and y = that.
 * Return negative value means x is less than y.
 * Return zero means x equals to y.
 * Return positive value means x is greater than y.
 */
final class PurchaseTimeComparator implements Comparator {
  // Constructor
  PurchaseTimeComparator() {}

  @Override
  public final int compare(Object x, Object y) {
    long lval = ((Purchase) x).getPurchaseTime();
    long rval = ((Purchase) y).getPurchaseTime();

    // Negating the difference puts larger times first: times 200 and 100 give 100, negated to
    // -100, so 200 sorts ahead.
    long result = lval - rval;

    // Cast to (int) for Comparator.
    int retval = (int) (-result);
    return retval;
  }
}
