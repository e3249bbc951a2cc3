/*
 * Stand-in for the maker's payment library (a billing service, not rebuilt): the answer to a
 * payment request. The app reads nothing from it, and no payment is ever made.
 */
package net.ralrivel.pay.thirdparty.cedupay.data;

public class CedupayResponseData {
}
