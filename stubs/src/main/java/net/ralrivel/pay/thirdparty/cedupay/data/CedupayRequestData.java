/*
 * Stand-in for the maker's payment library (a billing service, not rebuilt): a payment request.
 * It carries only the key the app encrypts it with; nothing is ever paid through it.
 */
package net.ralrivel.pay.thirdparty.cedupay.data;

public class CedupayRequestData {

    private String privateKey;

    public String getPrivateKey() {
        return privateKey;
    }
}
