/*
 * Stand-in for the maker's payment library (a billing service, not rebuilt): the answer to a
 * payment request, paid or not. No payment is ever made.
 */
package net.ralrivel.pay.thirdparty.cedupay.data;

public class CedupayResponseData {

    private boolean paid;

    public CedupayResponseData(boolean paid) {
        this.paid = paid;
    }

    public boolean isPaid() {
        return paid;
    }
}
