/*
 * Stand-in for the maker's payment library (a billing service, not rebuilt): the payment call.
 * Every payment answers unpaid.
 */
package net.ralrivel.pay.thirdparty.cedupay;

import net.ralrivel.pay.thirdparty.cedupay.data.CedupayResponseData;

public class CedupayClient {

    /** Pays the encrypted request by the channel ("alipay", "wxpay" or "unionpay"). */
    public static CedupayResponseData pay(String encryptedRequest, String channel) {
        return new CedupayResponseData(false);
    }

}
